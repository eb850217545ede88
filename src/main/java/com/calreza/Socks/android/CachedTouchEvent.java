package com.calreza.Socks.android;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * A touch taken on the UI thread and handed to the view later on the GL thread. location is in the
 * game's coordinates, those of OpenGLRenderer's glOrthof, with y pointing up.
 */
public class CachedTouchEvent {
	private int action;
	public PointF location;

	public CachedTouchEvent(MotionEvent event, GameShared g) {
		action = event.getAction();
		location = new PointF(g.screenLeft + event.getX() / g.screenFactor,
				g.screenBottom + g.screenMaxY - event.getY() / g.screenFactor);
	}

	public int getAction() {
		return action;
	}
}
