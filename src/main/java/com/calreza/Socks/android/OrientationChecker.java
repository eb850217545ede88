/*
 * Reads the default display's rotation through the window service of gameData's context and
 * returns the Surface rotation constant, so callers can tell the two landscape turns apart; a
 * missing display also gives 0.
 */
package com.calreza.Socks.android;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/***
 * Reports the current display rotation: 1 for 90 degrees, 3 for 270 degrees,
 * 0 otherwise.
 */
public class OrientationChecker {
	public OrientationChecker() {}
	
	public int getOrientation(GameShared g) {
		WindowManager wManager = (WindowManager)g.context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wManager.getDefaultDisplay();
	    if(display != null){	    	
	    	int rotation = display.getRotation();
	    	if (rotation == Surface.ROTATION_90) {
	    		return Surface.ROTATION_90;	    	
	    	} else if (rotation == Surface.ROTATION_270) {
	    		return Surface.ROTATION_270;	    		
	    	}
	    }
	    return 0;
	}	
}
