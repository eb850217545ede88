// Stand-in for Google Mobile Ads' banner view (the SDK is not served here): it serves an empty ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Tells the listener set by the time the main looper runs that the (empty) ad has loaded.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) { listener.onAdLoaded(); }
			}
		});
	}

	public void setAdListener(AdListener l) { listener = l; }
	public void pause() {}
	public void resume() {}
	public void destroy() {}
}
