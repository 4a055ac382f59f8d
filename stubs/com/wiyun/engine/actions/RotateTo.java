// Stand-in for WiEngine's RotateTo (see README, stubs/).
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Turns its target from one angle to another, in degrees. */
public class RotateTo extends IntervalAction {
	private final float start, end;

	protected RotateTo(float duration, float start, float end) {
		super(duration);
		this.start = start;
		this.end = end;
	}

	public static RotateTo make(float duration, float start, float end) {
		return new RotateTo(duration, start, end);
	}

	@Override
	protected void update(Node target, float t) {
		target.setRotation(start + (end - start) * t);
	}

	@Override
	public RotateTo reverse() {
		return make(duration, end, start);
	}
}
