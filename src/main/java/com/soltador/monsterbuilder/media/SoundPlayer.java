/*
 * Lazily creates one shared player that loads two raw sounds into a SoundPool of at most three
 * streams. Each play request runs on its own AsyncTask.
 */
package com.soltador.monsterbuilder.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;

import com.soltador.monsterbuilder.R;

public class SoundPlayer {

	public static SoundPlayer instance = null;
	private SoundPool soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);

	SoundPlayer(Context c) {
		soundPool.load(c, R.raw.click_sound, 1);
		soundPool.load(c, R.raw.dice, 2);
	}

	public static SoundPlayer getInstance(Context c) {
		if (instance == null)
			instance = new SoundPlayer(c);
		return instance;
	}

	/**
	 * soundId must be a sample ID of the kind SoundPool.load returns, not a raw resource id;
	 * failures are only printed.
	 */
	public synchronized void playSound(final int soundId) {
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Priority 1, no loop (0) and normal playback rate (1).
					soundPool.play(soundId, 100, 100, 1, 0, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}	
		}.execute();
		

	}

}
