/*
 * Lists the six categories the builder steps through, each with an icon resource and a display
 * label; declaration order sets the order the action bar walks them.
 */
package com.soltador.monsterbuilder.enums;

import com.soltador.monsterbuilder.R;

public enum Property {

	MONSTER(R.drawable.prop_icon_monster, "Monster"), SKIN(R.drawable.prop_icon_skin, "Skin"), EYE(R.drawable.prop_icon_eyes, "Eyes"), MOUTH(
			R.drawable.prop_icon_mouth, "Mouth"), HEAD(R.drawable.prop_icon_head, "Head"), GLASS(R.drawable.prop_icon_glasses, "Glass");

	int iconRes;
	String label;

	private Property(int resId, String label) {
		this.iconRes = resId;
		this.label = label;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getLabel() {
		return label;
	}

}
