/*
 * Catalogue of skins in two kinds: gradient skins that share one placeholder image and carry a
 * two-element color array, and image skins with their own drawable and no colors. isUsesGradient
 * tells the two kinds apart, and findByName maps a saved label back to its constant.
 */
package com.soltador.monsterbuilder.enums;

import com.soltador.monsterbuilder.R;

public enum Skins implements Option {

	/**
	 * Gradient entries pass 0 as the alternate image, so getAltImageRes returns 0 for SKIN_1
	 * through SKIN_12, and each holds exactly two colors.
	 */
	SKIN_1(R.drawable.prop_skin_gradient_placeholder, 0, "SKIN_01", true, new int[] { 0xFFF04E4E, 0xFF8F0C0C }), SKIN_2(R.drawable.prop_skin_gradient_placeholder,
			0, "SKIN_02", true, new int[] { 0xFFBDEF33, 0xFF1D8A08 }), SKIN_3(R.drawable.prop_skin_gradient_placeholder, 0, "SKIN_03", true, new int[] {
			0xFFFFEF00, 0xFFFF8A00 }), SKIN_4(R.drawable.prop_skin_gradient_placeholder, 0, "SKIN_04", true, new int[] { 0xFF05EAFB, 0xFF0168E2 }), SKIN_5(
			R.drawable.prop_skin_gradient_placeholder, 0, "SKIN_05", true, new int[] { 0xFFF7F1ED, 0xFFC89B7C }), SKIN_6(R.drawable.prop_skin_gradient_placeholder, 0,
			"SKIN_06", true, new int[] { 0xFFF76AF8, 0xFF7D0880 }), SKIN_7(R.drawable.prop_skin_gradient_placeholder, 0, "SKIN_07", true, new int[] { 0xFFF69A40,
			0xFFBA190A }), SKIN_8(R.drawable.prop_skin_gradient_placeholder, 0, "SKIN_08", true, new int[] { 0xFF7F7F7F, 0xFF141414 }), SKIN_9(
			R.drawable.prop_skin_gradient_placeholder, 0, "SKIN_09", true, new int[] { 0xFF6AF3F6, 0xFF10A9BA }), SKIN_10(R.drawable.prop_skin_gradient_placeholder,
			0, "SKIN_10", true, new int[] { 0xFFD03CF1, 0xFF200A9A }), SKIN_11(R.drawable.prop_skin_gradient_placeholder, 0, "SKIN_11", true, new int[] {
			0xFFE2965F, 0xFF2B180F }), SKIN_12(R.drawable.prop_skin_gradient_placeholder, 0, "SKIN_12", true, new int[] { 0xFFD4E548, 0xFF21420C }),
	/**
	 * Image entries use the same drawable for both images, set usesGradient to false and pass null
	 * colors.
	 */
	SKIN_13(R.drawable.prop_skin_01, R.drawable.prop_skin_01, "SKIN_13", false, null), SKIN_14(R.drawable.prop_skin_02, R.drawable.prop_skin_02, "SKIN_14", false,
			null), SKIN_15(R.drawable.prop_skin_03, R.drawable.prop_skin_03, "SKIN_15", false, null),;

	int imageRes;
	int altImageRes;
	String label;
	boolean usesGradient;
	int[] gradientColors;

	private Skins(int resId, int altResId, String label, boolean usesGradient, int[] gradientColors) {
		this.imageRes = resId;
		this.label = label;
		this.altImageRes = altResId;
		this.usesGradient = usesGradient;
		this.gradientColors = gradientColors;
	}

	@Override
	public int getImageRes() {
		return imageRes;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public int getAltImageRes() {
		return altImageRes;
	}

	public boolean isUsesGradient() {
		return usesGradient;
	}

	/**
	 * Returns the stored array itself; null for the image skins SKIN_13 to SKIN_15, so callers
	 * check isUsesGradient first.
	 */
	public int[] getGradientColors() {
		return gradientColors;
	}

	/**
	 * Returns the first constant whose label equals the argument, or null when none matches or the
	 * argument is null.
	 */
	public static Skins findByName(String label) {
		Skins[] vals = Skins.values();
		Skins result = null;
		for (int i = 0; i < vals.length; i++) {
			if (vals[i].getLabel().equals(label)) {
				result = vals[i];
				break;
			}
		}
		return result;
	}

}
