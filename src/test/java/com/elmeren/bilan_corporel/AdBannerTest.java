/*
 * Robolectric tests of the ad area, a ViewFlipper whose child 0 holds the MobFox banner and whose
 * child 1 holds the Mobclix banner. Each test moves the activity through its lifecycle with the
 * controller, then calls Host.settle so that work queued on the refresh thread runs first and the
 * answers it posts to the main thread run after it. With the stub SDKs, MobFox always answers
 * noAdFound and Mobclix always loads, so a plain resume ends with the Mobclix banner on screen.
 * The tests also check the logs.
 */
package com.elmeren.bilan_corporel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ViewFlipper;

import com.mobclix.android.sdk.MobclixAdView;

import java.time.Duration;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets a new activity. It is created
	 * and started but not resumed, so each test decides how far the lifecycle goes.
	 */
	private final ActivityController<Bilan_corporel> controller = Host.created();
	private final Bilan_corporel activity = controller.get();
	private final ViewFlipper flipper = activity.findViewById(R.id.viewFlipper_pub);

	private static boolean logged(String tag, String message) {
		// True when any line logged under the tag contains the message. The match is on a
		// substring, so a test can check just the tail of a longer log line.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(message));
	}

	@Test
	public void resumeFallsBackFromMobFoxToMobclix() {
		// The MobFox request made on resume gets noAdFound on the main looper, and that answer
		// should make the activity fall back to Mobclix.
		controller.resume();
		Host.settle(activity);
		assertEquals(View.VISIBLE, flipper.getVisibility());
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void mobclixRequestCarriesTargetingAndTapReachesTheApp() {
		controller.resume();
		Host.settle(activity);
		// The Mobclix stub logs "Ad request, keywords: …, query: …" and takes both values from the
		// listener. The substring match checks the targeting values the activity supplies.
		assertTrue(logged("MobclixAdView", "keywords: mobclix,android,news,music,sport, query: query"));
		// A click on the stub banner calls onAdClick on every listener, so the log line proves the
		// tap reached the activity.
		flipper.getChildAt(1).performClick();
		assertTrue(logged("MobclixAdvertisingView", "Ad clicked!"));
	}

	@Test
	public void mobFoxAdReplacesTheMobclixBanner() {
		controller.resume();
		Host.settle(activity);
		// Delivers a MobFox success after the Mobclix fallback; the flipper should switch back to
		// child 0 and the area should stay visible.
		activity.bannerLoadSucceeded();
		assertEquals(View.VISIBLE, flipper.getVisibility());
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void firstMobFoxAdOnTheRefreshThreadShowsTheArea() throws Exception {
		onRefreshThread(activity::bannerLoadSucceeded);
		assertEquals(View.VISIBLE, flipper.getVisibility());
	}

	@Test
	public void mobclixAdOnTheRefreshThreadIsShown() throws Exception {
		onRefreshThread(() -> activity.onSuccessfulLoad((MobclixAdView) flipper.getChildAt(1)));
		assertEquals(1, flipper.getDisplayedChild());
	}

	/** Delivers an ad callback on the refresh thread, as the SDKs may, with the screen shown. */
	private void onRefreshThread(Runnable callback) throws Exception {
		controller.visible();
		// The FutureTask lets task.get() rethrow, wrapped in ExecutionException, anything the
		// callback threw on the refresh thread, so such a failure fails the test. Settle has
		// already run the task, so get() does not wait.
		FutureTask<Void> task = new FutureTask<Void>(callback, null);
		((Handler) ReflectionHelpers.getField(activity, "refreshHandler")).post(task);
		Host.settle(activity);
		task.get();
	}

	@Test
	public void failedMobclixLoadAsksMobFoxAgainThreeMinutesLater() {
		// No resume happens, so the only thing that can schedule the next MobFox request is this
		// failure report (error id 1).
		activity.onFailedLoad((MobclixAdView) flipper.getChildAt(1), 1);
		// Stops one second short of three minutes. The area must still be gone and no refresh
		// message may have arrived, which shows the retry is not early.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3).minusSeconds(1));
		Host.settle(activity);
		assertEquals(View.GONE, flipper.getVisibility());
		assertFalse(logged("bilan", "Refresh Ad message received"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Host.settle(activity);
		assertTrue(logged("bilan", "Refresh Ad message received"));
	}

	@Test
	public void pauseDropsTheAnswerResumeAsksAgainDestroyEndsTheThread() throws InterruptedException {
		controller.resume();
		// Runs only the refresh looper, so the MobFox request goes out but its noAdFound answer
		// stays queued on the main looper. Pause then drops it, because the stub's pause removes
		// the pending callback, so the area stays GONE.
		shadowOf((Looper) ReflectionHelpers.getField(activity, "refreshLooper")).idle();
		controller.pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, flipper.getVisibility());
		controller.resume();
		Host.settle(activity);
		assertEquals(View.VISIBLE, flipper.getVisibility());
		controller.pause().stop().destroy();
		// Destroy ends the refresh thread on its own thread, so the test polls the log for up to
		// 500 × 10 ms = 5 s instead of checking at once.
		for (int i = 0; i < 500 && !logged("bilan", "Refresh Thread stopped"); i++) {
			Thread.sleep(10);
		}
		assertTrue(logged("bilan", "Refresh Thread stopped"));
	}
}
