/*
 * Drag-and-drop matching screen: four silhouettes sit in a 2×2 grid in the middle, and four toys
 * sit at the left and right edges for the player to drag onto them. Each toy has one
 * InputListener. On release, it checks overlap with every silhouette. A toy dropped on the
 * silhouette whose force index equals its animal index snaps into place, locks, plays a sound and
 * shows a star animation. flaglist collects the locked toys and is shared with update(): once it
 * holds all four, the ending sound plays, and update() starts spawning tappable balloons. Back and
 * next buttons stop the sounds and switch screens.
 */
package com.welremex.puzzletoys;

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

import static com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;

public class Puzzle11 extends BaseScreen {
	/**
	 * Loop counter for the toy loop in show(); each listener captures its own final toy, not this
	 * index.
	 */
	int toyIndex;
	private ToysActor background;
	private AnimatedActor star;
	float VOLUME = 1f;
	private TextureRegion[] frames;
	private Sound click;
	private TextureRegion toyRegion;
	private TextureRegion siluetteRegion;
	private Texture backgroundTexture;
	private Texture backTexture;
	private Texture nextTexture;
	private Sound ovazii;
	private Sound toyvoice1;
	private Sound toyvoice2;
	private Sound toyvoice3;
	private Sound toyvoice4;
	private ImageButton back;
	private ToysActor comm;
	private ArrayList<Siluette> forceList;
	private Sound drop;
	/**
	 * Only grows in update() and is cleared in dispose(); popped balloons leave the stage but stay
	 * in this list.
	 */
	private Array baloonlist;
	private float spawnInterval;
	private float spawnTimer;
	private Siluette siluette;
	private ArrayList<ToysCorrect> toyList;
	/**
	 * Toys that have snapped onto their matching silhouette; its size reaching
	 * animalNameAll.length is the win condition read in both touchUp and update().
	 */
	private ArrayList<ToysCorrect> flaglist;
	private TextureAtlas atlas;
	private OrthographicCamera camera;
	private String[] animalNameAll;
	private TextureAtlas stars;
	private ImageButton next;
	/**
	 * Reset on every touchUp; true when the released toy overlapped at least one silhouette, which
	 * decides whether it slides back to where the drag began.
	 */
	boolean overForce;
	private Array<TextureRegion> framesArray;
	private Animation animation;
	private final BehappyToys game;

	public Puzzle11(final BehappyToys game) {
		super(game);
		this.game = game;
		create();
	}

