// Stand-in for WiEngine's CallFunc (see README, stubs/).
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.utils.TargetSelector;

/** Calls a method of a target, found by its name, and ends at once. */
public class CallFunc extends Action {
	private final TargetSelector selector;

	protected CallFunc(Object target, String method) {
		selector = new TargetSelector(target, method + "()", null);
	}

	public static CallFunc make(Object target, String method) {
		return new CallFunc(target, method);
	}

	@Override
	public float step(Node target, float delta) {
		selector.invoke();
		return delta;
	}
}
