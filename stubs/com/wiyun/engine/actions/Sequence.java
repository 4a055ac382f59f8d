// Stand-in for WiEngine's Sequence (see README, stubs/).
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Runs its actions one after another; time left by one goes to the next. */
public class Sequence extends IntervalAction {
	private final Action[] actions;
	private int current;

	protected Sequence(Action... actions) {
		super(0);
		this.actions = actions;
	}

	public static Sequence make(Action... actions) {
		return new Sequence(actions);
	}

	@Override
	protected void update(Node target, float t) {
	}

	@Override
	public void restart() {
		current = 0;
		actions[0].restart();
	}

	@Override
	public float step(Node target, float delta) {
		while ((delta = actions[current].step(target, delta)) >= 0) {
			if (++current == actions.length)
				return delta;
			actions[current].restart();
		}
		return -1;
	}
}
