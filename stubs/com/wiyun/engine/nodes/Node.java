// Stand-in for WiEngine's Node (see README, stubs/): a tree of nodes with no drawing.
package com.wiyun.engine.nodes;

import java.util.ArrayList;
import java.util.List;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.utils.TargetSelector;

public class Node {
	private float x, y, anchorX = 0.5f, anchorY = 0.5f, scaleX = 1, scaleY = 1, rotation, width, height;
	private int alpha = 255, z;
	private final List<Node> children = new ArrayList<Node>();
	private final List<Action> actions = new ArrayList<Action>();
	private final List<TargetSelector> selectors = new ArrayList<TargetSelector>();

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(WYPoint p) {
		setPosition(p.x, p.y);
	}

	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public void setScale(float scale) {
		scaleX = scaleY = scale;
	}

	public void setScaleX(float scale) {
		scaleX = scale;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setContentSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void addChild(Node child) {
		addChild(child, 0);
	}

	/** Children are kept in drawing order: by z, and in the order added within one z. */
	public void addChild(Node child, int z) {
		child.z = z;
		int i = 0;
		while (i < children.size() && children.get(i).z <= z)
			i++;
		children.add(i, child);
	}

	public List<Node> getChildren() {
		return children;
	}

	public void runAction(Action action) {
		action.restart();
		actions.add(action);
	}

	public void schedule(TargetSelector selector) {
		selectors.add(selector);
	}

	/** One frame: scheduled selectors get the delta, actions step, then the children. */
	void tick(float delta) {
		for (TargetSelector s : selectors)
			s.invoke(delta);
		for (int i = 0; i < actions.size(); i++)
			if (actions.get(i).step(this, delta) >= 0)
				actions.remove(i--);
		for (Node child : children)
			child.tick(delta);
	}
}
