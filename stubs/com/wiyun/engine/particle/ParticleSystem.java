// Stand-in for WiEngine's ParticleSystem (see README, stubs/): keeps an emitter's settings and
// whether it emits; it simulates and draws no particles.
package com.wiyun.engine.particle;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.opengl.Texture2D;

public class ParticleSystem extends Node {
	private Texture2D texture;
	private float emissionRate, angle, angleVar, posVarX, posVarY;
	private boolean active = true;

	public void setTexture(Texture2D texture) {
		this.texture = texture;
	}

	/** Particles a second. */
	public void setEmissionRate(float rate) {
		emissionRate = rate;
	}

	/** Degrees: 0 is to the right, 90 up. */
	public void setDirectionAngle(float angle, float variance) {
		this.angle = angle;
		angleVar = variance;
	}

	/** How far from the position, either way, a particle may start. */
	public void setParticlePositionVariance(float x, float y) {
		posVarX = x;
		posVarY = y;
	}

	/** Starts emitting afresh. */
	public void resetSystem() {
		active = true;
	}

	public void stopSystem() {
		active = false;
	}
}
