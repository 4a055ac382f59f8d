// Stand-in for WiEngine's Director (see README, stubs/): runs the scene's frames, draws nothing.
package com.wiyun.engine.nodes;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.utils.ResourceDecoder;

public class Director implements GLSurfaceView.Renderer {

	public interface IDirectorLifecycleListener {
		void onDirectorEnded();
		void onDirectorPaused();
		void onDirectorResumed();
		void onDirectorScreenCaptured(String path);
		void onSurfaceChanged(int width, int height);
		void onSurfaceCreated();
		void onSurfaceDestroyed();
	}

	private static final Director sInstance = new Director();
	private static float sDefaultInDensity = 1;
	private static ResourceDecoder sDecoder;
	private final List<IDirectorLifecycleListener> listeners = new ArrayList<IDirectorLifecycleListener>();
	private Context context;
	private Scene scene;
	private boolean paused;
	private int surfaceHeight;
	// Uptime of the last frame; -1 makes the next frame a start, with no time passed
	private long lastFrame = -1;

	public static Director getInstance() {
		return sInstance;
	}

	/** The density that the art was made for; textures scale by the screen's density over it. */
	public static void setDefaultInDensity(float density) {
		sDefaultInDensity = density;
	}

	public static float getDefaultInDensity() {
		return sDefaultInDensity;
	}

	public static void setResourceDecoder(ResourceDecoder decoder) {
		sDecoder = decoder;
	}

	public static ResourceDecoder getResourceDecoder() {
		return sDecoder;
	}

	public void attachContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	// A listener is held until it is removed; nothing here reports lifecycle events, as the
	// project's listener methods are empty
	public void addLifecycleListener(IDirectorLifecycleListener listener) {
		listeners.add(listener);
	}

	public void removeLifecycleListener(IDirectorLifecycleListener listener) {
		listeners.remove(listener);
	}

	public void runWithScene(Scene scene) {
		this.scene = scene;
	}

	public void replaceScene(Scene scene) {
		this.scene = scene;
	}

	public Scene getRunningScene() {
		return scene;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		lastFrame = -1;
	}

	/** Drops the scene; a later runWithScene starts again. */
	public void end() {
		scene = null;
	}

	/** Touch points have y down from the top; GL points have y up from the bottom. */
	public WYPoint convertToGL(float x, float y) {
		return WYPoint.make(x, surfaceHeight - y);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		surfaceHeight = height;
	}

	/** Advances the running scene by the time since the last frame. */
	@Override
	public void onDrawFrame(GL10 gl) {
		if (paused || scene == null)
			return;
		long now = SystemClock.uptimeMillis();
		float delta = lastFrame < 0 ? 0 : (now - lastFrame) / 1000f;
		lastFrame = now;
		scene.tick(delta);
	}
}
