/*
 * Test helpers that launch the activity the way Android does and drain its two loopers in a fixed
 * order, shared by the test classes and Start.
 */
package com.elmeren.bilan_corporel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The host's part in the tests and the start: Android's launch of the activity, and its main thread. */
final class Host {

	/** Creates and starts the activity, as Android's launch does. */
	static ActivityController<Bilan_corporel> created() {
		// Stops before resume, so no ad is requested until the caller resumes the activity.
		return Robolectric.buildActivity(Bilan_corporel.class).create().start();
	}

	/** Lets the refresh thread handle what is due, then the main thread run what it posted. */
	static void settle(Bilan_corporel activity) {
		// The refresh looper is read by reflection and run first because the stub SDKs post their
		// answers to the main looper. Running the main looper first would leave those answers
		// queued.
		shadowOf((Looper) ReflectionHelpers.getField(activity, "refreshLooper")).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
