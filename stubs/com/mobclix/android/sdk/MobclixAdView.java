// Stand-in for the Mobclix ad SDK, written for Bilan corporel: no Mobclix server is reachable here,
// so every request loads a plain placeholder banner, "Publicité" on one solid colour.
package com.mobclix.android.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MobclixAdView extends TextView {
	private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public MobclixAdView(Context context) {
		super(context);
		setText("Publicité");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(21, 101, 192));
		setGravity(Gravity.CENTER);
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for (MobclixAdViewListener listener : listeners) {
					listener.onAdClick(MobclixAdView.this);
				}
			}
		});
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		listeners.add(listener);
	}

	public void getAd() {
		for (MobclixAdViewListener listener : listeners) {
			Log.v("MobclixAdView", "Ad request, keywords: " + listener.keywords() + ", query: " + listener.query());
		}
		mainHandler.post(new Runnable() {
			public void run() {
				for (MobclixAdViewListener listener : listeners) {
					listener.onSuccessfulLoad(MobclixAdView.this);
				}
			}
		});
	}
}
