/*
 * A drag-and-drop matching puzzle screen that shows four silhouettes and four toys, where each toy
 * must be dropped on the silhouette whose index matches its own. show builds the whole scene and
 * wires a touch listener to every toy. A correct drop locks the toy onto the silhouette, plays a
 * sound and briefly shows a star animation. flaglist is the shared state that ties things
 * together: once it holds all four toys, touchUp plays the ending sound and update starts spawning
 * poppable balloons. The back and next buttons and the device back key stop the sounds and switch
 * to another screen.
 */
package com.welremex.puzzletoys;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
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

public class Puzzle12 extends BaseScreen {
/**
 * Every play call on this screen passes this value as its volume.
 */
float VOLUME=1;
	private final BehappyToys game;
	private Sound click, ovazii, drop, toyvoice1, toyvoice2, toyvoice3, toyvoice4;
	private ToysActor background,comm;
	private ImageButton back,next;
	private Siluette siluette;
	/**
	 * The silhouettes that touchUp tests each dropped toy against.
	 */
	private ArrayList<Siluette> forceList;
	/**
	 * flaglist gains a toy on each correct drop, and its size reaching animalNameAll.length marks
	 * the puzzle as solved. toyList keeps creation order, and a toy's position in it picks its
	 * voice and its star position.
	 */
	private ArrayList<ToysCorrect> flaglist,toyList;
	/**
	 * Grows by one per spawned balloon and is only cleared in dispose, so its size counts every
	 * balloon spawned, including popped ones.
	 */
	private Array baloonlist;
	int toyIndex;
	private Texture backgroundTexture,backTexture,nextTexture;
	private TextureRegion siluetteRegion,toyRegion;
	private TextureAtlas atlas,stars;
	private String[] animalNameAll;
	
	/**
	 * Set during touchUp when the released toy overlaps any silhouette, whether or not it matches.
	 */
	boolean overForce;
	
