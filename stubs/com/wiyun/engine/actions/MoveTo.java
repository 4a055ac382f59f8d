// Stand-in for WiEngine's MoveTo (see README, stubs/).
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Moves its target in a straight line from one point to another. */
public class MoveTo extends IntervalAction {
	private final float startX, startY, endX, endY;

	protected MoveTo(float duration, float startX, float startY, float endX, float endY) {
		super(duration);
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	public static MoveTo make(float duration, float startX, float startY, float endX, float endY) {
		return new MoveTo(duration, startX, startY, endX, endY);
	}

	@Override
	protected void update(Node target, float t) {
		target.setPosition(startX + (endX - startX) * t, startY + (endY - startY) * t);
	}

	@Override
	public MoveTo reverse() {
		return make(duration, endX, endY, startX, startY);
	}
}
