/*
 * Runs one drag-and-drop matching round: show() loads the atlas, lays out four silhouettes in a
 * 2x2 grid and four draggable toys down the sides, and attaches a touch listener to each toy. On
 * release, a toy is snapped onto a silhouette it overlaps if the toy's animal index equals that
 * silhouette's force index; it is then locked, recorded in flaglist, and a one-shot star animation
 * plays. When flaglist holds all four toys, the ending sound plays, and update() begins spawning
 * tappable balloons. The back button, the BACK key and the next button stop the sounds and switch
 * screens, and dispose() tears down the actors and unloads the atlas that show() loaded.
 */
package com.welremex.puzzletoys;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Puzzle21 extends BaseScreen{
    private final BehappyToys game;
    
    private Sound ovazii, drop, toyvoice1, toyvoice2, toyvoice3, toyvoice4, click;
    private OrthographicCamera camera;  
    private ToysActor background, comm;
    private Siluette siluette;
    private ArrayList<ToysCorrect> toyList;
    private ArrayList<Siluette> forceList;
    private TextureAtlas atlas, stars;
    private TextureRegion siluetteRegion, toyRegion;
    private String[] animalNameAll;
    private ImageButton back, next;
    private Texture backgroundTexture, backTexture, nextTexture;
    /**
     * Shared by all four toy listeners; it is reset at the start of each touchUp and set when the
     * released toy overlaps any silhouette.
     */
    boolean overForce;
    private TextureRegion[] frames;
    private Animation animation;
    private Array<TextureRegion> framesArray;
    private AnimatedActor star;
    /**
     * Toys already snapped into place; its size reaching animalNameAll.length (4) is the
     * completion test used both in touchUp and in update().
     */
    private ArrayList<ToysCorrect> flaglist;
    /**
     * Used only as the loop counter in show(); listeners compare against toyList entries instead,
     * so its final value (4) never reaches them.
     */
    int toyIndex;
    /**
     * spawnTimer accumulates frame time after completion; a balloon spawns each time it exceeds
     * spawnInterval (0.95 s).
     */
    private float spawnTimer, spawnInterval;                
    private Array baloonlist;
    float VOLUME = 1f;
  
    public Puzzle21(BehappyToys game) {
        super(game);
        this.game = game;
        create();
    }
     
    /**
     * Builds the whole scene; update() reads flaglist, animalNameAll and baloonlist, so it depends
     * on show() having run first.
     */
    public void show(){
       game.getAssetManager().load("1slide/21atlas.atlas", TextureAtlas.class);
       // Blocks until the atlas is loaded, so the atlas.findRegion calls below can resolve its
       // regions.
       game.getAssetManager().finishLoading(); 
       mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
       Gdx.input.setInputProcessor(mainStage);
       // Catching BACK keeps the system from handling it, so update() can poll it and return to
       // MainMenu.
       Gdx.input.setCatchKey(Input.Keys.BACK, true);

       // AssetManager.get only returns assets that are already loaded; these sounds and textures
       // are not queued here.
       click = game.getAssetManager().get("sounds/hlop.ogg");
       ovazii = game.getAssetManager().get("sounds/ending.ogg");
       toyvoice1 =  game.getAssetManager().get("sounds/hlop.ogg");
       toyvoice2 =  game.getAssetManager().get("sounds/hlop.ogg");
       toyvoice3 =  game.getAssetManager().get("sounds/hlop.ogg");
       toyvoice4 =  game.getAssetManager().get("sounds/hlop.ogg");

       background = new ToysActor();
       backgroundTexture = game.getAssetManager().get("background/backgr8.png");
       backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
       background.setTexture(backgroundTexture);
       background.setSize(1280f, 640f);
       background.setPosition(0, 80);
       mainStage.addActor(background);
       
       atlas = game.getAssetManager().get("1slide/21atlas.atlas");
       stars = game.getAssetManager().get("menu/stars.atlas");
       
       String[] siluetteNames = {"b11","b12","b13","b14"};
       forceList = new ArrayList<>();
       for (int i=0; i<4; i++) {
           siluette = new Siluette(siluetteNames[i]);
           siluetteRegion = atlas.findRegion(siluetteNames[i]);
           siluetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
           siluette.setTexture(siluetteRegion);    
           // Dividing by 1.3 shrinks each piece to about 77% of its region size; toys use the same
           // factor, so matching pieces stay the same scale.
           siluette.setSize(siluette.getWidth()/1.3f,siluette.getHeight()/1.3f);
           siluette.setOriginCenter();
           siluette.setRectangleBoundary();    
           if (i==0) siluette.setPosition(330, 160);
           if (i==1) siluette.setPosition(690, 160);
           if (i==2) siluette.setPosition(330, 410);
           if (i==3) siluette.setPosition(690, 410);
           forceList.add(siluette);
           mainStage.addActor(siluette);     
       }
          
       animalNameAll = new String[] {"a11","a12","a13","a14"};
       flaglist = new ArrayList<ToysCorrect>();
       toyList = new ArrayList<ToysCorrect>();
       
       for (toyIndex=0; toyIndex<animalNameAll.length; toyIndex++) {
       
       // Declared final so each anonymous listener captures its own toy rather than a shared
       // variable.
       final ToysCorrect toy = new ToysCorrect(animalNameAll[toyIndex]);
       toyRegion = atlas.findRegion(animalNameAll[toyIndex]);
       toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
       toy.setTexture(toyRegion); 
       toy.setSize(toy.getWidth()/1.3f,toy.getHeight()/1.3f);
       toy.setOriginCenter();
       
       if (toyIndex==0) toy.setPosition(1015, 360);
       if (toyIndex==1) toy.setPosition(5, 360);
       if (toyIndex==2) toy.setPosition(1015, 130);
       if (toyIndex==3) toy.setPosition(5, 130);    
       toyList.add(toy); 
       toy.setRectangleBoundary();
             
     toy.addListener(new InputListener() {
        
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning false after a toy is snapped ignores the touch, so a placed toy can no longer
        // be picked up.
        if (!toy.dragable) return false;
        // The touch point in the toy's own coordinates; drag moves and the revert position both
        // subtract it.
        toy.offsetY = y;
        toy.offsetX = x;
        toy.originalX = event.getStageX();
        toy.originalY = event.getStageY();
        // Keeps the toy between 0 and w horizontally and between 140 and h vertically.
        if (toy.getX() < 0) toy.setX(0);
        if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
        if (toy.getY() < 140) toy.setY(140);
        if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                return true;
        } 
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if (!toy.dragable) return; 
        // x and y are local to the toy, so moving by (x - offsetX) keeps the grabbed point under
        // the finger: grabbed at local 30, now at 45, the toy moves 15 right.
        toy.moveBy(x - toy.offsetX, y - toy.offsetY);
        toy.addAction(scaleTo(1.1f, 1.1f));
        toy.toFront();
        if (toy.getX() < 0) toy.setX(0);
        if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
        if (toy.getY() < 140) toy.setY(140);
        if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
        } 

        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        overForce = false;
        for (Siluette siluette : forceList) {
        // Each silhouette is tested in list order, and the first matching one ends the method
        // through the return below.
        if (toy.overlaps(siluette, false)) {
        overForce = true;
        toy.toFront();
        toy.addAction(scaleTo(1.1f,1.1f)); 
        // snap the toy onto its matching silhouette
        if (toy.getAnimalIndex() == siluette.getForceIndex() ) {
        // Origins are centers, so this lines up the two centers: silhouette at 330 with originX
        // 100 and toy originX 80 gives tx = 100 - 80 + 330 = 350.
        float tx = siluette.getOriginX() - toy.getOriginX() + siluette.getX();
        float ty = siluette.getOriginY() - toy.getOriginY() + siluette.getY();
        toy.dragable = false;
        toy.addAction(moveTo(tx,ty, 0.2f));
        if (toy == toyList.get(0)) {toyvoice1.play(VOLUME); toy.addAction(sequence(scaleTo(1.1f,1.1f,0.2f),scaleTo(1,1,0.2f)));}            
        if (toy == toyList.get(1)) {toyvoice2.play(VOLUME); toy.addAction(sequence(scaleTo(1.1f,1.1f,0.2f),scaleTo(1,1,0.2f)));}       
        if (toy == toyList.get(2)) {toyvoice3.play(VOLUME); toy.addAction(sequence(scaleTo(1.1f,1.1f,0.2f),scaleTo(1,1,0.2f)));}      
        if (toy == toyList.get(3)) {toyvoice4.play(VOLUME); toy.addAction(sequence(scaleTo(1.1f,1.1f,0.2f),scaleTo(1,1,0.2f)));}                
        // Recording the toy before the size check below lets the fourth placement trigger the
        // ending sound on this same release.
        siluette.addAnimal(toy);
        flaglist.add(toy);
        star = new AnimatedActor();
        String[] frameNames = {"0","1","2","3","4","5","6","7","8","9","10","11"};
        frames = new TextureRegion[12];
        // Builds twelve frames from regions named "0" to "11" in the stars atlas.
        for (int i = 0; i < 12; i++)  frames[i] = stars.findRegion(frameNames[i]);
        framesArray = new Array<>(frames);
        animation = new Animation(0.17f, framesArray, PlayMode.NORMAL);
        star.setAnimation(animation);
        // The star spot follows which toy was placed, 50 px left of its silhouette column and in
        // that silhouette's row.
        if (toy == toyList.get(0)) star.setPosition(280, 160);
        if (toy == toyList.get(1)) star.setPosition(640, 160);
        if (toy == toyList.get(2)) star.setPosition(280, 420);
        if (toy == toyList.get(3)) star.setPosition(640, 420);
        star.setSize(star.getWidth()*0.9f, star.getHeight()*0.9f);
        star.setOriginCenter();
        star.setRectangleBoundary();   
        // The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
        star.addAction(sequence(delay(animation.getAnimationDuration()), removeActor(star)));
        mainStage.addActor(star);  
        star.toFront();
        toy.addAction(sequence(scaleTo(1.1f,1.1f, 0.2f),scaleTo(1,1, 0.2f)));         
        if (flaglist.size() == animalNameAll.length) ovazii.play(VOLUME);
        return;
                }
            }
        }
        // Reached only when the toy overlaps at least one silhouette but matches none; stage touch
        // minus local offset is where the toy sat at press, e.g. 1050 - 35 = 1015.
        if (overForce) {   
        toy.addAction(moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2f)); 
        toy.addAction(scaleTo(1f, 1f));
        }
        // The same bounds as during dragging, applied after a release anywhere on the screen.
        if (toy.getX() < 0) toy.setX(0);
        if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
        if (toy.getY() < 140) toy.setY(140);
        if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
        }
    });
            
       mainStage.addActor(toy);
       }
       
       drop = game.getAssetManager().get("sounds/sharik.ogg");
       baloonlist = new Array();
          
       comm = new ToysActor();
       // The bottom bar covers y 0 to 80, below the 140 floor that toys are clamped to.
       comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
       comm.setSize(1280, 80);
       comm.setPosition(0, 0);
       mainStage.addActor(comm);
       
       backTexture = game.getAssetManager().get("menu/back1.png");
       backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
       back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
       back.setSize(80, 80);
       back.setPosition(1100, 630);        
       back.addListener(new InputListener() {
          public void touchUp(InputEvent event, float x, float y, int pointer, int button){
            // Each exit path stops every sound this screen can play before switching screens.
            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();
            game.setScreen(new MainMenu(game));
          }                   
          public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
            click.play(VOLUME);
            return true;
          } 
      });
       mainStage.addActor(back);
    
      nextTexture = game.getAssetManager().get("menu/nextround.png");
      nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
      next.setSize(80, 80);
      next.setPosition(1190, 630);        
      next.addListener(new InputListener() {
          public void touchUp(InputEvent event, float x, float y, int pointer, int button){
            // The switch to Puzzle22 happens only when isChecked() is true at release; the click
            // sound plays on every press either way.
            if (next.isChecked()) {
                   ovazii.stop();
                   toyvoice1.stop();
                   toyvoice2.stop();
                   toyvoice3.stop();
                   toyvoice4.stop();
                   game.setScreen(new Puzzle22(game));       
               }
          }                   
          public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
            click.play(VOLUME);
            return true;
          } 
      });
      mainStage.addActor(next);        

      game.adsController.showAds(true);
      
      camera = new OrthographicCamera();	
      // Sized to the same world width and height that the stage's FitViewport uses.
      camera.setToOrtho(false, h * viewWidth / viewHeight, h);
      spawnTimer = 0f;
      spawnInterval = 0.95f;
      
     } 

    /**
     * Handles the BACK key and the balloon phase that starts once all toys are placed.
     */
    public void update(float deltaTime){
    if(Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
             ovazii.stop();
             toyvoice1.stop();
             toyvoice2.stop();
             toyvoice3.stop();
             toyvoice4.stop();
             game.setScreen(new MainMenu(game));    
       }
    if (flaglist.size() == animalNameAll.length) spawnTimer += deltaTime;
    // once every toy is placed, release balloons
    if (flaglist.size() == animalNameAll.length) {
    // Caps the balloons at 21; baloonlist keeps removed balloons, so tapping does not free a slot.
    if (baloonlist.size < 21) {
    if (spawnTimer > spawnInterval) {
    // Subtracting keeps the leftover time. spawnTimer runs only once the puzzle is done.
    spawnTimer -= spawnInterval;
    final BallooActor b = new BallooActor(game);  
    b.addListener(new InputListener() {
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
    // Tapping removes the balloon from the stage and plays the drop sound.
    b.remove();
    drop.play(VOLUME);
    return true;
    }
    });
    baloonlist.add(b);
    mainStage.addActor(b);
    }
    // Every stage actor past w or h is dropped, and this check runs each frame once the puzzle is
    // done.
    for (Actor actor : mainStage.getActors()) {
    if (actor.getX() > w || actor.getY() > h) {
    actor.remove();
                }
            }
        }    
      }
    }
   
    /**
     * Destroys the toys and silhouettes, clears the lists, then unloads the atlas that show()
     * loaded and disposes the stage.
     */
    public void dispose(){
    background.destroy();
    back.remove();
    for (ToysCorrect t : toyList) {
    t.destroy();
    }
    toyList.clear();
    for (Siluette t : forceList) {
    t.destroy();
    }
    forceList.clear();
    for (ToysCorrect t : flaglist) {
    t.destroy();
    }
    flaglist.clear();
    game.getAssetManager().unload("1slide/21atlas.atlas");
    baloonlist.clear();
    mainStage.dispose();
    }
    
    }
