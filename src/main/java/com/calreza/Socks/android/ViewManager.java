package com.calreza.Socks.android;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;

/**
 * Joins the activity (UI thread) and the renderer (GL thread) to the game's view.
 */
public class ViewManager {
	private static ViewManager instance = null;

	public GameShared gameData;
	public Input input;
	IView view;

	/**
	 * While paused the game does not advance; it is still drawn.
	 */
	boolean paused = false;
	private Vec3 lastAcceleration = null;
	private ConcurrentLinkedQueue<CachedTouchEvent> touches = new ConcurrentLinkedQueue<CachedTouchEvent>();

	public static synchronized ViewManager getInstance() {
		if (instance == null) { instance = new ViewManager(); }
		return instance;
	}

	/**
	 * The screen values come from the display until the GL surface gives its size; MainView hands
	 * them to the native side while it loads.
	 */
	public void init() {
		DisplayMetrics metrics = gameData.context.getResources().getDisplayMetrics();
		updateDimensions(metrics.widthPixels, metrics.heightPixels);
		input = new Input();
		view = new MainView();
	}

	/**
	 * The game is 320 units wide.
	 */
	public void updateDimensions(int width, int height) {
		gameData.screenFactor = width / 320.0f;
		gameData.screenMaxX = 320;
		gameData.screenMaxY = height / gameData.screenFactor;
		gameData.screenLeft = 0;
		gameData.screenBottom = 0;
		if (view != null) { view.updateDimensions(); }
	}

	public boolean touchEvent(MotionEvent event) {
		touches.add(new CachedTouchEvent(event, gameData));
		return true;
	}

	/**
	 * On the GL thread: hands on the touches and the tilt, advances the game, then acts on the
	 * frame settings that the native side sets for the activity.
	 */
	public void update(float interval) {
		CachedTouchEvent t;
		while ((t = touches.poll()) != null) { view.touchEvent(t); }
		Vec3 a = input.acceleration;
		if (a != null && a != lastAcceleration) {
			lastAcceleration = a;
			view.accelerometer(a);
		}
		if (paused == false) { view.update(interval); }

		gameData.initFrameSettings();
		int[] settings = gameData.frameSettings;
		gameData.isIdleTimerDisabled = (settings[0] == 1);
		final Socks socks = (Socks) gameData.context;
		if (settings[1] == 1 || settings[1] == 2) {
			final boolean hide = (settings[1] == 1);
			settings[1] = 0;
			socks.runOnUiThread(new Runnable() {
				public void run() {
					socks.toggleAdPosition(hide);
				}
			});
		}
		if (settings[2] == 1) {
			settings[2] = 0;
			socks.requestAd();
		}
	}

	public void render(GL10 gl) {
		view.render(gl);
	}

	public void pause() {
		paused = true;
		view.noLongerActive();
	}

	public void resume() {
		view.returnFromBackground();
		paused = false;
	}

	public void saveState() {
		view.saveState();
	}

	public boolean goBack() {
		return view.goBack();
	}

	public boolean getMenu() {
		return view.getMenu();
	}
}
