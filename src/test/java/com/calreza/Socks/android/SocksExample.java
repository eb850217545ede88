/*
 * Drives the app from a script: run() launches Socks under Robolectric, gives the renderer a
 * recording GL10 and one 640 by 960 surface, then turns each line of the events file into a touch,
 * tilt, frames, key, dialog click, frame-setting write or lifecycle step. After each step it runs
 * the main looper and prints the GL calls, the new tail of the game log and the summary from
 * shows(). SocksTest imports these static helpers and reuses them.
 */
package com.calreza.Socks.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calreza.Socks.android.free.R;
import com.chartboost.sdk.Chartboost;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Robolectric is the device and this class the GL thread. It runs Socks on the events
 * of the file that -Devents names, one a line, and prints after each what reached the game (the
 * native stand-in's log) and what the Java side shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SocksExample {
	/**
	 * A device with an accelerometer, and Socks created, started, resumed and focused.
	 */
	static ActivityController<Socks> launch() {
		// The sensor has to exist before setup() runs the activity's lifecycle, or there is no
		// accelerometer for Socks to listen to.
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return Robolectric.buildActivity(Socks.class).setup().windowFocusChanged(true);
	}

	static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	static GLSurfaceView.Renderer renderer(Socks socks) {
		// The renderer is read from the view's private field, because this thread plays the GL
		// thread and calls the renderer directly.
		return ReflectionHelpers.getField(socks.view, "mRenderer");
	}

	/**
	 * A GL10 that records each call with its arguments and hands out texture names.
	 */
	static GL10 gl(final List<String> calls) {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new InvocationHandler() {
			int textures = 0;

			public Object invoke(Object proxy, Method m, Object[] args) {
				if (m.getName().equals("glGenTextures")) {
					int[] names = (int[]) args[1];
					// Names count up across the whole proxy and are written from the offset in
					// args[2], so the first surface's main texture is 1, a store texture is 2, and
					// a second surface starts at 3.
					for (int i = 0; i < (Integer) args[0]; i++) { names[(Integer) args[2] + i] = ++textures; }
				}
				// Each call is kept as its name plus deep-printed arguments, e.g. "glViewport [0,
				// 0, 640, 960]", which is the form SocksTest matches.
				calls.add(m.getName() + " " + Arrays.deepToString(args));
				return null;
			}
		});
	}

	static boolean touch(Socks socks, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; the result says whether the activity consumed the
		// touch.
		return socks.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void tilt(float x, float y, float z) {
		Sensor sensor = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The event goes only to listeners registered at this moment, so a tilt sent while paused
		// reaches nothing.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { x, y, z }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/**
	 * The frame settings, as the native game's getFrameOptions writes them.
	 */
	static int[] settings() {
		// The array is created first, so an option can be written before the first frame; it is
		// the same array the frames read and reset.
		ViewManager.getInstance().gameData.initFrameSettings();
		return ViewManager.getInstance().gameData.frameSettings;
	}

	static boolean key(Socks socks, int code) {
		return socks.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog stays the latest one, so only a showing dialog counts.
		return d != null && d.isShowing() ? d : null;
	}

	/**
	 * What reached the game: the native stand-in's log.
	 */
	static String log(Socks socks) throws Exception {
		// The log is read whole each time; run() cuts off the part it has already printed.
		return new String(Files.readAllBytes(Paths.get(socks.getFilesDir().getPath(), "ndksetup.log")));
	}

	static String shows(Socks socks) {
		View ad = socks.findViewById(R.id.ad);
		int gravity = ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity;
		// Only bottom centre is named, since that is where the banner is expected; any other
		// gravity prints as its number.
		return "banner " + (ad.getVisibility() == View.VISIBLE ? "visible" : "hidden")
				+ (gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL) ? " at bottom centre" : " gravity " + gravity)
				+ ", dialog " + (dialog() == null ? "none" : "\"" + shadowOf(dialog()).getMessage() + "\"")
				+ ", interstitial " + (socks.showingInterstitial ? "showing" : Chartboost.hasInterstitial("Game Over") ? "cached" : "none")
				+ (ShadowProcess.wasKilled(android.os.Process.myPid()) ? ", process ended" : "");
	}

	@Test
	public void run() throws Exception {
		ActivityController<Socks> controller = launch();
		Socks socks = controller.get();
		GLSurfaceView.Renderer renderer = renderer(socks);
		List<String> calls = new ArrayList<String>();
		GL10 gl = gl(calls);
		renderer.onSurfaceCreated(gl, null);
		// At 640 by 960 the factor is 640 / 320 = 2, so the game area is 320 by 480.
		renderer.onSurfaceChanged(gl, 640, 960);
		shadowOf(Looper.getMainLooper()).idle();
		// The log so far is kept, so each event prints only what it added.
		String game = log(socks);
		System.out.println("started: " + calls + "\n" + game + "  " + shows(socks));

		for (String line : Files.readAllLines(Paths.get(System.getProperty("events")))) {
			// w[0] is the event and the remaining words are its numbers.
			String[] w = line.trim().split("\\s+");
			String result = "";
			calls.clear();
			switch (w[0]) {
			case "down":
			case "move":
			case "up":
				int action = w[0].equals("down") ? MotionEvent.ACTION_DOWN : w[0].equals("move") ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
				touch(socks, action, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				break;
			case "tilt":
				tilt(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]));
				break;
			case "frames":
				// The frames are drawn before the looper runs, so a banner change they post shows
				// in the summary only after the whole batch.
				for (int i = 0; i < Integer.parseInt(w[1]); i++) { renderer.onDrawFrame(gl); }
				break;
			case "back":
				result = "consumed " + key(socks, KeyEvent.KEYCODE_BACK) + ", ";
				break;
			case "menu":
				result = "consumed " + key(socks, KeyEvent.KEYCODE_MENU) + ", ";
				break;
			case "yes":
			case "no":
				// Only valid while a dialog is showing; with none, dialog() returns null.
				dialog().getButton(w[0].equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
				break;
			case "option":
				// E.g. "option 2 1" sets frameSettings[2] to 1, which the next frame turns into a
				// requestAd call and resets to 0.
				settings()[Integer.parseInt(w[1])] = Integer.parseInt(w[2]);
				break;
			case "pause":
				// Pause also stops, and resume restarts first, following the order a backgrounded
				// activity goes through.
				controller.pause().stop();
				break;
			case "resume":
				controller.restart().resume();
				break;
			case "focus":
				controller.windowFocusChanged(w[1].equals("on"));
				break;
			case "wait":
				// Moves Robolectric's clock, which the frame interval and the back key's touch
				// check depend on.
				SystemClock.sleep(Long.parseLong(w[1]));
				break;
			default:
				System.out.println("unknown event, skipped: " + line);
				// continue skips the looper and the printout, so an unknown line prints only this
				// notice.
				continue;
			}
			shadowOf(Looper.getMainLooper()).idle();
			// The log only grows, so the new text is whatever follows the old length.
			String reached = log(socks).substring(game.length());
			game += reached;
			System.out.println(line + (calls.isEmpty() ? "" : " " + calls) + "\n" + reached + "  " + result + shows(socks));
		}
	}
}
