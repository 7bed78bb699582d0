/*
 * Catalogue of mouth parts, each a drawable used as both main and alternate image plus a label,
 * with findByName mapping a saved label back to its constant.
 */
package com.soltador.monsterbuilder.enums;

import com.soltador.monsterbuilder.R;

public enum Mouths implements Option {
	/**
	 * MOUTH_0 is labelled CLEAR and uses the clear prop drawable; as the first constant it comes
	 * first in values() and so in any list built from them.
	 */
	MOUTH_0(R.drawable.prop_clear, R.drawable.prop_clear, "CLEAR"), MOUTH_1(R.drawable.prop_mouth_01, R.drawable.prop_mouth_01, "MOUTH_1"), MOUTH_2(
			R.drawable.prop_mouth_02, R.drawable.prop_mouth_02, "MOUTH_2"), MOUTH_3(R.drawable.prop_mouth_03,
			R.drawable.prop_mouth_03, "MOUTH_3"), MOUTH_4(R.drawable.prop_mouth_04, R.drawable.prop_mouth_04, "MOUTH_4"), MOUTH_5(R.drawable.prop_mouth_05,
			R.drawable.prop_mouth_05, "MOUTH_5"), MOUTH_6(R.drawable.prop_mouth_06, R.drawable.prop_mouth_06, "MOUTH_6"), MOUTH_7(R.drawable.prop_mouth_07,
			R.drawable.prop_mouth_07, "MOUTH_7"), MOUTH_8(R.drawable.prop_mouth_08, R.drawable.prop_mouth_08, "MOUTH_8"), MOUTH_9(
			R.drawable.prop_mouth_09, R.drawable.prop_mouth_09, "MOUTH_9"), MOUTH_10(R.drawable.prop_mouth_10, R.drawable.prop_mouth_10, "MOUTH_10"), MOUTH_11(
			R.drawable.prop_mouth_11, R.drawable.prop_mouth_11, "MOUTH_11"), MOUTH_12(R.drawable.prop_mouth_12, R.drawable.prop_mouth_12, "MOUTH_12"), MOUTH_13(
			R.drawable.prop_mouth_13, R.drawable.prop_mouth_13, "MOUTH_13"), MOUTH_14(R.drawable.prop_mouth_14, R.drawable.prop_mouth_14, "MOUTH_14"), ;

	int imageRes;
	int altImageRes;
	String label;

	/**
	 * Main and alternate images are stored separately, though every constant passes the same
	 * drawable for both.
	 */
	private Mouths(int resId, int altResId, String label) {
		this.imageRes = resId;
		this.label = label;
		this.altImageRes = altResId;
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

	/**
	 * Linear scan over values() for the first equal label; returns null when nothing matches, and
	 * also for a null argument because equals(null) is false.
	 */
	public static Mouths findByName(String label) {
		Mouths[] vals = Mouths.values();
		Mouths result = null;
		for (int i = 0; i < vals.length; i++) {
			if (vals[i].getLabel().equals(label)) {
				result = vals[i];
				break;
			}
		}
		return result;
	}
	
}
