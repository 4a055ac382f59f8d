// Stand-in for WiEngine's Animation (see README, stubs/).
package com.wiyun.engine.nodes;

import java.util.ArrayList;
import java.util.List;

import com.wiyun.engine.types.WYRect;

/** Frames, each a texture rect shown for its own duration. */
public class Animation {
	private final List<Float> durations = new ArrayList<Float>();
	private final List<WYRect> frames = new ArrayList<WYRect>();

	// The id and default delay go unused: each frame here is added with its duration
	public Animation(int id, float delay) {
	}

	public void addFrame(float duration, WYRect rect) {
		durations.add(duration);
		frames.add(rect);
	}

	public float getDuration() {
		float sum = 0;
		for (float d : durations)
			sum += d;
		return sum;
	}

	/** The frame shown at this time from the start. */
	public WYRect getFrameAt(float time) {
		int i = 0;
		while (i < frames.size() - 1 && (time -= durations.get(i)) >= 0)
			i++;
		return frames.get(i);
	}

	public Object autoRelease() {
		return this;
	}
}
