// Stand-in for the MobFox ad SDK, written for Bilan corporel: no MobFox server is reachable here,
// so every request answers noAdFound(), on the main thread.
package com.mobfox.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MobFoxView extends View {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BannerListener listener;
	private final Runnable noAd = new Runnable() {
		public void run() {
			if (listener != null) {
				listener.noAdFound();
			}
		}
	};

	public MobFoxView(Context context, String publisherId, Mode mode, boolean includeLocation, boolean animation) {
		super(context);
	}

	public void setBannerListener(BannerListener listener) {
		this.listener = listener;
	}

	public void loadNextAd() {
		mainHandler.post(noAd);
	}

	/** Drops an answer not yet delivered. */
	public void pause() {
		mainHandler.removeCallbacks(noAd);
	}
}
