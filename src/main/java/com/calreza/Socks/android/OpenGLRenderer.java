/*
 * Drives the game loop on GLSurfaceView's render thread: building the renderer creates the shared
 * GameShared data and initialises ViewManager. Each frame waits until about 16 ms have passed,
 * passes the elapsed seconds to the controller, then clears and renders. Surface changes reset the
 * viewport and an orthographic projection from gameData's screen bounds, and surface creation sets
 * blending and texture state and loads textures.
 */
package com.calreza.Socks.android;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRenderer implements GLSurfaceView.Renderer {
	
	ViewManager controller = null;
	/**
	 * Uptime in ms of the last frame, shared by every renderer instance; 0 means no frame has run
	 * yet.
	 */
	static long m_gameTimer = 0;
	static int m_timerLoopMS = 16; 		// Approx 60 fps
	
	public OpenGLRenderer(Context context) {
		controller = ViewManager.getInstance();
		controller.gameData = new GameShared(context);
		controller.init();
	}
	
	public void onDrawFrame(GL10 gl) {
		long currentTime = SystemClock.uptimeMillis();
		// Backdating the first frame by 16 ms lets it run at once with a 16 ms interval.
		if (m_gameTimer == 0) { m_gameTimer = currentTime - m_timerLoopMS; }
		while (m_gameTimer > currentTime - m_timerLoopMS) {
			SystemClock.sleep(1);
			currentTime = SystemClock.uptimeMillis();
		}
		
		// clamp the frame interval to at most 50ms
		if (currentTime - m_gameTimer > 50) { m_gameTimer = currentTime - 50; }
		// Milliseconds become seconds; 20 ms elapsed gives 0.02, and a 200 ms stall is cut to 50
		// ms, giving 0.05.
		controller.update((currentTime - m_gameTimer)*0.001f);
		m_gameTimer = currentTime;

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		controller.render(gl);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {		
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
				
		// Must come before glOrthof, which reads the screen bounds this call stores in gameData.
		controller.updateDimensions(width, height);
		gl.glOrthof(	controller.gameData.screenLeft, 
						controller.gameData.screenLeft + controller.gameData.screenMaxX, 
						controller.gameData.screenBottom, 
						controller.gameData.screenBottom + controller.gameData.screenMaxY, 
						-1.0f, 1.0f);
		
		// default back to the model view matrix
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
	  
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f); 			// background colour	
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				
		gl.glEnable(GL10.GL_BLEND);
		// Source colour is added unscaled, so texture colours are expected to be premultiplied by
		// alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1.0f,1.0f,1.0f,1.0f);
				
		controller.gameData.loadTextures(gl);
	}	
}
