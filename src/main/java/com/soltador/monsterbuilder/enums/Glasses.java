/*
 * Lists the selectable glasses parts with an image, an alternate image and a label for the Option
 * getters. The constructor stores the first resource for both images, so each constant's second
 * argument has no effect on getAltImageRes.
 */
package com.soltador.monsterbuilder.enums;

import com.soltador.monsterbuilder.R;

public enum Glasses implements Option {
	GLASS_0(R.drawable.prop_clear, R.drawable.prop_clear, "CLEAR"), 
	GLASS_1(R.drawable.prop_glasses_01, R.drawable.selection_glasses_01, "GLASS_1"), 
	GLASS_2(R.drawable.prop_glasses_02, R.drawable.selection_glasses_02, "GLASS_2"), 
	GLASS_3(R.drawable.prop_glasses_03, R.drawable.selection_glasses_03, "GLASS_3"), 
	GLASS_4(R.drawable.prop_glasses_04, R.drawable.selection_glasses_04, "GLASS_4"), 
	GLASS_5(R.drawable.prop_glasses_05, R.drawable.selection_glasses_05, "GLASS_5");
	
	int propResId;
	String name;	
	int selectionResId;
	Glasses(int propResId,int selectionResId, String name){
		this.propResId = propResId;
		this.name = name;
		this.selectionResId = propResId; //Use same resources for the alternate image resource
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
	 * Same label lookup as the other part enums: the first matching constant, or null for an
	 * unknown or null name.
	 */
	public static Glasses fromName(String name) {
		for (int index = 0; index < Glasses.values().length; index++) {
			if (Glasses.values()[index].getLabel().equals(name))
				return Glasses.values()[index];
		}
		return null;
	}
}
