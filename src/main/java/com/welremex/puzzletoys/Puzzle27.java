/*
 * Runs one round of a shape-matching puzzle: four draggable toy pictures start at the screen
 * edges, and each must be dropped onto the one of four silhouettes whose index matches it. show
 * builds the whole stage. It loads this round's atlas synchronously and takes the other sounds and
 * textures from the asset manager, which must already hold them. Drag listeners on each toy keep
 * it inside the play area, snap a matching drop onto its silhouette with a sound and a short star
 * animation, and send a mismatched drop back to where it was grabbed. Each placed toy goes into
 * flaglist, and once all four are there, update spawns tappable balloons until 21 have appeared.
 * The back and next buttons and the device back key stop the sounds and switch screens.
 */
package com.welremex.puzzletoys;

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

public class Puzzle27 extends BaseScreen {

	 private final BehappyToys game;
	 /**
	  * Set by each toy's touchUp when the dropped toy overlaps any silhouette; it is shared by all
	  * four listeners and reset at the start of every drop.
	  */
	 boolean overForce;
	 private ToysActor background;
	 private ToysActor comm;
	 private TextureAtlas atlas,stars;
	 /**
	  * Holds every balloon spawned after completion; tapping a balloon takes it off the stage but
	  * not out of this list, so the size counts all balloons ever spawned and caps them at 21.
	  */
	 private Array baloonlist;
	 
	 float VOLUME = 1;

     /**
      * Seconds gathered toward the next balloon; it grows only once all toys are placed.
      */
     private float spawnTimer;
	 private float spawnInterval;
	 private Sound click;
	 private Sound ovazii;
	 private Sound toyvoice1;
	 private Sound toyvoice2;
	 private Sound toyvoice3;
	 private Sound toyvoice4;
	 private Sound drop;

	 private TextureRegion siluetteRegion, toyRegion;
	
	 private TextureRegion[] frames;
	 private Array<TextureRegion> framesArray;
	 private Animation animation;
	 private AnimatedActor star;
	
	 private ArrayList<ToysCorrect> toyList;
	 private ArrayList<Siluette> forceList;
	 /**
	  * Toys already snapped onto their silhouettes, in the order placed; when its size reaches
	  * animalNameAll.length the round is complete.
	  */
	 private ArrayList<ToysCorrect> flaglist;
	
	 private String[] animalNameAll;
	 private Siluette siluette;
	 int index;
	 private ImageButton next,back;
	 private Texture nextTexture,backTexture,backgroundTexture;
	
	 private OrthographicCamera camera;

	public Puzzle27(BehappyToys game) {
		super(game);
		this.game = game;

		this.create();
	}

