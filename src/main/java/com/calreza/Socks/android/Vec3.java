/*
 * Plain x, y, z triple, filled by Input from accelerometer readings.
 */
package com.calreza.Socks.android;

public class Vec3 {
	public float x, y, z;
}
