package com.calreza.Socks.android;

import android.content.Context;
import android.graphics.Paint;

import com.calreza.Socks.android.free.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * What the Java side and the native game share: the screen values, the frame settings, the
 * textures and the widths the game fonts are built from.
 */
public class GameShared {
	public Context context;
	public boolean isIdleTimerDisabled = false;

	public float screenMaxX, screenMaxY, screenFactor, screenLeft, screenBottom;

	/**
	 * Written by the native getFrameOptions; each entry keeps its value until the Java side
	 * consumes it: 0 idle timer disabled (1), 1 banner (1 hide, 2 show), 2 interstitial (1),
	 * 16 store opening (2).
	 */
	public int[] frameSettings = null;

	public Texture mainTexture = null;
	public Texture storeTexture = null;

	/**
	 * Advance widths of the printable ASCII characters, 32 to 126: the native side cannot measure
	 * text.
	 */
	public float[] gameFontConfig = new float[95];

	public GameShared(Context c) {
		context = c;
		StringBuilder ascii = new StringBuilder();
		for (char ch = 32; ch < 127; ch++) { ascii.append(ch); }
		new Paint().getTextWidths(ascii.toString(), gameFontConfig);
	}

	public void initFrameSettings() {
		if (frameSettings == null) { frameSettings = new int[17]; }
	}

	/**
	 * Runs for every new GL context, so the store texture of the old one is dropped too: MainView
	 * loads it again when the native side needs it.
	 */
	public void loadTextures(GL10 gl) {
		mainTexture = new Texture(gl, context, R.drawable.main_texture2x);
		storeTexture = null;
	}

	public void loadStoreTexture(GL10 gl) {
		storeTexture = new Texture(gl, context, R.drawable.store_texture);
	}
}
