package com.welremex.puzzletoys;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BallooActor extends ToysActor{

	private final BehappyToys game;
	private TextureAtlas bubbleAtlas;
	private TextureRegion balloonRegion;
	public float time, aspeed, afrequency, aamplitude, ainitial;

	public BallooActor(BehappyToys game){

		this.game = game;
		// Each balloon draws its own motion, e.g. aspeed 60 to 240 units per second, aamplitude
		// 45 to 210, ainitial 125 to 1050.
		this.aspeed = MathUtils.random(0.5f, 2.0f) * 120;
		this.afrequency = MathUtils.random(0.5f, 0.7f) * 1;
		this.aamplitude = MathUtils.random(0.9f, 4.2f) * 50;
		this.ainitial = MathUtils.random(0.5f, 4.2f) * 250;
		this.time = 0;

		bubbleAtlas = game.getAssetManager().get("menu/bubbleatlas.atlas");

		String[] shar = new String[] { "a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8", "a9", "a10", "a11", "a12", "a13", "a14", "a15", "a16", "a17", "a18", "a19", "a20"  };
		// the list is backed by the array, so shuffling it reorders shar
		List<String> shr = Arrays.asList(shar);
		Collections.shuffle(shr);
		for (int j = 0; j < 20; j++) {
			String numShar = shar[j];
			balloonRegion = bubbleAtlas.findRegion(numShar);
			this.setTexture(balloonRegion);
			this.addAction(Actions.alpha(1f));
			this.setPosition(-500, -500);
			this.setZIndex(1000);
		}

	}

	@Override
	public void act(float delta) {

		super.act(delta);
		this.time += delta;
		// The balloon rises linearly from y = 70 while x sways. One sway cycle spans 500 /
		// afrequency units of height, e.g. about 833 at 0.6.
		float y = this.aspeed * this.time + 70f;

		this.setPosition(-(this.ainitial + this.aamplitude * MathUtils.sin(this.afrequency * y * 6.28f / 500f) - 990), y);

	}

	public void disposeAtlas(){
		this.bubbleAtlas.dispose();
	}

}