	@Override
	public void show() {
		// finishLoading blocks until the atlas is ready, so the get on it below succeeds; the
		// sounds and textures fetched here must already be loaded, since AssetManager.get throws
		// for assets that are not.
		game.getAssetManager().load("1slide/11atlas.atlas", TextureAtlas.class);
		game.getAssetManager().finishLoading();

		// The world is h tall, and its width follows the viewWidth/viewHeight aspect ratio, so the
		// 1280-wide layout below is scaled to fit the screen.
		mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h));
		Gdx.input.setInputProcessor(mainStage);
		// Catching BACK keeps the system from handling it; update() polls the key instead.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);

		click = game.getAssetManager().get("sounds/hlop.ogg");

		ovazii = game.getAssetManager().get("sounds/ending.ogg");
		toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
		toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
		toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
		toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");

		// фон

		background = new ToysActor();
		backgroundTexture = game.getAssetManager().get("background/backgr11.png");
		backgroundTexture.setFilter(Linear, Linear);
		background.setTexture(backgroundTexture);
		background.setSize(1280f, 640f);
		// Starts at y 80 so it sits just above the 80-high comm bar placed at y 0.
		background.setPosition(0f, 80f);
		mainStage.addActor(background);

		atlas = game.getAssetManager().get("1slide/11atlas.atlas");
		stars = game.getAssetManager().get("menu/stars.atlas");

		// силуэты
		String[] forceNameAll = {"b11", "b12", "b13", "b14"};
		forceList = new ArrayList<>();
		for (int j = 0; j < forceNameAll.length; j++) {
			siluette = new Siluette(forceNameAll[j]);
			siluetteRegion = atlas.findRegion(forceNameAll[j]);
			siluetteRegion.getTexture().setFilter(Linear, Linear);
			siluette.setTexture(siluetteRegion);
			// Dividing by 1.3 shrinks each piece to about 77%, e.g. 260 px wide becomes 200 px;
			// the boundary is set after resizing so it matches the new size.
			siluette.setSize(siluette.getWidth() / 1.3f, siluette.getHeight() / 1.3f);
			siluette.setOriginCenter();
			siluette.setRectangleBoundary();
			if (j == 0) {
				siluette.setPosition(330f, 160f);
			}
			if (j == 1) {
				siluette.setPosition(690f, 160f);
			}
			if (j == 2) {
				siluette.setPosition(330f, 410f);
			}
			if (j == 3) {
				siluette.setPosition(690f, 410f);
			}
			forceList.add(siluette);
			mainStage.addActor(siluette);
		}
		// игрушки

		animalNameAll = new String[]{"a11", "a12", "a13", "a14"};
		flaglist = new ArrayList<>();
		// игрушки
		toyList = new ArrayList<>();
		// Listing order matches the silhouette order, so toy a11 is placed at the right top and
		// the star and voice branches below pick by position in toyList.
		for (toyIndex = 0; toyIndex < animalNameAll.length; toyIndex++) {
			final ToysCorrect toy = new ToysCorrect(animalNameAll[toyIndex]);

			toyRegion = atlas.findRegion(animalNameAll[toyIndex]);
			toyRegion.getTexture().setFilter(Linear, Linear);
			toy.setTexture(toyRegion);
			toy.setSize(toy.getWidth() / 1.3f, toy.getHeight() / 1.3f);
			toy.setOriginCenter();
			if (toyIndex == 0) {
				toy.setPosition(1015f, 360f);
			}
			if (toyIndex == 1) {
				toy.setPosition(5f, 360f);
			}
			if (toyIndex == 2) {
				toy.setPosition(1015f, 130f);
			}
			if (toyIndex == 3) {
				toy.setPosition(5f, 130f);
			}

			toyList.add(toy);
			toy.setRectangleBoundary();


			toy.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (!toy.dragable) {
						return false;
					}
					// x and y are local to the toy, so the offset is the grab point inside it;
					// stageX/stageY record the finger position in stage space for the return move.
					toy.offsetY = y;
					toy.offsetX = x;
					toy.originalX = event.getStageX();
					toy.originalY = event.getStageY();

					// Clamps keep the toy inside the stage width and between y 140 and the top
					// edge, above the bottom bar.
					if (toy.getX() < 0)
						toy.setX(0);
					if (toy.getX() + toy.getWidth() > w)
						toy.setX(w - toy.getWidth());
					if (toy.getY() < 140f)
						toy.setY(140f);
					if (toy.getY() + toy.getHeight() > h)
						toy.setY(h - toy.getHeight());

					return true;
				}


				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer) {

					if (!toy.dragable) {
						return;
					}
					// Moving by the local delta from the grab point keeps the same spot of the toy
					// under the finger as it is dragged.
					toy.moveBy(x - toy.offsetX, y - toy.offsetY);
					toy.addAction(Actions.scaleTo(1.1f, 1.1f));
					toy.toFront();
					if (toy.getX() < 0)
						toy.setX(0);
					if (toy.getX() + toy.getWidth() > w)
						toy.setX(w - toy.getWidth());
					if (toy.getY() < 140f)
						toy.setY(140f);
					if (toy.getY() + toy.getHeight() > h)
						toy.setY(h - toy.getHeight());


				}


				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					overForce = false;
					for (Siluette force : forceList) {
						// если перетаскиваемый объект накладывается на siluette
						if (toy.overlaps(force, false)) {
							overForce = true;
							toy.toFront();
							toy.addAction(Actions.scaleTo(1.1f, 1.1f));
							//если порядковый номер объекта совпадает с порядковым номером силуэта
							if (toy.getAnimalIndex() == force.getForceIndex()) {
								// то вычислим координаты перемещаемого обекта к этому силуэту
								float toyX = force.getOriginX() - toy.getOriginX() + force.getX();
								float toyY = force.getOriginY() - toy.getOriginY() + force.getY();
								// The snap target centres the toy on the silhouette: with a
								// silhouette at x 330 and origin 100, and a toy origin of 80, toyX
								// = 100 − 80 + 330 = 350. Clearing dragable makes touchDown return
								// false from now on, so a placed toy can no longer be picked up.
								toy.dragable = false;
								toy.addAction(Actions.moveTo(toyX, toyY, 0.2F));

								if (toy == toyList.get(0)) {
									toyvoice1.play((VOLUME));

									toy.addAction(
											Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2F),
													Actions.scaleTo(1f, 1f, 0.2F)));
								}

								if (toy == toyList.get(1)) {
									toyvoice2.play((VOLUME));

									toy.addAction(
											Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2F),
													Actions.scaleTo(1f, 1f, 0.2F)));
								}
								if (toy == toyList.get(2)) {
									toyvoice3.play((VOLUME));

									toy.addAction(
											Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2F),
													Actions.scaleTo(1f, 1f, 0.2F)));
								}
								if (toy == toyList.get(3)) {
									toyvoice4.play((VOLUME));
									toy.addAction(
											Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2F),
													Actions.scaleTo(1f, 1f, 0.2F)));
								}
								// Recording the toy here is what update() counts to start the
								// balloons.
								force.addAnimal(toy);
								flaglist.add(toy);
								// A new 12-frame star animation is built for each successful drop,
								// and it plays over the matched silhouette.
								star = new AnimatedActor();

								String[] starName = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
								frames = new TextureRegion[12];
								for (int i = 0; i < 12; i++) {
									frames[i] = stars.findRegion(starName[i]);
								}
								framesArray = new Array<TextureRegion>(frames);
								animation = new Animation<TextureRegion>(0.17F, framesArray, Animation.PlayMode.NORMAL);

								star.setAnimation(animation);
								// The star positions sit 50 px left of the silhouette positions,
								// in the same toy-to-grid order as above.
								if (toy == toyList.get(0)) {
									star.setPosition(280f, 160f);
								}
								if (toy == toyList.get(1)) {
									star.setPosition(640f, 160f);
								}
								if (toy == toyList.get(2)) {
									star.setPosition(280f, 420f);
								}
								if (toy == toyList.get(3)) {
									star.setPosition(640f, 420f);
								}
								star.setSize(star.getWidth() * 0.9f, star.getHeight() * 0.9f);
								star.setOriginCenter();
								star.setRectangleBoundary();
								// The star is removed when its animation ends: 12 frames at 0.17 s, about 2.04 s.
								star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
								mainStage.addActor(star);
								star.toFront();
								toy.addAction(
										Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2F),
												Actions.scaleTo(1f, 1f, 0.2F)));

								//если собраны все, то приз
								if (flaglist.size() == animalNameAll.length) {
									ovazii.play(VOLUME);    // отыгрываем
								}

								// Returning here skips the slide-back and clamping, so the snap
								// move finishes undisturbed.
								return;
							}
						}
					}
					// A toy dropped on a wrong silhouette slides back to its drag start: stage
					// touch point minus grab offset gives the toy's old corner. A toy dropped on
					// empty space stays where it was released.
					if (overForce) {
						// иначе вернём toy на его исходные позиции
						toy.addAction(Actions.moveTo(toy.originalX - toy.offsetX, toy.originalY - toy.offsetY, 0.2F));
						toy.addAction(Actions.scaleTo(1f, 1f));
					}

					// Keeps a toy released outside the overlap branch within the same bounds used
					// while dragging.
					if (toy.getX() < 0)
						toy.setX(0);
					if (toy.getX() + toy.getWidth() > w)
						toy.setX(w - toy.getWidth());
					if (toy.getY() < 140f)
						toy.setY(140f);
					if (toy.getY() + toy.getHeight() > h)
						toy.setY(h - toy.getHeight());

				}

			});
			mainStage.addActor(toy);
		}
		drop = game.getAssetManager().get("sounds/sharik.ogg");
		baloonlist = new Array();
		// Bottom bar spanning the full width under the background.
		comm = new ToysActor();
		comm.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));
		comm.setSize(1280f, 80f);
		comm.setPosition(0, 0);
		mainStage.addActor(comm);
		// back
		backTexture = game.getAssetManager().get("menu/back1.png");
		backTexture.setFilter(Linear, Linear);
		back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
		back.setSize(80f, 80f);
		back.setPosition(1100f, 630f);
		back.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				click.play(VOLUME);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Every sound is stopped before leaving so playback does not carry into the next
				// screen.
				ovazii.stop();
				toyvoice1.stop();
				toyvoice2.stop();
				toyvoice3.stop();
				toyvoice4.stop();
				game.setScreen(new MainMenu(game));
			}
		});
		mainStage.addActor(back);

		// next
		nextTexture = game.getAssetManager().get("menu/nextround.png");
		nextTexture.setFilter(Linear, Linear);
		next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
		next.setSize(80f, 80f);
		next.setPosition(1190f, 630f);
		next.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				click.play(VOLUME);   // отыграли кнопку
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The move to the next puzzle happens only when the button reports itself checked
				// at release.
				if (next.isChecked()) {
					ovazii.stop();
					toyvoice1.stop();
					toyvoice2.stop();
					toyvoice3.stop();
					toyvoice4.stop();
					game.setScreen(new Puzzle12(game));
				}
			}
		});
		mainStage.addActor(next);
		game.adsController.showAds(true);

		camera = new OrthographicCamera();
		camera.setToOrtho(false, h * viewWidth / viewHeight, h);
		spawnTimer = 0F;
		// Used only by update(); spawnTimer starts at zero, so the first balloon appears 0.95 s
		// after the last toy is placed.
		spawnInterval = 0.95f; // каждую это количество сек будет спавниться объект

	}

	@Override
	public void update(float delta) {
		// Same exit path as the back button, triggered by the caught hardware BACK key.
		if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
			ovazii.stop();
			toyvoice1.stop();
			toyvoice2.stop();
			toyvoice3.stop();
			toyvoice4.stop();
			game.setScreen(new MainMenu(game));
		}
		// The timer only runs after all toys are placed, so no time builds up before the win.
		if (flaglist.size() == animalNameAll.length) spawnTimer += delta;
		// если собраны все, то
		if ((flaglist.size() == animalNameAll.length) && (baloonlist.size < 21)) {
			// Because baloonlist never shrinks here, this check allows at most 21 balloons in
			// total, and at most one per frame.
			if (spawnTimer > spawnInterval) {
				// каждые через spawnIntervel спавним
				spawnTimer -= spawnInterval;
				final BallooActor balloon = new BallooActor(game);
				balloon.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						balloon.remove();
						drop.play(VOLUME);
						return true;
					}

				});
				baloonlist.add(balloon);
				mainStage.addActor(balloon);
			}
			// Any stage actor whose x is past w or whose y is past h is dropped from the stage,
			// such as balloons that have floated off the top.
			for (Actor actor : mainStage.getActors()) {
				if (actor.getX() > w || actor.getY() > h) {
					actor.remove();
				}
			}
		}
	}


	@Override
	public void dispose() {
		background.destroy();		back.remove();
		for (ToysCorrect toy : toyList) {
			toy.destroy();
		}
		toyList.clear();
		for (Siluette force : forceList) {
			force.destroy();
		}
		forceList.clear();
		for (ToysCorrect toy : flaglist) {
			toy.destroy();
		}
		flaglist.clear();
		// Releases the atlas that show() loaded; the shared sounds and textures are left in the
		// asset manager.
		game.getAssetManager().unload("1slide/11atlas.atlas");
		baloonlist.clear();
		mainStage.dispose();
	}


}
