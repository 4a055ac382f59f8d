// Stand-in for WiEngine's EventDispatcher (see README, stubs/).
package com.wiyun.engine.events;

import java.util.function.Predicate;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;

/**
 * Hands touches to the touch-enabled layers of the running scene, top first, until one takes it.
 * Gestures reach it from a GestureDetector; no layer here listens for them.
 */
public class EventDispatcher implements GestureDetector.OnGestureListener {
	private static final EventDispatcher sInstance = new EventDispatcher();

	public static EventDispatcher getInstance() {
		return sInstance;
	}

	private void dispatch(Predicate<Layer> handler) {
		Scene scene = Director.getInstance().getRunningScene();
		if (scene == null)
			return;
		for (int i = scene.getChildren().size() - 1; i >= 0; i--) {
			Node child = scene.getChildren().get(i);
			if (child instanceof Layer && ((Layer) child).isTouchEnabled() && handler.test((Layer) child))
				return;
		}
	}

	public void touchesBegan(MotionEvent e) {
		dispatch(l -> l.wyTouchesBegan(e));
	}

	public void touchesMoved(MotionEvent e) {
		dispatch(l -> l.wyTouchesMoved(e));
	}

	public void touchesEnded(MotionEvent e) {
		dispatch(l -> l.wyTouchesEnded(e));
	}

	public void touchesCancelled(MotionEvent e) {
		dispatch(l -> l.wyTouchesCancelled(e));
	}

	public void touchesPointerBegan(MotionEvent e) {
		dispatch(l -> l.wyTouchesPointerBegan(e));
	}

	public void touchesPointerEnded(MotionEvent e) {
		dispatch(l -> l.wyTouchesPointerEnded(e));
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
