// Stand-in for WiEngine's TargetSelector (see README, stubs/).
package com.wiyun.engine.utils;

import java.lang.reflect.Method;

/** A method of a target, found by its signature: "name()" takes nothing, "name(float)" a delta. */
public class TargetSelector {
	private final Object target;
	private final Method method;

	public TargetSelector(Object target, String signature, Object[] arguments) {
		this.target = target;
		String name = signature.substring(0, signature.indexOf('('));
		try {
			method = signature.endsWith("()") ? target.getClass().getMethod(name)
					: target.getClass().getMethod(name, float.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(signature, e);
		}
		// The target may be a class that is not public
		method.setAccessible(true);
	}

	public void invoke(Object... arguments) {
		try {
			method.invoke(target, arguments);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
