/*
 * Catalogue of monster bodies: each constant holds blank and shadow drawables, a label, and
 * per-body scale and offset values for placing eye, mouth and head parts. Enum constants are
 * single shared instances, so the public part fields and the scale set by setScale act as global
 * state, seen by every holder of that constant. toBundle and fromBundle carry the body and its
 * parts as labels, and resolve them again through each part enum's lookup.
 */
package com.soltador.monsterbuilder.enums;

import android.os.Bundle;

import com.soltador.monsterbuilder.R;

public enum Monsters implements Option {

	/**
	 * Arguments are the blank, alternate and shadow images, the label, then eye, mouth and head
	 * scale-offset pairs; here the alternate image is the same drawable as the blank one.
	 */
	MONSTER_1(R.drawable.monsters_blank_01,
			R.drawable.monsters_blank_01,
			R.drawable.monsters_shadow_01, "MONSTER_01", 1f, 35, 0.9f, 151, 1.25f, 25),
	MONSTER_2(R.drawable.monsters_blank_02,
			R.drawable.monsters_blank_02,
			R.drawable.monsters_shadow_02, "MONSTER_02", 0.80f, 114, 0.75f, 315, 0.95f, 114),
	MONSTER_3(R.drawable.monsters_blank_03,
			R.drawable.monsters_blank_03,
			R.drawable.monsters_shadow_03, "MONSTER_03", 1f, 35, 0.95f, 198, 1.2f, 35),
	MONSTER_4(R.drawable.monsters_blank_04,
			R.drawable.monsters_blank_04,
			R.drawable.monsters_shadow_04, "MONSTER_04", 1f, 94, 0.95f, 285, 1.2f, 94),
	MONSTER_5(R.drawable.monsters_blank_05,
			R.drawable.monsters_blank_05,
			R.drawable.monsters_shadow_05, "MONSTER_05", 1f, 35, 0.95f, 112, 1.2f, 35),
	MONSTER_6(R.drawable.monsters_blank_06,
			R.drawable.monsters_blank_06,
			R.drawable.monsters_shadow_06, "MONSTER_06", 0.88f, 98, 0.85f, 234, 1f, 100),
	MONSTER_7(R.drawable.monsters_blank_07,
			R.drawable.monsters_blank_07,
			R.drawable.monsters_shadow_07, "MONSTER_07", 1f, 25, 0.95f, 139, 1.15f, 28),
	MONSTER_8(R.drawable.monsters_blank_08,
			R.drawable.monsters_blank_08,
			R.drawable.monsters_shadow_08, "MONSTER_08", 1f, 35, 0.95f, 182, 1.15f, 35),
	MONSTER_9(R.drawable.monsters_blank_09,
			R.drawable.monsters_blank_09,
			R.drawable.monsters_shadow_09, "MONSTER_09", 0.8f, 68, 0.7f, 184, 1f, 55),;

	int blankRes, altBlankRes, shadowRes;
	String label;
	public Option eye;
	public Option mouth;
	public Option head;
	public Option glass;
	public Option skin;

	float eyeScale, mouthScale, headScale;
	int eyeOffset, mouthOffset, headOffset;

	private Monsters(int resId, int altResId, int shadowResId, String label, float eyeScale, int eyeOffset, float mouthScale, int mouthOffset, float headScale, int headOffset) {
		this.blankRes = resId;
		this.altBlankRes = altResId;
		this.label = label;
		this.shadowRes = shadowResId;
		this.eyeScale = eyeScale;
		this.eyeOffset = eyeOffset;
		this.mouthScale = mouthScale;
		this.mouthOffset = mouthOffset;
		this.headScale = headScale;
		this.headOffset = headOffset;
	}

	@Override
	public int getImageRes() {
		return blankRes;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public int getAltImageRes() {
		return altBlankRes;
	}

	public float getEyeScale() {
		return eyeScale;
	}

	/**
	 * Stored offset times the current scale, truncated: MONSTER_2 at scale 1.5 gives (int)(114 *
	 * 1.5) = 171.
	 */
	public int getEyeOffset() {
		return (int) (eyeOffset * scale);
	}

	public float getMouthScale() {
		return mouthScale;
	}

	public int getMouthOffset() {
		return (int) (mouthOffset * scale);
	}

	public float getHeadScale() {
		return headScale;
	}

	public int getHeadOffset() {
		return (int) (headOffset * scale);
	}

	/**
	 * Starts at 1, so offsets come back unscaled until setScale is called on this constant.
	 */
	private float scale = 1f;

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Returns the first constant with an equal label, or null when none matches or label is null.
	 */
	public static Monsters findByName(String label) {
		Monsters[] vals = Monsters.values();
		Monsters result = null;
		for (int i = 0; i < vals.length; i++) {
			if (vals[i].getLabel().equals(label)) {
				result = vals[i];
				break;
			}
		}
		return result;
	}

	/**
	 * Fixed order eye, mouth, head, skin, glass; unset parts stay in the array as null entries.
	 */
	public Option[] getParts() {
		return new Option[] { eye, mouth, head, skin, glass };
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("monster", getLabel());
		if (eye != null) {
			bundle.putString("eye", eye.getLabel());
		}
		if (mouth != null) {
			bundle.putString("mouth", mouth.getLabel());
		}
		if (skin != null) {
			bundle.putString("skin", skin.getLabel());
		}
		if (glass != null) {
			bundle.putString("glass", glass.getLabel());
		}
		if (head != null) {
			bundle.putString("head", head.getLabel());
		}
		return bundle;
	}

	/**
	 * An unknown monster label makes findByName return null, so the first part assignment throws
	 * and the catch returns null. An absent part key leaves that part as it already was on the
	 * shared constant, and toBundle leaves out the key for every null part.
	 */
	public static Monsters fromBundle(Bundle bundle) {
		if (bundle == null || !bundle.containsKey("monster")) {
			return null;
		}
		Monsters monster = null;
		try {
			monster = Monsters.findByName(bundle.getString("monster"));
			if (bundle.containsKey("eye")) {
				monster.eye = Eyes.fromName(bundle.getString("eye"));
			}
			if (bundle.containsKey("mouth")) {
				monster.mouth = Mouths.findByName(bundle.getString("mouth"));
			}
			if (bundle.containsKey("skin")) {
				monster.skin = Skins.findByName(bundle.getString("skin"));
			}
			if (bundle.containsKey("glass")) {
				monster.glass = Glasses.fromName(bundle.getString("glass"));
			}
			if (bundle.containsKey("head")) {
				monster.head = Heads.fromName(bundle.getString("head"));
			}
		} catch (Exception e) {
			monster = null;
		}
		return monster;
	}

	/**
	 * Same value as ordinal(); the 0 fallback is never used because this is always one of
	 * values().
	 */
	public int getIndex() {
		Monsters[] vals = values();
		int index = 0;
		for (int i = 0; i < vals.length; i++) {
			if (vals[i] == this) {
				index = i;
				break;
			}
		}
		return index;
	}

}
