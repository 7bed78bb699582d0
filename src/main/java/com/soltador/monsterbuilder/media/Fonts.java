/*
 * Loads two typefaces from font assets through WebUtils once, when the class is first initialized.
 */
package com.soltador.monsterbuilder.media;

import android.graphics.Typeface;

import com.soltador.common.utils.WebUtils;

public class Fonts {

	public static final Typeface titleTypeface = WebUtils.loadTypeface("fonts/DoctorSoosBold.ttf");
	public static final Typeface lightTypeface = WebUtils.loadTypeface("fonts/DoctorSoosLight.ttf");
	
}
