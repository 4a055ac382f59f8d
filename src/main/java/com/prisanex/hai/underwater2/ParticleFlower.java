package com.prisanex.hai.underwater2;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;

/**
 * The touch effect: a small, dense spray out in every direction from the touch point, for as
 * long as it emits.
 */
public class ParticleFlower extends ParticleSystem {

	public static ParticleFlower make() {
		ParticleFlower p = new ParticleFlower();
		p.setTexture(Texture2D.make("flower.png"));
		p.setEmissionRate(60);
		p.setDirectionAngle(90, 180);
		p.setParticlePositionVariance(5, 5);
		return p;
	}
}
