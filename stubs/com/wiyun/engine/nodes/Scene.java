// Stand-in for WiEngine's Scene (see README, stubs/).
package com.wiyun.engine.nodes;

/** The root node that the Director runs. */
public class Scene extends Node {
	public static Scene make() {
		return new Scene();
	}
}
