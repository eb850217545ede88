/*
 * Turns each accelerometer event into a fresh Vec3 matched to the display rotation, then publishes
 * it through a volatile field that ViewManager.update reads on the GL thread.
 */
package com.calreza.Socks.android;

import android.hardware.SensorEvent;
import android.view.Surface;

/**
 * Keeps the latest accelerometer reading, turned to the display's rotation.
 */
public class Input {
	public volatile Vec3 acceleration = null;
	private OrientationChecker orientation = new OrientationChecker();

	public void onSensorChanged(SensorEvent event) {
		Vec3 a = new Vec3();
		float x = event.values[0], y = event.values[1];
		switch (orientation.getOrientation(ViewManager.getInstance().gameData)) {
		case Surface.ROTATION_90:
			// Example: values 1, 2 at ROTATION_90 give x -2, y 1.
			a.x = -y; a.y = x;
			break;
		case Surface.ROTATION_270:
			a.x = y; a.y = -x;
			break;
		default:
			a.x = x; a.y = y;
			break;
		}
		a.z = event.values[2];
		acceleration = a;
	}
}
