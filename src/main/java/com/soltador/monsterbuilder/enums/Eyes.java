/*
 * Lists the selectable eye parts; each constant carries a normal image resource, a separate
 * alternate image resource and a label, returned through the Option getters. EYE_0 uses the clear
 * image for both and the label CLEAR.
 */
package com.soltador.monsterbuilder.enums;

import com.soltador.monsterbuilder.R;

public enum Eyes implements Option{
	EYE_0(R.drawable.prop_clear,R.drawable.prop_clear,"CLEAR"),
	EYE_1(R.drawable.prop_eyes_01,R.drawable.selection_eyes_01,"EYE_1"),
	EYE_2(R.drawable.prop_eyes_02,R.drawable.selection_eyes_02,"EYE_2"),
	EYE_3(R.drawable.prop_eyes_03,R.drawable.selection_eyes_03,"EYE_3"),
	EYE_4(R.drawable.prop_eyes_04,R.drawable.selection_eyes_04,"EYE_4"),
	EYE_5(R.drawable.prop_eyes_05,R.drawable.selection_eyes_05,"EYE_5"),
	EYE_6(R.drawable.prop_eyes_06,R.drawable.selection_eyes_06,"EYE_6"),
	EYE_7(R.drawable.prop_eyes_07,R.drawable.selection_eyes_07,"EYE_7"),
	EYE_8(R.drawable.prop_eyes_08,R.drawable.selection_eyes_08,"EYE_8"),
	EYE_9(R.drawable.prop_eyes_09,R.drawable.selection_eyes_09,"EYE_9"),
	EYE_10(R.drawable.prop_eyes_10,R.drawable.selection_eyes_10,"EYE_10"),
	EYE_11(R.drawable.prop_eyes_11,R.drawable.selection_eyes_11,"EYE_11");
	
	int propResId;
	String name;
	int selectionResId;
	/**
	 * Arguments come as image, alternate image, label, which is not the order the fields are
	 * declared in.
	 */
	Eyes(int propResId,int selectionResId, String name){
		this.propResId = propResId;
		this.name = name;
		this.selectionResId=selectionResId;
	}
	
	@Override
	public int getImageRes() {
		return propResId;
	}

	@Override
	public String getLabel() {
		return name;
	}

	@Override
	public int getAltImageRes() {
		return selectionResId;
	}
	/**
	 * Returns the first constant whose label equals name, or null when none does; a null name also
	 * gives null because equals is called on the non-null label.
	 */
	public static Eyes fromName(String name) {
		for (int index = 0; index < Eyes.values().length; index++) {
			if (Eyes.values()[index].getLabel().equals(name))
				return Eyes.values()[index];
		}
		return null;
	}

}
