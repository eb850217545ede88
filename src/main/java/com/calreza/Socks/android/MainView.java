/*
 * Bridges the game view to the native library loaded as "ndksetup", passing it files, screen
 * geometry, input and per-frame calls, with shared settings kept in ViewManager's gameData. The
 * constructor runs the native setup in a fixed order: product flags, files directory, data load,
 * instance configuration, screen size, then the main sprite sheet, main font and game font, and
 * finally firstLoad and setupView. Each frame, update advances the native game and reads back an
 * int array of frame options. One option asks for the store screen, whose sprite sheet and two
 * fonts are loaded once on first request. render hands the native side the main texture and, when
 * available, the store texture before drawing.
 */
package com.calreza.Socks.android;

import android.view.MotionEvent;

import com.calreza.Socks.android.free.R;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class MainView implements IView {
	/**
	 * Becomes true once the store sprite sheet and fonts have been read in update; render offers a
	 * store texture to native code only after this, and nothing shown sets it back to false.
	 */
	private boolean storeLoaded = false;

	static { System.loadLibrary("ndksetup"); }
	public void resetView() { }

	private native void basicLoadData();
	private native void configureInstance();
	private native void setupView();
	private native void firstLoad();
	/**
	 * Arguments are, in order, gameData's screenMaxX, screenMaxY, screenFactor, screenLeft and
	 * screenBottom, as sent by updateDimensions.
	 */
	private native void setViewSize(float w, float h, float factor, float l, float b);
	private native void frameUpdate(float seconds);
	private native void frameRender();
	private native void nativeReturnFromBackground();

	private native void touchedAt(float x, float y);
	private native void touchEndedAt(float x, float y);
	private native void touchMovedTo(float x, float y);
	private native void touchAborted(float x, float y);

	private native boolean backPressed();
	private native void saveData();
	private native void setFilePath(String s);
	private native void addSpritesXML(String s);
	private native void bitmapFontFromString(String s, int i);
	private native void buildSpriteLookup(int x);
	private native void makeGameFont(float[] fontData);
	private native void setTextures(int m, int s, float scale);
	private native void nativeUpdateProduct(boolean s1, boolean s2, boolean s3,
			boolean s4, boolean s5, boolean s6, boolean s7, boolean s8,
			boolean s9);
	/**
	 * Native code writes its per-frame options into the given array; update passes
	 * gameData.frameSettings.
	 */
	private native void getFrameOptions(int[] frameBools);
	private native void storeViewAvailable();
	private native boolean needStoreTexture();
	
	private native void accelerometer(float x, float y, float z);
	
	public native void setIAPPriceString(int number, String identifier);
	public native void startIAPProcess(int number);
	public native void endIAPProcess(int number);

	public MainView() {
		updateProduct(true, false, false);
		// Native code is given the app's private files directory as an absolute path.
		setFilePath(ViewManager.getInstance().gameData.context.getFilesDir().getAbsolutePath());

		basicLoadData();
		
		configureInstance();		
		updateDimensions();

		//
		// Configure the basic sprite sheets
		//
		try (InputStream is = ViewManager.getInstance().gameData.context.getResources().openRawResource(R.raw.main_texture2x)) {
			// The whole raw resource is read into one buffer sized by available() and handed over
			// as a String; a failure is only printed, and construction goes on with the next step.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			addSpritesXML(new String(buffer));
			// Sheet slot 0 is the main sheet; the store sheet loaded in update uses slot 1.
			buildSpriteLookup(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try (InputStream is = ViewManager.getInstance().gameData.context.getResources().openRawResource(R.raw.mainfont)) {
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			// Font slot 2; the store's plain and outline fonts take slots 0 and 1.
			bitmapFontFromString(new String(buffer), 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//
		// Game fonts need to be dynamically constructed
		//
		makeGameFont(ViewManager.getInstance().gameData.gameFontConfig);		
		firstLoad();
		setupView();
	}

	/**
	 * interval is the elapsed time in seconds, as computed by the renderer.
	 */
	public void update(float interval) {
		frameUpdate(interval);
		
		// some core game options get speced via the update loop
		ViewManager.getInstance().gameData.initFrameSettings();
		// gameData first prepares frameSettings, then the native side fills it for this frame.
		getFrameOptions(ViewManager.getInstance().gameData.frameSettings);
		
		// check to see if the store view is opening
		if (ViewManager.getInstance().gameData.frameSettings[16] == 2) {
			
			if (storeLoaded == false) {
				try (InputStream is = ViewManager.getInstance().gameData.context.getResources().openRawResource(R.raw.store_texture)) {
					byte[] buffer = new byte[is.available()];
					is.read(buffer);
					addSpritesXML(new String(buffer));
					buildSpriteLookup(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try (InputStream is = ViewManager.getInstance().gameData.context.getResources().openRawResource(R.raw.plainfont)) {
					byte[] buffer = new byte[is.available()];
					is.read(buffer);
					bitmapFontFromString(new String(buffer), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try (InputStream is = ViewManager.getInstance().gameData.context.getResources().openRawResource(R.raw.outlinefont)) {
					byte[] buffer = new byte[is.available()];
					is.read(buffer);
					bitmapFontFromString(new String(buffer), 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				storeLoaded = true;
			}
			
			storeViewAvailable();
			ViewManager.getInstance().gameData.frameSettings[16] = 0;
		}
	}
	
	public void render(GL10 gl) {
		// -1 tells native code there is no store texture.
		int store = -1;

		if (storeLoaded == true) {
			if (ViewManager.getInstance().gameData.storeTexture != null) {
				store = ViewManager.getInstance().gameData.storeTexture.name;
			} else if (needStoreTexture() == true) {
				ViewManager.getInstance().gameData.loadStoreTexture(gl);
				store = ViewManager.getInstance().gameData.storeTexture.name;
			}
		}
		setTextures(ViewManager.getInstance().gameData.mainTexture.name, store, ViewManager.getInstance().gameData.mainTexture.textureMatrixScale);
		frameRender();
	}
	
	public void updateDimensions() {
		setViewSize(ViewManager.getInstance().gameData.screenMaxX,
				ViewManager.getInstance().gameData.screenMaxY,
				ViewManager.getInstance().gameData.screenFactor,
				ViewManager.getInstance().gameData.screenLeft,
				ViewManager.getInstance().gameData.screenBottom);
	}
	
	public void shake() {
	}
	
	public boolean goBack() {
		return backPressed();
	}

	public boolean getMenu() {
		return false;
	}

	public void returnFromBackground() {
		nativeReturnFromBackground();
	}
	
	/**
	 * s3 is passed in the s8 position. Every other native flag is fixed to false.
	 */
	public void updateProduct(boolean s1, boolean s2, boolean s3) {
		nativeUpdateProduct(s1,s2,false,false,false,false,false,s3,false);		
	}
	
	public void noLongerActive() { }
	
	/**
	 * DOWN, MOVE, UP and CANCEL are forwarded with the touch location; any other action is
	 * dropped, and the event is reported as handled in every case.
	 */
	public boolean touchEvent(CachedTouchEvent t) {
		switch (t.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchedAt(t.location.x, t.location.y);
			break;
		case MotionEvent.ACTION_MOVE:
			touchMovedTo(t.location.x, t.location.y);
			break;
		case MotionEvent.ACTION_UP:
			touchEndedAt(t.location.x, t.location.y);
			break;
		case MotionEvent.ACTION_CANCEL:
			touchAborted(t.location.x, t.location.y);
			break;
		}
		return true;
	}

	public void accelerometer(Vec3 a) {
		accelerometer(a.x, a.y, a.z);
	}
	
	public void saveState() {
		saveData();
	}	
}
