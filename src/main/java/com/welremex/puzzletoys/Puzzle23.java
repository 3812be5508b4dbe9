/*
 * Runs a matching puzzle screen. show() builds a stage with four silhouettes in a two-by-two grid
 * and four draggable toys at the sides, and gives each toy its own drag listener. A toy dropped on
 * a silhouette whose getForceIndex equals the toy's getAnimalIndex snaps there, locks, plays a
 * sound and a star animation, and joins flaglist; a toy dropped on a non-matching silhouette is
 * sent back. Once flaglist holds all four toys, the ending sound plays and update() releases
 * tappable balloons. Back, next and the device back key stop the sounds and switch screens, and
 * dispose() releases the actors, the atlas and the stage.
 */
package com.welremex.puzzletoys;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;

public class Puzzle23 extends BaseScreen {
	
	private final BehappyToys game;
	
	private Texture backTexture,nextTexture,backgroundTexture;
	private TextureRegion backRegion,nextRegion;
	private ImageButton back,next;
	private OrthographicCamera camera;
	private TextureRegion siluetteRegion,toyRegion;
	private Sound click,ovazii,toyvoice1, toyvoice2, toyvoice3,toyvoice4;
	/**
	 * Volume passed to every Sound.play call in this screen, where 1.0 is full volume.
	 */
	float VOLUME =1.0f;
	private String[] animalNameAll;
	private TextureAtlas atlas,stars;
	/**
	 * Set in a toy's touchUp when the toy overlaps at least one silhouette; it decides whether a
	 * non-matching drop is sent back.
	 */
	boolean overForce;
	/**
	 * Counter for the toy-building loop in show(); toy i takes its region name from
	 * animalNameAll[i] and its start spot from i.
	 */
	int toyIndex;
	private ToysActor background,comm;
	private Siluette siluette;

	/**
	 * forceList keeps the silhouettes in b11..b14 order. toyList keeps the toys in creation order,
	 * and a toy's index there picks its voice and star spot. flaglist holds the correctly placed
	 * toys, and its size reaching animalNameAll.length marks the puzzle solved.
	 */
	private ArrayList<Siluette> forceList;
	private ArrayList<ToysCorrect> toyList, flaglist;
	/**
	 * Every spawned balloon is added and none is removed while the screen runs, so its size counts
	 * spawns and caps them at 21.
	 */
	private Array baloonlist;
	private Sound drop;
	/**
	 * spawnTimer accumulates frame time, but only after the puzzle is solved; each time it passes
	 * spawnInterval, one balloon is spawned.
	 */
	private float spawnInterval,spawnTimer;
	private TextureRegion[] frames;
	private Animation animation;
	private AnimatedActor star;
	private Array<TextureRegion> framesArray;

