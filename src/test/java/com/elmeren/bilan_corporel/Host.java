package com.elmeren.bilan_corporel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The host's part in the tests and the start: Android's launch of the activity, and its main thread. */
final class Host {

	/** Creates and starts the activity, then waits for its refresh thread's Handler, which onResume needs. */
	static ActivityController<Bilan_corporel> created() {
		ActivityController<Bilan_corporel> controller = Robolectric.buildActivity(Bilan_corporel.class).create().start();
		while (ReflectionHelpers.getField(controller.get(), "refreshHandler") == null) {
			Thread.yield();
		}
		return controller;
	}

	/** Lets the refresh thread handle what is due, then the main thread run what it posted. */
	static void settle(Bilan_corporel activity) {
		shadowOf((Looper) ReflectionHelpers.getField(activity, "refreshLooper")).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
