package com.calreza.Socks.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * One drawable loaded into a new GL texture, its alpha premultiplied as BitmapFactory gives it.
 * textureMatrixScale turns the sheet's pixel coordinates into texture coordinates.
 */
public class Texture {
	public int name;
	public float textureMatrixScale;

	public Texture(GL10 gl, Context context, int resource) {
		int[] names = new int[1];
		gl.glGenTextures(1, names, 0);
		name = names[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, name);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
		textureMatrixScale = 1.0f / bitmap.getWidth();
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
	}
}