	public Puzzle23(BehappyToys game) {
		super(game);
		this.game = game;
		create();
	}
	@Override
	public void show() {

		game.getAssetManager().load("1slide/23atlas.atlas",
				TextureAtlas.class);
		// finishLoading blocks until the atlas is ready, so the atlas lookup below succeeds. The
		// sounds and other textures are fetched with get and no load, so they must already be in
		// the asset manager, or get throws.
		game.getAssetManager().finishLoading();
		mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
		Gdx.input.setInputProcessor(mainStage);
		// Catching the back key keeps Android from handling it; update() reacts to it instead.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);

		click = game.getAssetManager().get("sounds/hlop.ogg");
		ovazii = game.getAssetManager().get("sounds/ending.ogg");
		toyvoice1 =  game.getAssetManager().get("sounds/hlop.ogg");
		toyvoice2 =  game.getAssetManager().get("sounds/hlop.ogg");
		toyvoice3 =  game.getAssetManager().get("sounds/hlop.ogg");
		toyvoice4 =  game.getAssetManager().get("sounds/hlop.ogg");
		
		background = new ToysActor();
		backgroundTexture = game.getAssetManager().get("background/backgr10.png");
		backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		background.setTexture(backgroundTexture);
		background.setSize(1280, 640);
		background.setPosition(0, 80);
		mainStage.addActor(background);
		
		atlas = game.getAssetManager().get("1slide/23atlas.atlas");
		stars = game.getAssetManager().get("menu/stars.atlas");
		String siluettes[] = {"b11","b12","b13","b14"};
		forceList = new ArrayList<Siluette>() ;
		
		for(int i=0; i<siluettes.length ; i++){
			siluette = new Siluette(siluettes[i]);
			siluetteRegion = atlas.findRegion(siluettes[i]);
			siluetteRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			siluette.setTexture(siluetteRegion);
			// Shrinks the actor's current size by a factor of 1.3, for example 260 wide to 200;
			// toys use the same factor.
			siluette.setSize(siluette.getWidth()/1.3f, siluette.getHeight()/1.3f);
			// Centred origins are what the snap math in touchUp relies on.
			siluette.setOriginCenter();
			siluette.setRectangleBoundary();
			if(i==0) siluette.setPosition(330f,160f);
			if(i==1) siluette.setPosition(690f, 160f);
			if(i==2) siluette.setPosition(330f,410f);
			if(i==3) siluette.setPosition(690f, 410f);
			forceList.add(siluette);
			mainStage.addActor(siluette);
		}
		
	
		
		animalNameAll = new String[]{"a11","a12","a13","a14"};
		flaglist = new ArrayList<ToysCorrect>();
		toyList = new ArrayList<ToysCorrect>();
		toyIndex = 0;
		while (toyIndex < animalNameAll.length) {
			final ToysCorrect toy = new ToysCorrect(animalNameAll[toyIndex]);
			toyRegion = atlas.findRegion(animalNameAll[toyIndex] );  
			toyRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			toy.setTexture(toyRegion);
			toy.setSize(toy.getWidth()/1.3f, toy.getHeight()/1.3f);
			toy.setOriginCenter();
			// Indices 0 and 2 sit in the right column at x 1015, and 1 and 3 in the left column at
			// x 5; even indices are at y 360 and 130.
			if (toyIndex==0) toy.setPosition(1015f, 360f);
			if (toyIndex==1) toy.setPosition(5, 360f);
			if (toyIndex==2) toy.setPosition(1015f, 130f);
			if (toyIndex==3) toy.setPosition(5, 130f);
			toyList.add(toy);
			toy.setRectangleBoundary();
		
			toy.addListener(new InputListener() {
				 public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
						// Returning false stops scene2d from routing this touch's drag and up
						// events here, so a placed toy, whose dragable is cleared, ignores all
						// later touches.
						if (!toy.dragable) return false;
						
						 // Stores the local grab point and the stage touch point; touchUp uses
						 // both to send the toy back.
						 toy.offsetY = y;
						 toy.offsetX = x;
						 toy.originalX= event.getStageX();
						 toy.originalY= event.getStageY();
						 
					        // Keeps the toy fully inside w by h, with its bottom edge at or above
					        // 140.
					        if (toy.getX() < 0) toy.setX(0);
					        if (toy.getX() + toy.getWidth() > w) toy.setX(w- toy.getWidth());
					        if (toy.getY() < 140f) toy.setY(140f);
					        if (toy.getY() + toy.getHeight() > h) toy.setY(h- toy.getHeight());
				        return true;
				}
				public void touchDragged (InputEvent event, float x, float y, int pointer) {
					if (!toy.dragable) return; 
					// Moving by the change in local position keeps the grab point under the
					// finger. For example, grabbed at (40,30) with the next event at (55,28), the
					// toy moves by (15,-2).
					toy.moveBy(x-toy.offsetX, y - toy.offsetY);
					toy.addAction(Actions.scaleTo(1.1f, 1.1f));
					toy.toFront();
					
					if (toy.getX() < 0) toy.setX(0);
			        if (toy.getX() + toy.getWidth() > w) toy.setX(w- toy.getWidth());
			        if (toy.getY() < 140f) toy.setY(140f);
			        if (toy.getY() + toy.getHeight() > h) toy.setY(h- toy.getHeight());
				}
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					overForce = false;
					// Silhouettes are checked in forceList order. A non-matching overlap lets the
					// loop go on, so a toy lying over two silhouettes can still be placed by a
					// later match.
					for (final Siluette force : forceList){
				    if (toy.overlaps(force, false)) {
				    	
				    overForce=true;
					toy.toFront();
					toy.addAction(Actions.scaleTo(1.1f, 1.1f));
					
				    if (toy.getAnimalIndex()== force.getForceIndex()) {
				   // Aligns the centres. A silhouette at (330,160) with origin (100,80) and a toy
				   // with origin (90,70) give nx 340 and ny 170.
				   float nx = force.getOriginX() - toy.getOriginX()+ force.getX();
				   float ny = force.getOriginY() - toy.getOriginY()+ force.getY();
					// Clearing dragable means flaglist gets each toy at most once.
					toy.dragable=false;
					toy.addAction(Actions.moveTo(nx, ny, 0.2f));
					if(toy==toyList.get(0)){
						toyvoice1.play(VOLUME);
						toy.addAction(sequence(scaleTo(1.1f, 1.1f,0.2f),scaleTo(1f, 1f,0.2f)));
					}
					if(toy==toyList.get(1)){
						toyvoice2.play(VOLUME);
						toy.addAction(sequence(scaleTo(1.1f, 1.1f,0.2f),scaleTo(1f, 1f,0.2f)));
					}
					if(toy==toyList.get(2)){
						toyvoice3.play(VOLUME);
						toy.addAction(sequence(scaleTo(1.1f, 1.1f,0.2f),scaleTo(1f, 1f,0.2f)));
					}
					if(toy==toyList.get(3)){
						toyvoice4.play(VOLUME);
						toy.addAction(sequence(scaleTo(1.1f, 1.1f,0.2f),scaleTo(1f, 1f,0.2f)));
					}
					
					force.addAnimal(toy);
					flaglist.add(toy);
					
					// A new star is built for each placement from stars-atlas regions "0" to "11",
					// shown 0.17 s each and played once.
					star = new AnimatedActor();
					String[] frameNames = {"0","1", "2", "3","4","5","6","7","8","9","10","11"};
					frames = new TextureRegion[12];
					for (int i = 0; i < 12; i++) {
					    frames[i] =stars.findRegion(frameNames[i]);
					}
					
					
					framesArray = new Array (frames);
					
					animation = new com.badlogic.gdx.graphics.g2d.Animation(.17f, framesArray, com.badlogic.gdx.graphics.g2d.Animation.PlayMode.NORMAL);
					star.setAnimation(animation);
					// The star spot comes from the toy's index in toyList, not from the silhouette
					// it matched.
					if(toy==toyList.get(0))star.setPosition(280,160);
					if(toy==toyList.get(1))star.setPosition(640,160);
					if(toy==toyList.get(2))star.setPosition(280,420);
					if(toy==toyList.get(3))star.setPosition(640,420);
					star.setSize(star.getWidth()*0.9f, star.getHeight()*0.9f);
					star.setOriginCenter();
					star.setRectangleBoundary();
					// The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
					star.addAction(sequence(delay(animation.getAnimationDuration()),removeActor(star)));
					mainStage.addActor(star);
					star.toFront();
					
					 toy.addAction(sequence(scaleTo(1.1f, 1.1f,0.2f),scaleTo(1f, 1f,0.2f)));
					 
				   // The final placement plays the ending sound and also starts the balloon timer
				   // in update().
				   if (flaglist.size()==animalNameAll.length) ovazii.play(VOLUME);
				
					// Returning here skips the send-back and clamping below.
					return;
					}
					
					}
					}		
				    if (overForce){
				    // Sends the toy back to where it sat at touchDown, found as the stage touch
				    // point minus the grab offset. For example, a touch at stage (1050,400) with
				    // offset (35,40) gives (1015,360).
				    toy.addAction(Actions.moveTo(toy.originalX-toy.offsetX, toy.originalY-toy.offsetY, 0.2f));
					toy.addAction(Actions.scaleTo(1f, 1f));
					}
					
					 // A toy dropped over no silhouette stays where it lands, clamped to the same
					 // bounds as during the drag.
					 if (toy.getX() < 0) toy.setX(0);
				        if (toy.getX() + toy.getWidth() > w) toy.setX(w- toy.getWidth());
				        if (toy.getY() < 140f) toy.setY(140f);
				        if (toy.getY() + toy.getHeight() > h) toy.setY(h- toy.getHeight());
					}
			});
			mainStage.addActor(toy);