     /**
      * Seconds accumulated toward the next balloon spawn. The unused remainder is kept so that
      * spawns stay on an even rhythm.
      */
     private float spawnTimer;
     private float spawnInterval;
	private OrthographicCamera camera;
	private TextureRegion[] frames;
    private Animation animation;
    private Array<TextureRegion>  framesArray;
    private AnimatedActor star;
	public Puzzle12 (BehappyToys game) {
		super (game);
		this.game = game;
		create();
	}
	@Override
	public void show() {
		// finishLoading blocks until the atlas is ready, so the get calls below cannot run before
		// it exists. The sounds, textures and stars atlas are fetched with get only, so they must
		// already be loaded in the manager.
		game.getAssetManager().load("1slide/12atlas.atlas", TextureAtlas.class);
		game.getAssetManager().finishLoading();
		// The stage's world width is h scaled by viewWidth/viewHeight, so the scene keeps that
		// aspect ratio at any screen size.
		mainStage=new Stage(new FitViewport (h*viewWidth/viewHeight, h));
		Gdx.input.setInputProcessor(mainStage);
		// Catching the back key keeps the system from handling it, so update can route it to the
		// main menu.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        toyvoice1=game.getAssetManager().get("sounds/hlop.ogg");
		toyvoice2=game.getAssetManager().get("sounds/hlop.ogg");
		toyvoice3=game.getAssetManager().get("sounds/hlop.ogg");
		toyvoice4=game.getAssetManager().get("sounds/hlop.ogg");
		//фон
			background=new ToysActor();
		//сглаживание
		backgroundTexture=game.getAssetManager().get("background/backgr7.png");
		backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		 background.setTexture(backgroundTexture);
		 //размер фона
		 background.setSize(1280, 640);
				 // положение на экрана
			background.setPosition(0, 80);
			 mainStage.addActor(background);
			 //атласы
			 atlas= game.getAssetManager().get("1slide/12atlas.atlas");
			 stars= game.getAssetManager().get("menu/stars.atlas");
			 
				 //тени животных
				 
				 String[] silueteAll={"b11",
			        		"b12",
			        		"b13",
			        		"b14"};
				 forceList= new ArrayList<Siluette>();
				// Builds the four silhouettes in a 2x2 grid. Two of them sit at x 330 and two at x
				// 690, with rows at y 160 and y 410.
				for (int i=0;i<4;i++){
					siluette=new Siluette(silueteAll[i]);
			 	 siluetteRegion = atlas.findRegion(silueteAll[i]);
			 	siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			 	siluette.setTexture(siluetteRegion);
		        // Shrinks whatever size setTexture gave the silhouette by 1.3. For example,
		        // 260x260 becomes 200x200.
		        siluette.setSize(siluette.getWidth()/1.3f, siluette.getHeight()/1.3f);
		        siluette.setOriginCenter();
		        siluette.setRectangleBoundary();
		        if (i==0) {
		       siluette.setPosition(330, 160); }
		        if (i==1) {
				       siluette.setPosition(690, 160); }
		        if (i==2) {
				       siluette.setPosition(330, 410); }
		        if (i==3) {
				       siluette.setPosition(690, 410); }
				       // A silhouette's position in forceList has no effect on matching. touchUp
				       // scans the whole list.
				       forceList.add(siluette);
				 mainStage.addActor(siluette);
				 
				}
				//сюда вписать название животных
				animalNameAll=new String[]{"a11",
		        		"a12",
		        		"a13",
		        		"a14"};
				 flaglist=new ArrayList<ToysCorrect>();
				 toyList = new ArrayList<ToysCorrect>();
				    toyIndex=0;
				    // Creates one draggable toy per name. Two toys start at the left edge (x 5)
				    // and two at the right (x 1015), outside the silhouette grid.
				    while (toyIndex<animalNameAll.length)
				    {
				    	 ToysCorrect toy = new ToysCorrect(animalNameAll[toyIndex]);
				     toyRegion = atlas.findRegion(animalNameAll[toyIndex]);
				     toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				     toy.setTexture(toyRegion);
				     toy.setSize(toy.getWidth()/1.3f, toy.getHeight()/1.3f);
				     toy.setOriginCenter();
				      if (toyIndex==0) {
				    	  toy.setPosition(1015, 360);
				      }
				      if (toyIndex==1) {
				    	  toy.setPosition(5, 360);
				      }
				      if (toyIndex==2) {
				    	  toy.setPosition(1015, 130);
				      }
				      if (toyIndex==3) {
				    	  toy.setPosition(5, 130);
				      }
				      toyList.add(toy);
				      toy.setRectangleBoundary();
				    toy.addListener(new InputListener() {
				    @Override
				    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				    // Returning false for a locked toy means the stage sends it no drag or release
				    // events, so placed toys stay put.
				    if(!toy.dragable) return false;
				    // The touch point in the toy's local coordinates is stored so the drag keeps
				    // the same grip point under the finger. The stage point is stored so touchUp
				    // can work out where the toy started.
				    toy.offsetY=y;
				  toy.offsetX=x;
				  toy.originalX=event.getStageX();
				    toy.originalY=event.getStageY();
				   // Clamps the toy to the area from x 0 to w minus its width, and from y 140 (60
				   // above the 80-high bottom bar) to h minus its height.
				   if (toy.getX()<0) toy.setX(0);
				    if (toy.getX()+toy.getWidth()>w) toy.setX(w-toy.getWidth());
				    if (toy.getY()<80+ 60) toy.setY(80+ 60);
				    if (toy.getY()+toy.getHeight()>h) toy.setY(h-toy.getHeight());
				    return true;
				    }
				    @Override
				    public void touchDragged(InputEvent event, float x, float y, int pointer) {
				    	if(!toy.dragable) return;
				    	 // Moving by the distance from the stored grip point follows the finger
				    	 // without the toy jumping to put its corner under it.
				    	 toy.moveBy(x-toy.offsetX, y-toy.offsetY);
				    	 toy.addAction(scaleTo(1.1f, 1.1f));
				     toy.toFront();
				   if (toy.getX()<0) toy.setX(0);
				     if (toy.getX()+toy.getWidth()>w) toy.setX(w-toy.getWidth());
				     if (toy.getY()<60+80) toy.setY(60+80);
				     if (toy.getY()+toy.getHeight()>h) toy.setY(h-toy.getHeight());
				     }
				    
				    @Override
					public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				    	
				    	// Resets the flag so that an earlier drop does not send this toy back.
				    	overForce=false;
				        for (Siluette siluette:forceList){
				    	  if(toy.overlaps(siluette, false)){
				    		 overForce=true;
				    		  toy.toFront();
				    		  toy.addAction(scaleTo(1.1f, 1.1f));
				    		  // The match only succeeds when the toy's animal index equals the
				    		  // silhouette's index. Overlapping any other silhouette only sets
				    		  // overForce.
				    		  if (toy.getAnimalIndex()==siluette.getForceIndex()){
				    			  // Centers the toy on the silhouette, given that both origins are
				    			  // centered. For a silhouette at x 330 with origin 100 and a toy
				    			  // with origin 80, xP = 100 - 80 + 330 = 350. That puts both
				    			  // centers at 430.
				    			  float xP = siluette.getOriginX() - toy.getOriginX()+siluette.getX();
				    			  float yP = siluette.getOriginY() - toy.getOriginY()+siluette.getY();
				    			  // Locking the toy makes its touchDown reject later touches.
				    			  toy.dragable = false;
				    			  toy.addAction(moveTo(xP, yP, 0.2f));
				    			  // Each toy gets its own voice by its position in toyList.
				    			  if (toy==toyList.get(0)){
				    		    		 toyvoice1.play(VOLUME);
				    		    		 toy.addAction(sequence(scaleTo(1.1f, 1.1f,0.2f),
										   scaleTo(1f, 1f,0.2f)));
				    		    	 }
				    			  if (toy==toyList.get(1)){
					    		    		 toyvoice2.play(VOLUME);
					    		    		 toy.addAction(sequence(scaleTo(1.1f, 1.1f,0.2f),
											   scaleTo(1f, 1f,0.2f)));
					    		    	 }
				    			  if (toy==toyList.get(2)){
					    		    		 toyvoice3.play(VOLUME);
					    		    		 toy.addAction(sequence(scaleTo(1.1f, 1.1f,0.2f),
											   scaleTo(1f, 1f,0.2f)));
					    		    	 }
				    			  if (toy==toyList.get(3)){
					    		    		 toyvoice4.play(VOLUME);
					    		    		 toy.addAction(sequence(scaleTo(1.1f, 1.1f,0.2f),
											   scaleTo(1f, 1f,0.2f)));
					    		    	 }
				    				// flaglist.add is the step that counts toward completion. The
				    				// ending check below and the balloon spawning in update both
				    				// read its size.
				    				siluette.addAnimal(toy);
				    			  flaglist.add(toy);
				    			 
				    			 star=new AnimatedActor();
				    			 // The star uses frames "0" to "11" from the stars atlas. A new
				    			 // actor and animation are built on every correct drop.
				    			 String[] frameNames = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11" };
				    		        frames = new TextureRegion[frameNames.length];
				    		        for (int i = 0; i < frames.length; i++) {
				    		            frames[i] = stars.findRegion(frameNames[i]);
				    		        }
				    		        framesArray = new Array(frames);
				    		        animation = new Animation(0.17f, framesArray , Animation.PlayMode.NORMAL);
				    		        star.setAnimation(animation);
				    		        
				    			 // The star is placed slightly to the left of the matched
				    			 // silhouette's position.
				    			 if (toy==toyList.get(0)) star.setPosition(280, 160);
				    		        if (toy==toyList.get(1)) star.setPosition(640, 160);
				    		        if (toy==toyList.get(2)) star.setPosition(280, 420);
				    		        if (toy==toyList.get(3)) star.setPosition(640, 420);
				    		        star.setSize(star.getWidth()*0.9f, star.getHeight()*0.9f);
				    		        star.setOriginCenter();
				    		        star.setRectangleBoundary();
				    		        // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
				    		        star.addAction(sequence(delay(animation.getAnimationDuration()), 
	  		       			    		Actions.removeActor(star)));
				    		        mainStage.addActor(star);
				    		        star.toFront();
				    		       
				    			  toy.addAction(sequence(scaleTo(1.1f, 1.1f,0.2f),
									   scaleTo(1f, 1f,0.2f)));
				    			 
				    			  // Fires once, on the drop that places the fourth toy.
				    			  if (flaglist.size()==animalNameAll.length) {
				    				  ovazii.play(VOLUME);
				    					 }
				        		// Returning here skips the send-back and the clamping below, so
				        		// the moveTo toward the silhouette is left to finish.
				        		return;
				    		  }
				    		  }
				    			  }
				    	 // A toy dropped on a wrong silhouette slides back to where it was
				    	 // grabbed. Its grab-time stage point minus the local offset equals its
				    	 // position at touchDown. A toy dropped over empty space stays where it
				    	 // was released.
				    	 if(overForce){
				    		  toy.addAction(moveTo(toy.originalX-toy.offsetX,
								toy.originalY-toy.offsetY,0.2f));
				    		  toy.addAction(scaleTo(1f, 1f));
				        }
				    	 
				    	// Re-clamps the toy to the same area that touchDown and touchDragged use.
				    	if (toy.getX() < 0) toy.setX(0);
				        if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
				        if (toy.getY() < 60+80) toy.setY(60+80);
				        if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
				       
				        }
				    });
				    mainStage.addActor(toy);
				    toyIndex++;
				    
				    
				    } 
				    
	         drop = game.getAssetManager().get("sounds/sharik.ogg");
	        baloonlist = new Array(); 
        	//КОММЕНТАРИЙ К ПАЗЛУ
        		comm=new ToysActor();
        		comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
        		 comm.setSize(1280, 80);
        		 // положение на экрана
        		 comm.setPosition(0, 0);
        		 mainStage.addActor(comm);
        	//кнопка выхода в меню
        		 backTexture=game.getAssetManager().get("menu/back1.png");
        			backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        			back=new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        			 back.setSize(80, 80);
        			 // Places the back button at x 1100, just left of the next button at x 1190.
        			 // Both sit at y 630, across the top edge.
        			 back.setPosition(1280-180, 640-10);
        			 back.addListener(new InputListener() {
        					@Override
        					public void touchUp(InputEvent event, float x, float y, int pointer,
        							int button) {
        						// Sounds are stopped before switching screens so they do not keep
        						// playing over the next screen.
        						ovazii.stop();
        				  	    toyvoice1.stop();
        						toyvoice2.stop();
        						toyvoice3.stop();
        						toyvoice4.stop();
        					game.setScreen(new MainMenu(game));
        					}
        					@Override
        					public boolean touchDown(InputEvent event, float x, float y,
        							int pointer, int button) {
        						click.play(VOLUME);
        						return true;
        						}
        				});
         			mainStage.addActor(back);
         			//кнопка следующего раунда
               		 nextTexture=game.getAssetManager().get("menu/nextround.png");
               			nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
               			next=new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
               			 next.setSize(80, 80);
               			 next.setPosition(1280-90, 640-10);
               			 next.addListener(new InputListener() {
               					@Override
               					public void touchUp(InputEvent event, float x, float y, int pointer,
               							int button) {
               						// The screen only advances to Puzzle13 when the button reports
               						// itself as checked at release.
               						if (next.isChecked()){
               							ovazii.stop();
             				  	    toyvoice1.stop();
               						toyvoice2.stop();
               						toyvoice3.stop();
               						toyvoice4.stop();
               					game.setScreen(new Puzzle13(game));}
               					}
               					@Override
               					public boolean touchDown(InputEvent event, float x, float y,
               							int pointer, int button) {
               						click.play(VOLUME);
               						return true;
               						}
               				});
                			mainStage.addActor(next);
             game.adsController.showAds(true);
	        	 // The camera is sized to the same world as the stage viewport.
	        	 camera = new OrthographicCamera();
	    		   camera.setToOrtho(false, h*viewWidth/viewHeight, h);
	    		   spawnTimer = 0;
	    	  		 // With this interval, balloons appear about once every 0.95 seconds once the
	    	  		 // puzzle is solved.
	    	  		 spawnInterval=0.95f;
	    
	}
	@Override
	public void update(float dt) {
		// The back key is caught in show, so it is handled here and leads to the main menu.
		if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
			ovazii.stop();
		    toyvoice1.stop();
			toyvoice2.stop();
			toyvoice3.stop();
			toyvoice4.stop();
			game.setScreen(new MainMenu(game));
	       }
		// The timer runs only once all toys are placed.
		if (flaglist.size() == animalNameAll.length) spawnTimer += dt;
 		  // Spawning, and the off-screen sweep that follows, only run after every toy is placed
 		  // and while fewer than 21 balloons have been created. This limits the total to 21.
 		  if (flaglist.size()==animalNameAll.length){
 			 if (baloonlist.size < 21) {
     	         if ( spawnTimer > spawnInterval ) {
     	        	// Subtracting the interval instead of resetting to zero keeps the overshoot.
     	        	// For example, a timer of 1.0 leaves 0.05 toward the next balloon.
     	        	spawnTimer = spawnTimer - spawnInterval;
     	           final BallooActor b = new BallooActor(game);
     	           // Touching a balloon removes it from the stage and plays the pop sound. The
     	           // balloon stays counted in baloonlist.
     	           b.addListener(new InputListener() { 
     					@Override
     					public boolean touchDown (InputEvent event, float x, float y,int pointer,
     	    						int button) {
     						b.remove();
     					  drop.play(VOLUME);
     					  return true;
     					}});
     			baloonlist.add(b);
     			 mainStage.addActor(b);   
     	                }
     	       // Any stage actor whose position passes w or h is taken off the stage, which
     	       // disposes of balloons that drift out of view.
     	       for (Actor actor : mainStage.getActors()) {
     	    	    if (actor.getX() > w || actor.getY()>h) {
     	    	        actor.remove();
     	    	    }
     	        	 }
     	            }
     	
     }
	}
	@Override
	public void dispose() {
		
		// Releases the background, toys and silhouettes. Both toy lists are walked, since placed
		// toys appear in flaglist as well as toyList.
		background.destroy();
		
		 back.remove();
		
         for (ToysCorrect toy: toyList) {
        	 toy.destroy();
         }
         toyList.clear();
         
         for (Siluette siluette: forceList) {
        	 siluette.destroy();
         }
         forceList.clear();
         for (ToysCorrect toy: flaglist) {
        	 toy.destroy();
         }
         flaglist.clear();
         
         // Unloads the atlas that show loaded, so the next call to show loads it again.
         game.getAssetManager().unload("1slide/12atlas.atlas");
       baloonlist.clear();
		
		// Disposing the stage frees its batch and actors last, after the lists above have been
		// emptied.
		mainStage.dispose();
	}
	
	
	
}
