package com.prisanex.hai.underwater2;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;

/**
 * The ambient drift: a sparse, endless stream rising from along the bottom edge. MyLayer places
 * it at the bottom centre.
 */
public class ParticleSnow extends ParticleSystem {

	public static ParticleSnow make() {
		ParticleSnow p = new ParticleSnow();
		p.setTexture(Texture2D.make("snow.png"));
		p.setEmissionRate(4);
		// Straight up, a little either way
		p.setDirectionAngle(90, 10);
		// Spread across the whole screen width
		p.setParticlePositionVariance(Wallpaper.widthSize / 2, 0);
		return p;
	}
}
