// Stand-in for WiEngine's RepeatForever (see README, stubs/).
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Starts its action again each time it ends, carrying the time left over. */
public class RepeatForever extends Action {
	private final IntervalAction action;

	protected RepeatForever(IntervalAction action) {
		this.action = action;
	}

	public static RepeatForever make(IntervalAction action) {
		return new RepeatForever(action);
	}

	@Override
	public void restart() {
		action.restart();
	}

	@Override
	public float step(Node target, float delta) {
		while ((delta = action.step(target, delta)) >= 0)
			action.restart();
		return -1;
	}
}