			toyIndex++;
		}

		drop = game.getAssetManager().get("sounds/sharik.ogg");
		baloonlist = new Array<BallooActor>();
		
		// Strip 80 px high across the bottom, drawn over the toys added before it.
		comm = new ToysActor();
		comm.setTexture((Texture)game.getAssetManager().get("menu/comm.jpg"));
		comm.setSize(1280,80);
		comm.setPosition(0,0);
		mainStage.addActor(comm);
		
		
		
		backTexture = game.getAssetManager().get("menu/back1.png");
		backTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		backRegion = new TextureRegion(backTexture);

		back = new ImageButton(new TextureRegionDrawable(backRegion));
		back.setSize(80, 80);
		back.setPosition(1100f, 630);
		back.addListener(new InputListener() {
			// touchUp is only delivered because touchDown returns true.
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				ovazii.stop();
				toyvoice1.stop(); toyvoice2.stop();toyvoice3.stop(); toyvoice4.stop();
				game.adsController.showInterstitial();
				game.setScreen(new MainMenu(game));
				

			}

			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				click.play(VOLUME);
				return true;
			}
		});
		mainStage.addActor(back);
	
		nextTexture = game.getAssetManager().get("menu/nextround.png");
		nextTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		nextRegion = new TextureRegion(nextTexture);
		next = new ImageButton(new TextureRegionDrawable(nextRegion));
		next.setSize(80, 80);
		next.setPosition(1190f, 630);
		next.addListener(new InputListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				 // Switches screens only while the button reports checked; a release that leaves
				 // it unchecked does nothing.
				 if(next.isChecked()){
				ovazii.stop();
				toyvoice1.stop(); toyvoice2.stop();toyvoice3.stop(); toyvoice4.stop();
				game.adsController.showInterstitial();
				game.setScreen(new Puzzle24(game));
				
				 }
			}
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				click.play(VOLUME);
				return true;
			}
		});
		mainStage.addActor(next);

		game.adsController.showAds(true);
		
		camera = new OrthographicCamera();
		camera.setToOrtho(false, h * viewWidth / viewHeight, h);
		spawnTimer = 0;
		// Seconds between balloons after the puzzle is solved.
		spawnInterval =0.95f;
	
	}
	
	
	@Override
	public void update(float delta) {
		// Mirrors the back button, except that no interstitial is shown.
		if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
			ovazii.stop();		
			toyvoice1.stop(); toyvoice2.stop();toyvoice3.stop(); toyvoice4.stop();
			game.setScreen(new MainMenu(game));
			
		}
	
		
		
		// The timer runs only once every toy is placed, so the first balloon appears 0.95 s after
		// the last toy is placed.
		if (flaglist.size() == animalNameAll.length) spawnTimer += delta;
		
		// once every toy is in place, release balloons until the limit is reached
		if(flaglist.size()==animalNameAll.length)
			
			
			if (baloonlist.size<21){
 			// Subtracting instead of zeroing carries the overshoot, so a timer of 1.00 leaves 0.05
 			// toward the next balloon; at most one balloon spawns per frame.
 			if (spawnTimer > spawnInterval) {
			spawnTimer -= spawnInterval;
			BallooActor b;
			b = new BallooActor(game);
			b.addListener(new InputListener() {
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					// A tapped balloon leaves the stage but stays in baloonlist, so it still
					// counts toward the limit of 21.
					b.remove();
					drop.play(VOLUME);
					 return true;
				}
				});
			baloonlist.add(b);
			mainStage.addActor(b);
			}
	        
           // Removes any stage actor whose x passes w or whose y passes h. This sweep runs only
           // while fewer than 21 balloons have been spawned.
           for (Actor a : mainStage.getActors()) {
        	   if (a.getX() > w || a.getY() > h) a.remove();
            	
          }
	       }
}


	@Override
	public void dispose() {
		background.destroy();
		back.remove();

		for(ToysCorrect toy :toyList){
			toy.destroy();
		}
		toyList.clear();
		for(Siluette force :forceList){
			force.destroy();
		}
		forceList.clear();
		for(ToysCorrect toy :flaglist){
			toy.destroy();
		}
		flaglist.clear();
		// Matches the load at the start of show().
		game.getAssetManager().unload("1slide/23atlas.atlas");
		
		baloonlist.clear();
		// The stage is disposed last, after the actors' own destroy calls.
		mainStage.dispose();
	}

}
