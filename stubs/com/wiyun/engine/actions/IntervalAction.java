// Stand-in for WiEngine's IntervalAction (see README, stubs/).
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** An action that takes a set time, updating its target as that time passes. */
public abstract class IntervalAction extends Action {
	protected final float duration;
	private float elapsed;

	protected IntervalAction(float duration) {
		this.duration = duration;
	}

	/** Sets the target to how it stands at t, from 0 at the start to 1 at the end. */
	protected abstract void update(Node target, float t);

	/** The action run backwards; the stand-in has it for the actions that run between two ends. */
	public IntervalAction reverse() {
		throw new UnsupportedOperationException(getClass().getSimpleName() + ".reverse");
	}

	@Override
	public void restart() {
		elapsed = 0;
	}

	@Override
	public float step(Node target, float delta) {
		elapsed += delta;
		update(target, duration <= 0 ? 1 : Math.min(1, elapsed / duration));
		return elapsed < duration ? -1 : elapsed - duration;
	}
}
