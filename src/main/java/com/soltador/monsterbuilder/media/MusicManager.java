/*
 * Keeps static media players keyed by int; pauseAll pauses any that are playing, remembers the
 * last current track in previousMusic and resets currentMusic to -1.
 */
package com.soltador.monsterbuilder.media;

import android.media.MediaPlayer;
import android.util.Log;
import android.util.SparseArray;

public class MusicManager {

	static SparseArray<MediaPlayer> players = new SparseArray<>();

	private static int currentMusic = -1;
	private static int previousMusic = -1;

	public static void pauseAll() {
		for (int index = 0; index < players.size(); index++) {
			final MediaPlayer curPlayer = players.valueAt(index);
			if (curPlayer != null && curPlayer.isPlaying())
				curPlayer.pause();
		}
		// -1 means no track, so a second pauseAll keeps the remembered previousMusic instead of
		// overwriting it.
		if (currentMusic != -1) {
			previousMusic = currentMusic;
			Log.d("MusicManager", "Previous music was ["+previousMusic+"]");
		}
		currentMusic = -1;
		Log.d("MusicManager", "Current music is now ["+currentMusic+"]");
	}

}
