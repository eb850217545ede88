/*
 * Hosts the game in a fullscreen, portrait activity: it sets up the GL surface and renderer, the
 * accelerometer, a banner ad and Chartboost interstitials. Touches, keys, sensor readings, window
 * focus and save requests go to the ViewManager singleton. isRunning pairs the sensor and GL pause
 * and resume calls across onPause, onStop and onResume. suppressAds gates most Chartboost calls,
 * and requestAd shows the "Game Over" interstitial or caches it for the next request.
 */
package com.calreza.Socks.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calreza.Socks.android.free.R;

public class Socks extends Activity implements SensorEventListener {
	GLSurfaceView view = null;

	/**
	 * Uptime in ms of the last touch; menu and back keys within 500 ms of a touch are ignored.
	 */
	long lastTouchTime = 0;
	/**
	 * Starts true because onCreate has already registered the sensor; onPause and onStop both
	 * check it, so only the first of them unregisters, and onResume re-registers only after one
	 * did.
	 */
	boolean isRunning = true;

	private AdView adView;
	private Handler mHandler = new Handler();

	/**
	 * When true, Chartboost lifecycle, caching and back-key handling are skipped.
	 */
	boolean suppressAds = false;
	
	boolean showingInterstitial = false;
	boolean clickedInterstitial = false;
	/**
	 * The bottom-centre layout is applied on the first ad load only; later repositioning goes
	 * through toggleAdPosition.
	 */
	boolean firstAd = true;
	/**
	 * Kept so the exit dialog's listener can pass the activity to Chartboost.onStop.
	 */
	Socks baseContext;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    	
        setContentView(R.layout.main);
		
		adView=this.findViewById(R.id.ad);
		adView.setVisibility(View.VISIBLE);
		
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("YOUR_TEST_DEVICE_ID")
			.tagForChildDirectedTreatment(true)
			.build();