	@Override
	public void show() {
		// Only this round's atlas is loaded here, and finishLoading blocks until it is ready;
		// every other asset fetched below with get must already be loaded, or get fails.
		game.getAssetManager().load("1slide/27atlas.atlas", TextureAtlas.class);
		game.getAssetManager().finishLoading();

		// Virtual width follows the view's aspect ratio at height h; for example, h of 720 with a
		// 16:9 view gives 1280 by 720.
		mainStage = new Stage(new FitViewport(this.h * this.viewWidth / this.viewHeight, this.h));
		Gdx.input.setInputProcessor(mainStage);
		Gdx.input.setCatchKey(Input.Keys.BACK, true);

		 click = game.getAssetManager().get("sounds/hlop.ogg");
		 ovazii = game.getAssetManager().get("sounds/ending.ogg");
		 // The four toy voices and click are the same loaded sound, so stopping any voice later
		 // also stops a playing click.
		 toyvoice1=game.getAssetManager().get("sounds/hlop.ogg");
		 toyvoice2=game.getAssetManager().get("sounds/hlop.ogg");
		 toyvoice3=game.getAssetManager().get("sounds/hlop.ogg");
		 toyvoice4=game.getAssetManager().get("sounds/hlop.ogg");
		 //background
	 	background = new ToysActor();		
		 backgroundTexture = game.getAssetManager().get("background/backgr11.png");
		
		backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		background.setTexture(backgroundTexture);
		// The background fills 1280 by 640 above the 80-pixel bar comm, which is drawn at y 0.
		background.setSize(1280, 640);
		background.setPosition(0, 80);
		mainStage.addActor(background);
		
		 atlas = game.getAssetManager().get("1slide/27atlas.atlas");
		 stars = game.getAssetManager().get("menu/stars.atlas");
		
		// The four silhouettes form a 2 by 2 grid at x 330 and 690 and y 160 and 410, in array
		// order.
		String[] siluetteNames = new String[] { "b11", "b12", "b13", "b14"};
		
	    this.forceList = new ArrayList<Siluette>();
	    for (int i = 0; i < siluetteNames.length; i++) {
	                this.siluette = new Siluette(siluetteNames[i]);
			        siluetteRegion = this.atlas.findRegion(siluetteNames[i]);
    			    siluetteRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
	            	this.siluette.setTexture(siluetteRegion);
            		// Dividing by 1.3 shrinks each picture to about 77 percent; for example, a
            		// 260-pixel region becomes 200.
            		this.siluette.setSize(this.siluette.getWidth() / 1.3f, this.siluette.getHeight() / 1.3f);
            		this.siluette.setOriginCenter();
               		this.siluette.setRectangleBoundary();

					if(i == 0)this.siluette.setPosition(330, 160);
					if(i == 1)this.siluette.setPosition(690, 160);
					if(i == 2)this.siluette.setPosition(330, 410);
					if(i == 3)this.siluette.setPosition(690, 410);
					
            		this.forceList.add(this.siluette);
            		mainStage.addActor(this.siluette);
	    }
	    
		this.animalNameAll = new String[]{"a11","a12","a13","a14"};
		
		this.flaglist = new ArrayList<ToysCorrect>();
		this.toyList = new ArrayList<ToysCorrect>();
		
		// index is a field reused as the loop counter; the listeners capture the final local toy
		// instead, because index is 4 once the loop ends.
		for (this.index = 0; this.index < this.animalNameAll.length; this.index++) {

			final ToysCorrect toy = new ToysCorrect(this.animalNameAll[this.index]);
			this.toyRegion = this.atlas.findRegion(this.animalNameAll[this.index]);
            this.toyRegion.getTexture().setFilter(TextureFilter.Linear,TextureFilter.Linear);
            toy.setTexture(this.toyRegion);
            
            toy.setSize(toy.getWidth() / 1.3f, toy.getHeight() / 1.3f);
            toy.setOriginCenter();
            // Toys start in two columns at the screen edges, x 5 and 1015, at heights 130 and 360.
            if(this.index == 0)toy.setPosition(1015, 360);
            if(this.index == 1)toy.setPosition(5, 360);
            if(this.index == 2)toy.setPosition(1015, 130);
            if(this.index == 3)toy.setPosition(5, 130);
            
            this.toyList.add(toy);
            toy.setRectangleBoundary();
            toy.addListener(new InputListener() {

     			@Override
    			public boolean touchDown(InputEvent event, float x, float y,
    					int pointer, int button) {
     				// Returning false for a placed toy means scene2d sends this listener no
     				// touchDragged or touchUp for that touch, so a placed toy can't be picked up
     				// or counted twice.
     				if(!toy.dragable){
    					return false;
     				}
    				// The offset is the touch point in the toy's own coordinates; the stage touch
    				// minus the offset later gives the toy's position at grab time.
    				toy.offsetX = x;
    				toy.offsetY = y;
    				toy.originalX = event.getStageX();
    				toy.originalY = event.getStageY();
    				
    				// Clamps the toy to x from 0 to w minus its width and y from 140 to h minus
    				// its height; the same four checks run after every drag step and every drop.
    				if(toy.getX()<0)toy.setX(0);
					if(toy.getX()+toy.getWidth()>w)toy.setX(w-toy.getWidth());
					if(toy.getY()<140)toy.setY(140);
					if(toy.getY()+toy.getHeight()>h)toy.setY(h-toy.getHeight());
					
    				return true;
    			}

                @Override
    			public void touchDragged(InputEvent event, float x, float y,
    					int pointer) {
     				if(!toy.dragable){
    					return;
     				}
    				// Moving by the difference from the grab offset keeps the same point of the
    				// toy under the finger.
    				toy.moveBy(x - toy.offsetX, y - toy.offsetY);
    				toy.addAction(Actions.scaleTo(1.1f, 1.1f));
    				toy.toFront();//для наложения
    				
    				if(toy.getX()<0)toy.setX(0);
					if(toy.getX()+toy.getWidth()>w)toy.setX(w-toy.getWidth());
					if(toy.getY()<140)toy.setY(140);
					if(toy.getY()+toy.getHeight()>h)toy.setY(h-toy.getHeight());
    	
    			}

    			@Override
    			public void touchUp(InputEvent event, float x, float y,
    					int pointer, int button) {

					// Silhouettes are checked in list order; the first overlapping one with a
					// matching index takes the toy and ends the method, so later overlaps are
					// ignored.
					overForce =false;
					for(Siluette force: forceList){
						if(toy.overlaps(force,false)){
							overForce =true;
							toy.toFront();
							toy.addAction(Actions.scaleTo(1.1f, 1.1f));						
							if(toy.getAnimalIndex()==force.getForceIndex()){	
		            		// These place the toy so its origin sits on the silhouette's origin.
		            		// Both origins are centred, so the centres coincide: x = force.x +
		            		// force.originX − toy.originX.
		            		float newX = force.getOriginX()-toy.getOriginX()+force.getX();
		            		float newY = force.getOriginY()-toy.getOriginY()+force.getY();
		            		// Clearing dragable makes any later touchDown on this toy return
		            		// false.
		            		toy.dragable=false;
		            		toy.addAction(Actions.moveTo(newX, newY,0.2f));
			            	if(toy==toyList.get(0)){toyvoice1.play(VOLUME);toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),Actions.scaleTo(1f,1f,0.2f)));}
	            			if(toy==toyList.get(1)){toyvoice2.play(VOLUME);toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),Actions.scaleTo(1f,1f,0.2f)));}
	            			if(toy==toyList.get(2)){toyvoice3.play(VOLUME);toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),Actions.scaleTo(1f,1f,0.2f)));}
	            			if(toy==toyList.get(3)){toyvoice4.play(VOLUME);toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),Actions.scaleTo(1f,1f,0.2f)));}
	            			
		            		force.addAnimal(toy);

		            		flaglist.add(toy);
		            		 
				          //анимация звезды
	            			 star = new AnimatedActor();
	            			 
	            			 String[] starNames = { 	"0", "1","2","3", "4","5", "6","7","8" , "9","10","11"};

	            			 frames = new TextureRegion[12];
                                 for (int i = 0; i < 12; i++) {
								 frames[i] = stars.findRegion(starNames[i]);
							 }
							 framesArray = new Array<TextureRegion>(frames);
							 animation = new Animation(0.17f, framesArray,Animation.PlayMode.NORMAL);

							 star.setAnimation(animation);

							 // The star's position is chosen by which toy was placed, not by the
							 // silhouette it landed on.
							 if(toy==toyList.get(0))star.setPosition(280,160);
						     if(toy==toyList.get(1))star.setPosition(640,160);
						     if(toy==toyList.get(2))star.setPosition(280,420);
						     if(toy==toyList.get(3))star.setPosition(640,420);
							 
               				star.setSize(star.getWidth()*0.9f, star.getHeight()*0.9f);
               				star.setOriginCenter();
               				
               				star.setRectangleBoundary();
               				// The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
               				star.addAction(Actions.sequence(	Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
               				mainStage.addActor(star);
               				star.toFront();

			            	toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f),Actions.scaleTo(1f,1f,0.2f)));
			               		
			            	// Each toy enters flaglist at most once, so the ending sound plays
			            	// only on the fourth placement.
			            	if(flaglist.size() ==animalNameAll.length){
								ovazii.play(VOLUME);
							}
			            	
    					return;
	            		}}
					}
					// Reached when the toy overlapped silhouettes that did not match it: it glides
					// back to its grab position, originalX minus offsetX, and its scale resets. A
					// drop clear of all silhouettes leaves the toy where it landed.
					if(overForce){
						toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX,toy.originalY - toy.offsetY, 0.2f));
						toy.addAction(Actions.scaleTo(1f, 1f));
					}

					if(toy.getX()<0)toy.setX(0);
					if(toy.getX()+toy.getWidth()>w)toy.setX(w-toy.getWidth());
					if(toy.getY()<140)toy.setY(140);
					if(toy.getY()+toy.getHeight()>h)toy.setY(h-toy.getHeight());
    			}
    		});
            mainStage.addActor(toy);
          	}
		
		drop=game.getAssetManager().get("sounds/sharik.ogg");
		
	    this.baloonlist = new Array();

		comm = new ToysActor();
		comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
		comm.setSize(1280, 80);
		comm.setPosition(0,0);
		mainStage.addActor(comm);
		
		backTexture = game.getAssetManager().get("menu/back1.png");
		backTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
		back.setSize(80,80);
		back.setPosition(1100, 630);
		back.addListener(new InputListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {

				ovazii.stop();
				
				 toyvoice1.stop();
				 toyvoice2.stop();
				 toyvoice3.stop();
				 toyvoice4.stop();

				// The interstitial is requested before the switch to the main menu.
				game.adsController.showInterstitial();
				game.setScreen(new MainMenu(game)); }

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
		        click.play(VOLUME);
				return true;
			}
			
		});
		mainStage.addActor(back);
		
		nextTexture = game.getAssetManager().get("menu/nextround.png");
		nextTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
		next.setSize(80,80);
		next.setPosition(1190, 630);
		next.addListener(new InputListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
		// Leaves for the next puzzle only while the button reports itself checked.
		if (next.isChecked()){
			ovazii.stop();

					 toyvoice1.stop();
					 toyvoice2.stop();
					 toyvoice3.stop();
					 toyvoice4.stop();

				game.adsController.showInterstitial();
					game.setScreen(new Puzzle(game)); }}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				click.play(VOLUME);
				return true;
			}
			
		});
		mainStage.addActor(next);
		
		game.adsController.showAds(true);

		//camera
		camera = new OrthographicCamera();
		camera.setToOrtho(false, this.h * this.viewWidth / this.viewHeight,this.h);

		// The first balloon comes once spawnTimer passes 0.95 s after completion.
		this.spawnTimer = 0;
        this.spawnInterval = 0.950f;
	}

	@Override
	public void update(float delta) {
		 // show catches the device back key, so it is handled only here: the sounds stop and the
		 // main menu opens, without the interstitial that the back button requests.
		 if (Gdx.input.isKeyJustPressed(Input.Keys.BACK))
		 { 	ovazii.stop();
				
		 	 toyvoice1.stop();
		 	 toyvoice2.stop();
		 	 toyvoice3.stop();
		 	 toyvoice4.stop();

		 	game.setScreen(new MainMenu(game));
		 }

		if (flaglist.size() == animalNameAll.length) this.spawnTimer += delta;
		if(flaglist.size() == animalNameAll.length) {
			 // Worked example: at one balloon per 0.95 s, the 21st appears about 20 s after
			 // completion, and then both spawning and the sweep below stop.
			 if (baloonlist.size < 21) {

                 if (this.spawnTimer > this.spawnInterval) {
				     // Subtracting instead of zeroing keeps the average rate at one per 0.95 s.
				     this.spawnTimer -= this.spawnInterval;

				     final BallooActor b = new BallooActor(this.game);

				     b.addListener(new InputListener() {
					     public boolean touchDown(InputEvent event, float x, float y,
						                          int pointer, int button) {
						     b.remove();
						     drop.play(VOLUME);
						     return true;
					     }
				     });
				     baloonlist.add(b);
				     mainStage.addActor(b);
			     }
			 // Sweeps every stage actor, not only balloons, and drops any whose x exceeds w or
			 // whose y exceeds h; it runs only while fewer than 21 balloons have spawned.
			 for (Actor b : mainStage.getActors()){
			 if(b.getX()>this.w || b.getY()>this.h  )b.remove();		 }
		}
		}
	}
	
	@Override
	public void dispose() {
		// Destroys the actors the screen built, unloads only the atlas loaded in show, and
		// disposes the stage last; the shared sounds and textures stay loaded.
		background.destroy();
		back.remove();
		 for(ToysCorrect toy : toyList){
				toy.destroy();
		}
		 toyList.clear();
		 for(Siluette s : forceList){
				s.destroy();
		}
		 forceList.clear();
		 for(ToysCorrect x : flaglist){
				x.destroy();
		}
		 flaglist.clear();
				game.getAssetManager().unload("1slide/27atlas.atlas");
		     	baloonlist.clear();
	

		 mainStage.dispose();

		
	}
}
