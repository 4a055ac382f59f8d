// Stand-in for WiEngine's Animate (see README, stubs/).
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;

/** Shows an animation's frames on a sprite, each for its duration. */
public class Animate extends IntervalAction {
	private final Animation animation;

	protected Animate(Animation animation) {
		super(animation.getDuration());
		this.animation = animation;
	}

	public static Animate make(Animation animation) {
		return new Animate(animation);
	}

	@Override
	protected void update(Node target, float t) {
		((Sprite) target).setTextureRect(animation.getFrameAt(t * duration));
	}
}
