/*
 * Each test starts from a fresh launch with a 640 by 960 surface, then asserts on what the
 * recording GL10 saw, what the game log gained, and what the activity shows. Frames are drawn by
 * hand through frame(), which also runs the main looper, so work posted there has landed before
 * the asserts. Static Chartboost and timer state are reset in start() so one test cannot leak into
 * the next.
 */
package com.calreza.Socks.android;

import static com.calreza.Socks.android.SocksExample.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calreza.Socks.android.free.R;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/**
 * One test a job, through Socks as it joins the project's classes; the native stand-in's log
 * tells what reached the game.
 */
@RunWith(RobolectricTestRunner.class)
public class SocksTest {
	static final int BOTTOM_CENTRE = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	ActivityController<Socks> controller;
	Socks socks;
	GLSurfaceView.Renderer renderer;
	List<String> calls = new ArrayList<String>();
	/**
	 * JUnit makes a new instance for each test, so texture names start at 1 every time.
	 */
	GL10 gl = gl(calls);

	@Before
	public void start() {
		// Chartboost and the frame clock are static: a test starts with none shown and a new clock.
		Chartboost.onBackPressed();
		OpenGLRenderer.m_gameTimer = 0;
		controller = launch();
		socks = controller.get();
		renderer = renderer(socks);
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 640, 960);
		// Runs what launch posted to the main looper, such as the banner's first ad load.
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void frame() {
		renderer.onDrawFrame(gl);
		// Without this idle, work a frame posts to the main looper would still be queued when the
		// asserts run.
		idle();
	}

	String log() throws Exception {
		return SocksExample.log(socks);
	}

