// Stand-in for WiEngine's FadeTo (see README, stubs/).
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Takes its target's alpha from one value to another, 0 to 255. */
public class FadeTo extends IntervalAction {
	private final int start, end;

	protected FadeTo(float duration, int start, int end) {
		super(duration);
		this.start = start;
		this.end = end;
	}

	public static FadeTo make(float duration, int start, int end) {
		return new FadeTo(duration, start, end);
	}

	@Override
	protected void update(Node target, float t) {
		target.setAlpha(Math.round(start + (end - start) * t));
	}

	@Override
	public FadeTo reverse() {
		return make(duration, end, start);
	}
}
