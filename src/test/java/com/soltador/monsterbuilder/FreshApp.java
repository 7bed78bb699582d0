package com.soltador.monsterbuilder;

import com.soltador.ads.AdManager;
import com.soltador.monsterbuilder.enums.Monsters;

import org.robolectric.util.ReflectionHelpers;

/** Test helper: undoes the static state that earlier tests of the run left, as a new process has it. */
public final class FreshApp {

	/**
	 * Static helpers only; no instances.
	 */
	private FreshApp() {
	}

	public static void reset() {
		for (Monsters monster : Monsters.values()) {
			// The parts are fields on the enum constants, which every test in the run shares; null
			// means no part chosen.
			monster.eye = monster.mouth = monster.head = monster.glass = monster.skin = null;
		}
		// AdManager ignores init() once initialized: clear it so that the app's GooglePlay init applies.
		ReflectionHelpers.setStaticField(AdManager.class, "_isInitialized", false);
	}
}
