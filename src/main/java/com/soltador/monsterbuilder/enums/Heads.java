/*
 * Lists the selectable head parts; each has one image resource used as both its normal and
 * alternate image, and a three-value float array for each head and monster pair. getOffsetsFor
 * picks a per-monster table from the Monsters value, and that table switches on this constant to
 * build the array. Each call allocates a new array, so callers may change it without affecting
 * later results.
 */
package com.soltador.monsterbuilder.enums;

import com.soltador.monsterbuilder.R;

public enum Heads implements Option {
	HEAD_0(R.drawable.prop_clear,R.drawable.prop_clear,"CLEAR"),
	HEAD_1(R.drawable.prop_head_01,R.drawable.prop_head_01,"HEAD_1"),
	HEAD_2(R.drawable.prop_head_02,R.drawable.prop_head_02,"HEAD_2"),
	HEAD_3(R.drawable.prop_head_03,R.drawable.prop_head_03,"HEAD_3"),
	HEAD_4(R.drawable.prop_head_04,R.drawable.prop_head_04,"HEAD_4"),
	HEAD_5(R.drawable.prop_head_05,R.drawable.prop_head_05,"HEAD_5"),
	HEAD_8(R.drawable.prop_head_08,R.drawable.prop_head_08,"HEAD_8"),
	HEAD_9(R.drawable.prop_head_09,R.drawable.prop_head_09,"HEAD_9"),
	HEAD_10(R.drawable.prop_head_10,R.drawable.prop_head_10,"HEAD_10");

	
	int propResId,selectionResId;
	String name;
	/**
	 * Each constant passes the same resource twice, so getAltImageRes equals getImageRes for every
	 * head.
	 */
	Heads(int propResId,int selectionResId, String name){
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
	 * Scans the constants in order and returns the first label match, or null; since Eyes and
	 * Glasses also use the label CLEAR, only this enum's constants are searched.
	 */
	public static Heads fromName(String name) {
		for (int index = 0; index < Heads.values().length; index++) {
			if (Heads.values()[index].getLabel().equals(name))
				return Heads.values()[index];
		}
		return null;
	}
	
	/**
	 * Example: HEAD_4 with MONSTER_4 goes to offsetsMonster4 and returns {1f, -75f, -199.4f}. Any
	 * Monsters constant other than MONSTER_1 to MONSTER_9 falls back to the MONSTER_1 table, and a
	 * null monster makes the switch throw NullPointerException.
	 */
	public float[] getOffsetsFor(Monsters monster){
		switch (monster) {
		case MONSTER_1:
			return offsetsMonster1();
		case MONSTER_2:
			return offsetsMonster2();
		case MONSTER_3:
			return offsetsMonster3();
		case MONSTER_4:
			return offsetsMonster4();
		case MONSTER_5:
			return offsetsMonster5();
		case MONSTER_6:
			return offsetsMonster6();
		case MONSTER_7:
			return offsetsMonster7();
		case MONSTER_8:
			return offsetsMonster8();
		case MONSTER_9:
			return offsetsMonster9();
		 
		default:
			return offsetsMonster1();
		}
	}

	/**
	 * Each table has a case for every head except HEAD_0, so the default serves only HEAD_0
	 * (CLEAR); the other tables below are compared against this one.
	 */
	private float[] offsetsMonster1() {
		switch (this) {
		case HEAD_1:
			return new float[]{0.7f,-18.1f,-189.5f};
		case HEAD_2:
			return new float[]{0.3f,219.3f,-100.7f};
		case HEAD_3:
			return new float[]{1.30f,2000f,-250f};
		case HEAD_4:
			return new float[]{0.90f,2000f,-230f};
		case HEAD_5:
			return new float[]{0.672f,2000f,-174f};
		case HEAD_8:
			return new float[]{0.60f,2000f,-197f};
		case HEAD_9:
			return new float[]{0.50f,30,-128f};
		case HEAD_10:
			return new float[]{0.50f,169.3f,-182f};
		// Reached only by HEAD_0; every table ends with this same fallback array.
		default:
			return new float[]{0.672f,2000f,0};
		}
	}
	/**
	 * MONSTER_2 values; none of its entries repeat the MONSTER_1 table.
	 */
	private float[] offsetsMonster2() {
		switch (this) {
		case HEAD_1: return new float[]{0.75f,24,-158f};
		case HEAD_2:return new float[]{0.5f,258,-168f};
		case HEAD_3:return new float[]{1f,10,-135f};
		case HEAD_4:return new float[]{0.9f,71f,-182f};
		case HEAD_5:return new float[]{0.85f,2000f,-174f};
		case HEAD_8:return new float[]{0.85f,2000f,-225f};
		case HEAD_9:return new float[]{0.85f,-2,-196f};
		case HEAD_10:return new float[]{0.75f,144f,-256f};
		default:
			return new float[]{0.672f,2000f,0};
		}
	}
	/**
	 * MONSTER_3 values; HEAD_4 through HEAD_10 repeat the MONSTER_1 entries, and HEAD_3 differs
	 * only in its first value, 1f instead of 1.30f.
	 */
	private float[] offsetsMonster3() {
		switch (this) {
		case HEAD_1: return new float[]{0.85f,-180f,-236f};
		case HEAD_2:return new float[]{0.45f,194,-179f};
		case HEAD_3:return new float[]{1f,2000f,-250};
		case HEAD_4:return new float[]{0.90f,2000f,-230f};
		case HEAD_5:return new float[]{0.672f,2000f,-174};
		case HEAD_8:return new float[]{0.60f,2000f,-197};
		case HEAD_9:return new float[]{0.50f,30,-128};
		case HEAD_10:return new float[]{0.50f,169.3f,-182f};
		default:
			return new float[]{0.672f,2000f,0};
		}
	}
	/**
	 * MONSTER_4 values; only HEAD_5 repeats the MONSTER_1 entry.
	 */
	private float[] offsetsMonster4() {
		switch (this) {
		case HEAD_1: return new float[]{1f,-136.7f,-241.9f};
		case HEAD_2:return new float[]{0.5f,137.7f,-172};
		case HEAD_3:return new float[]{1f,2000f,-154.9f};
		case HEAD_4:return new float[]{1f,-75f,-199.4f};
		case HEAD_5:return new float[]{0.672f,2000f,-174};
		case HEAD_8:return new float[]{0.78f,2000f,-253f};
		case HEAD_9:return new float[]{0.77f,-91.1f,-168};
		case HEAD_10:return new float[]{0.7f,61.7f,-260};
		default:return new float[]{0.672f,2000f,0};
		}
	}
	/**
	 * MONSTER_5 values; HEAD_1, HEAD_5, HEAD_8 and HEAD_10 repeat the MONSTER_1 entries.
	 */
	private float[] offsetsMonster5() {
		switch (this) {
		case HEAD_1: return new float[]{0.7f,-18.1f,-189.5f};
		case HEAD_2:return new float[]{0.5f,161.1f,-177.7f};
		case HEAD_3:return new float[]{1.f,2000f,-176.7f};
		case HEAD_4:return new float[]{0.9f,2000f,-225};
		case HEAD_5:return new float[]{0.672f,2000f,-174};
		case HEAD_8:return new float[]{0.6f,2000f,-197f};
		case HEAD_9:return new float[]{0.65f,-77.9f,-159f};
		case HEAD_10:return new float[]{0.5f,169.3f,-182f};
		default:
			return new float[]{0.672f,2000f,0};
		}
	}
	/**
	 * MONSTER_6 values; HEAD_3, HEAD_8 and HEAD_10 repeat the MONSTER_1 entries, and HEAD_5
	 * differs only in its third value.
	 */
	private float[] offsetsMonster6() {
		switch (this) {
		case HEAD_1: return new float[]{0.9f,-66f,-222.8f};
		case HEAD_2:return new float[]{0.5f,222.8f,-155.9f};
		case HEAD_3:return new float[]{1.3f,2000f,-250f};
		case HEAD_4:return new float[]{0.9f,16.5f,-184.3f};
		case HEAD_5:return new float[]{0.672f,2000f,-152.2f};
		case HEAD_8:return new float[]{0.6f,2000f,-197f};
		case HEAD_9:return new float[]{0.5f,58.7f,-103.6f};
		case HEAD_10:return new float[]{0.5f,169.3f,-182f};

		default:
			return new float[]{0.672f,2000f,0};
		}
	}
	/**
	 * MONSTER_7 values; HEAD_4, HEAD_5 and HEAD_10 repeat the MONSTER_1 entries.
	 */
	private float[] offsetsMonster7() {
		switch (this) {
		case HEAD_1: return new float[]{0.7f,-63.1f,-203.5f};
		case HEAD_2:return new float[]{0.5f,135.3f,-192.5f};
		case HEAD_3:return new float[]{1f,2000f,-250};
		case HEAD_4:return new float[]{0.90f,2000f,-230f};
		case HEAD_5:return new float[]{0.672f,2000f,-174};
		case HEAD_8:return new float[]{0.75f,2000f,-273};
		case HEAD_9:return new float[]{0.75f,-129.4f,-202};
		case HEAD_10:return new float[]{0.5f,169.3f,-182f};
		default:
			return new float[]{0.672f,2000f,0};
		}
	}
	/**
	 * MONSTER_8 values; every head from HEAD_4 on repeats the MONSTER_1 entry, while HEAD_1 to
	 * HEAD_3 differ.
	 */
	private float[] offsetsMonster8() {
		switch (this) {
		case HEAD_1: return new float[]{0.7f,-42.8f,-198.7f};
		case HEAD_2:return new float[]{0.5f,172.2f,-176.2f};
		case HEAD_3:return new float[]{1f,2000f,-192.6f};
		case HEAD_4:return new float[]{0.90f,2000f,-230f};
		case HEAD_5:return new float[]{0.672f,2000f,-174};
		case HEAD_8:return new float[]{0.60f,2000f,-197};
		case HEAD_9:return new float[]{0.50f,30,-128};
		case HEAD_10:return new float[]{0.50f,169.3f,-182f};
		default:
			return new float[]{0.672f,2000f,0};
		}
	}
	/**
	 * MONSTER_9 values; only HEAD_8 repeats the MONSTER_1 entry.
	 */
	private float[] offsetsMonster9() {
		switch (this) {
		case HEAD_1: return new float[]{0.7f,80.4f,-182.1f};
		case HEAD_2:return new float[]{0.5f,214f,-142.3f};
		case HEAD_3:return new float[]{1f,2000f,-183f};
		case HEAD_4:return new float[]{1f,2000f,-230f};
		case HEAD_5:return new float[]{0.672f,2000f,-161};
		case HEAD_8:return new float[]{0.60f,2000f,-197};
		case HEAD_9:return new float[]{0.5f,109.6f,-113.2f};
		case HEAD_10:return new float[]{0.5f,190.1f,-162.7f};
		default:
			return new float[]{0.672f,2000f,0};
		}	}
}
