// Stand-in for WiEngine's Action (see README, stubs/).
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Something a node runs over its frames. */
public abstract class Action {

	/** Back to the start, for a new run. */
	public void restart() {
	}

	/** Advances by delta seconds; returns the time left over once done, or -1 while running. */
	public abstract float step(Node target, float delta);

	public Object autoRelease() {
		return this;
	}
}
