/*
 * Actor that plays a TextureRegion animation: act advances elapsedTime, and draw copies the key
 * frame for that time into the inherited region before the parent draws it, so setAnimation must
 * run before the first draw.
 */
package com.welremex.puzzletoys;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

public class AnimatedActor extends ToysActor {
	public float elapsedTime = 0;
	private Animation<TextureRegion> animation = null;

	public void setAnimation(Animation<TextureRegion> animation) {
		this.animation = animation;

		TextureRegion textureRegion = animation.getKeyFrame(0);
		float width = textureRegion.getRegionWidth();
		float height = textureRegion.getRegionHeight();

		setSize(width, height);
		setOrigin(width / 2, height / 2);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		elapsedTime += delta;

		// The actor turns to face its velocity, e.g. veloX 0 and veloY 5 give 90 degrees; when it
		// is stationary the last rotation is kept.
		if (this.veloX != 0 || this.veloY != 0)
				this.setRotation(MathUtils.atan2(this.veloY, this.veloX) * MathUtils.radiansToDegrees);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		TextureRegion frame = animation.getKeyFrame(elapsedTime);
		region.setRegion(frame);
		super.draw(batch, parentAlpha);
	}

}