	@Test
	public void launchSetsUpWindowSensorBannerGameAndChartboost() throws Exception {
		assertTrue(socks.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((socks.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, socks.getRequestedOrientation());
		assertTrue(shadowOf(sensors()).hasListener(socks));
		assertEquals(View.VISIBLE, socks.findViewById(R.id.ad).getVisibility());
		// Launch order: sprite lookup 0, one bitmap font, makeGameFont with the 95 widths from
		// GameShared.gameFontConfig, and then firstLoad and setupView.
		assertTrue(log().matches("(?s)setFilePath \\d+\nbasicLoadData\nconfigureInstance\nsetViewSize 320 [^\n]*\naddSpritesXML \\d+\nbuildSpriteLookup 0\n"
				+ "bitmapFontFromString \\d+ 2\nmakeGameFont 95\nfirstLoad\nsetupView\n.*"));
		assertTrue(Chartboost.hasInterstitial("Game Over"));
		assertEquals(AudioManager.STREAM_MUSIC, socks.getVolumeControlStream());
	}

	@Test
	public void bannerMovesToBottomCentreOnFirstLoadAndFollowsFrameSetting1() {
		AdView ad = (AdView) socks.findViewById(R.id.ad);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ad.getLayoutParams();
		assertEquals(BOTTOM_CENTRE, lp.gravity);
		// A later ad load must not move the banner back: gravity set to TOP stays TOP, so only the
		// first load places it.
		lp.gravity = Gravity.TOP;
		ad.loadAd(new AdRequest.Builder().build());
		idle();
		assertEquals(Gravity.TOP, lp.gravity);

		// Setting 1 is consumed: 1 hides the banner and is reset to 0, and 2 shows the banner
		// again at bottom centre.
		settings()[1] = 1;
		frame();
		assertEquals(View.INVISIBLE, ad.getVisibility());
		assertEquals(0, settings()[1]);
		settings()[1] = 2;
		frame();
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(BOTTOM_CENTRE, lp.gravity);
	}

	@Test
	public void framesLoadTheTextureSetTheProjectionAndClampTheInterval() throws Exception {
		// Texture 1 is the main sheet; the viewport is in pixels, while the projection is in game
		// units, 640 by 960 divided by the factor 2.
		assertTrue(calls.contains("glBindTexture [3553, 1]"));
		assertTrue(calls.contains("glViewport [0, 0, 640, 960]"));
		assertTrue(calls.contains("glOrthof [0.0, 320.0, 0.0, 480.0, -1.0, 1.0]"));
		// The values are screenMaxX, screenMaxY, screenFactor, screenLeft and screenBottom, in
		// that order, as updateDimensions(640, 960) set them.
		assertTrue(log().endsWith("setViewSize 320 480 2 0 0\n"));
		frame();
		frame();
		// Frames close together each advance by 0.016; each frame then reads the 17 settings,
		// hands on the textures and renders.
		assertEquals(2, log().split("frameUpdate 0.016\n").length - 1);
		assertTrue(log().endsWith("getFrameOptions 17\nsetTextures 1 -1 0.015625\nframeRender\n"));
		// After 200 ms the step is 0.05, not 0.2, so the interval is capped.
		SystemClock.sleep(200);
		frame();
		assertTrue(log().endsWith("frameUpdate 0.05\ngetFrameOptions 17\nsetTextures 1 -1 0.015625\nframeRender\n"));
	}

	@Test
	public void storeLoadsOnceAndItsTextureIsHandedOnWhenTheGameNeedsIt() throws Exception {
		// Setting 16 at 2 loads the store: its sprites as lookup 1, two fonts, and then the
		// texture the game asks for, named 2, which replaces -1.
		settings()[16] = 2;
		frame();
		assertEquals(0, settings()[16]);
		assertTrue(log().matches("(?s).*\naddSpritesXML \\d+\nbuildSpriteLookup 1\nbitmapFontFromString \\d+ 0\nbitmapFontFromString \\d+ 1\n"
				+ "storeViewAvailable\nneedStoreTexture\nsetTextures 1 2 0.015625\nframeRender\n"));
		// A second request reuses the loaded store: there is no new sprite lookup and no new
		// texture request.
		settings()[16] = 2;
		frame();
		assertEquals(1, log().split("buildSpriteLookup 1").length - 1);
		assertTrue(log().endsWith("storeViewAvailable\nsetTextures 1 2 0.015625\nframeRender\n"));
		// A new GL context drops the store texture in GameShared.loadTextures, so the next frame
		// asks again and the two sheets become 3 and 4.
		renderer.onSurfaceCreated(gl, null);
		frame();
		assertTrue(log().endsWith("needStoreTexture\nsetTextures 3 4 0.015625\nframeRender\n"));
	}

	@Test
	public void touchesReachTheGameAtTheNextFrameInOrderInGameCoordinates() throws Exception {
		// Touches wait in ViewManager's queue until update runs. At factor 2 and height 480, (100,
		// 200) becomes (50, 480 - 100) = (50, 380), and (120, 300) becomes (60, 330).
		assertTrue(touch(socks, MotionEvent.ACTION_DOWN, 100, 200));
		touch(socks, MotionEvent.ACTION_MOVE, 120, 300);
		touch(socks, MotionEvent.ACTION_UP, 120, 300);
		assertFalse(log().contains("touchedAt"));
		frame();
		assertTrue(log().contains("touchedAt 50 380\ntouchMovedTo 60 330\ntouchEndedAt 60 330\nframeUpdate"));
	}

	@Test
	public void tiltReachesTheGameTurnedByTheDisplayRotation() throws Exception {
		Display display = socks.getWindowManager().getDefaultDisplay();
		tilt(1, 2, 9);
		frame();
		assertTrue(log().contains("accelerometer 1 2 9\nframeUpdate"));
		// Every tilt arrives as a new Vec3, so ViewManager passes it on by reference change, and
		// the game receives each rotated reading.
		shadowOf(display).setRotation(Surface.ROTATION_90);
		tilt(1, 2, 9);
		frame();
		assertTrue(log().contains("accelerometer -2 1 9\nframeUpdate"));
		shadowOf(display).setRotation(Surface.ROTATION_270);
		tilt(1, 2, 9);
		frame();
		assertTrue(log().contains("accelerometer 2 -1 9\nframeUpdate"));
	}

	@Test
	public void backClosesAnInterstitialElseAsksToExitUnlessJustTouched() throws Exception {
		// The clock is moved on first; a frame with setting 2 at 1 then calls requestAd, which
		// shows the cached interstitial.
		SystemClock.sleep(600);
		settings()[2] = 1;
		frame();
		assertTrue(socks.showingInterstitial);
		// With an interstitial showing, back only closes it: the key is consumed and no dialog
		// appears.
		assertTrue(key(socks, KeyEvent.KEYCODE_BACK));
		assertFalse(socks.showingInterstitial);
		assertNull(dialog());

		// Right after a touch, back neither opens the dialog nor reaches the game.
		touch(socks, MotionEvent.ACTION_DOWN, 10, 10);
		key(socks, KeyEvent.KEYCODE_BACK);
		assertNull(dialog());
		assertFalse(log().contains("backPressed"));

		// After 600 ms back reaches the game, which saves, and the exit dialog opens: No keeps the
		// process alive and Yes ends it.
		SystemClock.sleep(600);
		key(socks, KeyEvent.KEYCODE_BACK);
		assertTrue(log().endsWith("backPressed\nsaveData\n"));
		assertEquals("Do you want to exit?", shadowOf(dialog()).getMessage());
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(dialog());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		key(socks, KeyEvent.KEYCODE_BACK);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void menuIsConsumed() {
		assertTrue(key(socks, KeyEvent.KEYCODE_MENU));
	}

	@Test
	public void pauseAndStopReleaseTheSensorAndSaveOnceEachResumeRegistersAgain() throws Exception {
		controller.pause();
		assertFalse(shadowOf(sensors()).hasListener(socks));
		// The log after setup ends with setViewSize's "0 0"; pause adds exactly one saveData and
		// removes the listener, stop adds a second saveData, and resume registers the listener
		// again.
		assertTrue(log().endsWith("0 0\nsaveData\n"));
		controller.stop();
		assertTrue(log().endsWith("0 0\nsaveData\nsaveData\n"));
		controller.restart().resume();
		assertTrue(shadowOf(sensors()).hasListener(socks));
	}

	@Test
	public void losingFocusStopsTheGameAdvancingAndRegainingItGoesOn() throws Exception {
		// Without focus a frame only draws, with no frameUpdate and no getFrameOptions; once focus
		// returns, the game gets nativeReturnFromBackground before it advances again.
		controller.windowFocusChanged(false);
		frame();
		assertTrue(log().endsWith("0 0\nsetTextures 1 -1 0.015625\nframeRender\n"));
		controller.windowFocusChanged(true);
		frame();
		assertTrue(log().contains("frameRender\nnativeReturnFromBackground\nframeUpdate"));
	}

	@Test
	public void gameOverShowsACachedInterstitialCachesOneWhenNoneAndNoneWhileIdleTimerIsDisabled() {
		// With the idle timer disabled, the request in setting 2 is still consumed, but nothing
		// shows and the cached interstitial stays.
		settings()[0] = 1;
		settings()[2] = 1;
		frame();
		assertEquals(0, settings()[2]);
		assertFalse(socks.showingInterstitial);
		assertTrue(Chartboost.hasInterstitial("Game Over"));

		// With setting 0 back at 0, requestAd returns true and shows the cached interstitial once
		// the looper runs; a second call finds none cached, returns false and caches a new one.
		settings()[0] = 0;
		frame();
		assertTrue(socks.requestAd());
		idle();
		assertTrue(socks.showingInterstitial);
		assertFalse(socks.requestAd());
		idle();
		assertTrue(Chartboost.hasInterstitial("Game Over"));
	}
}
