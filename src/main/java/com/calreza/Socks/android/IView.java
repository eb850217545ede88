package com.calreza.Socks.android;

import javax.microedition.khronos.opengles.GL10;

/**
 * What ViewManager asks of the game's view. MainView is the one that forwards it to the native game.
 */
public interface IView {
	public void resetView();
	public void update(float interval);
	public void render(GL10 gl);
	public void updateDimensions();
	public void shake();
	public boolean goBack();
	public boolean getMenu();
	public void returnFromBackground();
	public void updateProduct(boolean s1, boolean s2, boolean s3);
	public void noLongerActive();
	public boolean touchEvent(CachedTouchEvent t);
	public void accelerometer(Vec3 a);
	public void saveState();
}