		adView.loadAd(adRequest);
		
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// If the ad is hidden when the first load arrives, no move happens and firstAd
				// stays true for a later load.
				if (firstAd == true && adView.getVisibility() == View.VISIBLE) {
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adView.getLayoutParams();
					lp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
					adView.setLayoutParams(lp);
					adView.getParent().requestLayout();
					firstAd = false;
				}
			}
		});
	
		view = this.findViewById(R.id.glSurface);
		// false asks GLSurfaceView for a config without a depth buffer.
		view.setEGLConfigChooser(false);
		// The renderer's constructor creates GameShared and initialises ViewManager, which the
		// callbacks below rely on.
		view.setRenderer(new OpenGLRenderer(view.getContext()));
		
		baseContext = this;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			// Chartboost
			Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
			Chartboost.setDelegate(new ChartboostDelegate() {		
				@Override
				public void didClickInterstitial(String location) {
					clickedInterstitial = true;
				}

				@Override
				public void didCloseInterstitial(String location) {
					Log.d("hpf", "closed");
					showingInterstitial = false;
				}
				
				@Override
				public boolean shouldDisplayInterstitial(String location) {
					Log.d("hpf", "interstitial received");
					// An interstitial appears only while the game has not disabled the idle timer
					// and ads are not suppressed.
					return (ViewManager.getInstance().gameData.isIdleTimerDisabled == false && suppressAds == false);
				}

				@Override
				public boolean shouldRequestInterstitial(String location) {
					Log.d("hpf", "cache request " + location.toString());
					return (suppressAds == false);
				}
				
				@Override
				public boolean shouldRequestMoreApps(String location) {
					return true;
				}
				
				@Override
				public void didDisplayInterstitial(String location) {
					showingInterstitial = true;
				}
			});
			Chartboost.onCreate(this);
			// With auto-caching off, "Game Over" is cached explicitly in onStart, onResume and
			// requestAd.
			Chartboost.setAutoCacheAds(false);
			Chartboost.setShouldPrefetchVideoContent(false);
			Chartboost.setShouldRequestInterstitialsInFirstSession(true);
			Log.d("hpf", "chartboost setup");
		}
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	lastTouchTime = SystemClock.uptimeMillis();
    	return ViewManager.getInstance().touchEvent(event);
    }

	@Override
	protected void onStart() {
		super.onStart();
		if (suppressAds == false) {
			Chartboost.onStart(this);

	    	if(!Chartboost.hasInterstitial("Game Over"))
	    		Chartboost.cacheInterstitial("Game Over");
		}
	}
    
	@Override
	protected void onResume() {
		// The first onResume after onCreate skips this block because isRunning is still true.
		if (isRunning == false) {
			isRunning = true;
	    	SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	        Sensor mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	        sensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	        
			if (view != null) { view.onResume(); }
			
			if (suppressAds == false) {
				Chartboost.onResume(this);

				if(!Chartboost.hasInterstitial("Game Over"))
					Chartboost.cacheInterstitial("Game Over");
	    	}
		}
		super.onResume();
		
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		if (suppressAds == false) { Chartboost.onDestroy(this); }
		if (adView != null) { adView.destroy(); }
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		if (isRunning == true) {
			isRunning = false;
	    	SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	        sensorManager.unregisterListener(this);
	        
			if (view != null) { view.onPause(); }
		}
		
		if (adView != null) { adView.pause(); }
		
		// State is saved on every pause, whether or not the block above ran.
		ViewManager.getInstance().saveState();		
		super.onPause();
		
		if (suppressAds == false) { Chartboost.onPause(this); }
	}
	
	@Override
	protected void onStop() {
		if (isRunning == true) {
			isRunning = false;
	    	SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	        sensorManager.unregisterListener(this);
	        
			if (view != null) { view.onPause(); }
		}
		
		ViewManager.getInstance().saveState();		
		super.onStop();
		
		if (suppressAds == false) { Chartboost.onStop(this); }
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			ViewManager.getInstance().resume();
		} else {
			ViewManager.getInstance().pause();
		}
		super.onWindowFocusChanged(hasFocus);
	}
    
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		ViewManager.getInstance().input.onSensorChanged(event);
	}
	
	@Override
	public void onBackPressed() {
		// Chartboost first gets the chance to consume the back press, for example to close an open
		// interstitial.
		if (suppressAds == true || Chartboost.onBackPressed() == false) { 
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			long current = SystemClock.uptimeMillis();
			// The menu key is consumed with no action, since ret stays true.
			if (current-lastTouchTime > 500 && ViewManager.getInstance().getMenu()) {
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed either way; if the game's goBack returns false, state is saved and
			// the exit dialog opens.
			if (suppressAds == false && Chartboost.onBackPressed()) { 
			} else {
				current = SystemClock.uptimeMillis();
				if (current-lastTouchTime > 500) {
					if (ViewManager.getInstance().goBack() == false) {
						ViewManager.getInstance().saveState();
						exitApp();
					}
				}				
			}
			break;
		default:
			ret = super.onKeyDown(keyCode,e);
			break;
		}
		return ret;
	}
	
	public void turdPolished() {}
	
	/**
	 * Yes stops Chartboost and kills the process; No only dismisses the dialog.
	 */
	private void exitApp() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);	 
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (suppressAds == false) {	Chartboost.onStop(baseContext); }
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		alertDialog.setNegativeButton("No", null);
		alertDialog.setMessage("Do you want to exit?");
		alertDialog.setTitle("Socks");
		alertDialog.show();		
	}

	/**
	 * hide true on a visible ad makes it invisible; hide false on a hidden ad shows it and pins it
	 * bottom-centre; the other two cases change nothing.
	 */
	public void toggleAdPosition(boolean hide) {
		if (adView != null) {
			if (adView.getVisibility() == View.VISIBLE) {
				if (hide == true) {
					adView.setVisibility(View.INVISIBLE);
					Log.d("Socks", "Ad is hidden");
				}
			} else {
				if (hide == false) {
					adView.setVisibility(View.VISIBLE);
			
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adView.getLayoutParams();
					lp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
					adView.setLayoutParams(lp);
					adView.getParent().requestLayout();
					Log.d("Socks", "Ad is visible");
				}				
			}
		}
	}
	
	/**
	 * Returns whether an interstitial was cached at call time; a first call returns false and
	 * starts caching, and a later call returns true and shows it unless the idle timer is
	 * disabled.
	 */
	public boolean requestAd() {
		boolean hasAd = false;
		if (suppressAds == false) {
			hasAd = Chartboost.hasInterstitial("Game Over");
		
			// mHandler is created with the activity, so this runs on that thread's looper rather
			// than the caller's thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(!Chartboost.hasInterstitial("Game Over")) {
				    	Chartboost.cacheInterstitial("Game Over");	
					} else {
						if (ViewManager.getInstance().gameData.isIdleTimerDisabled == false) {
							Chartboost.showInterstitial("Game Over");
						}
					}
				}
			});		
		}
		return hasAd;
	}
}
