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

/**
 * Класс игрового экрана Puzzle3.
 * Реализует головоломку: перетаскивание фигурок животных на соответствующие силуэты.
 */
public class Puzzle3 extends BaseScreen {

    private Texture backgroundTexture; // Текстура фона уровня
    private TextureAtlas atlas; // Основной атлас с текстурами животных и силуэтов
    private ToysActor background; // Фоновая картинка

    private final BehappyToys game; // Ссылка на главный класс игры
    private Texture backTexture; // Текстура кнопки "Назад"
    private Texture nextTexture; // Текстура кнопки "Дальше"
    private ImageButton back; // Кнопка возврата в меню
    private ImageButton next; // Кнопка перехода к следующему уровню
    private Sound toyvoice1; // Звук игрушки 1
    private Sound toyvoice2; // Звук игрушки 2
    private Sound toyvoice3; // Звук игрушки 3
    private Sound toyvoice4; // Звук игрушки 4
    private Sound drop; // Звук лопания шарика
    private Sound click; // Звук нажатия
    private Sound ovazii; // Звук поздравления
    private ToysActor commBar; // Панель управления снизу
    /**
     * Sound.play takes a volume from 0 to 1, so 1 is full volume.
     */
    float VOLUME = 1; // Громкость звуков
    private OrthographicCamera camera; // Камера
    int currentIndex; // Текущий индекс для перебора элементов

    private String[] animalNameAll; // Имена регионов для "доступных" животных в атласе
    private ArrayList<ToysCorrect> toyList; // Список "интерактивных" животных
    private ArrayList<ToysCorrect> flaglist; // Список правильно размещённых животных
    private ArrayList<Siluette> forceList; // Список силуэтов

    private Siluette siluette; // Текущий обрабатываемый силуэт
    private TextureRegion silhouetteRegion; // Регион текстуры текущего силуэта
    private TextureRegion toyRegion; // Регион текстуры текущего животного

    private Array baloonlist; // Список шариков для фона
    private float spawnInterval; // Интервал между появлением шариков
    private float spawnTimer; // Таймер появления шариков

    private TextureAtlas stars; // Атлас со звёздочками для награды
    private AnimatedActor star; // Анимированный объект звезды
    private Animation animation; // Анимация звезды
    private TextureRegion[] frames; // Кадры анимации
    private Array<TextureRegion> framesArray; // Массив кадров

    boolean overForce; // Флаг попадания на силуэт

    /**
     * Конструктор класса Puzzle3.
     * @param game Ссылка на главный класс игры BehappyToys
     */
    public Puzzle3(BehappyToys game) {
        super(game);
        this.game = game;
        create(); // Вызов родительского метода create
    }

    /**
     * Вызывается при отображении экрана.
     * Инициализирует сцену, загружает текстуры, звуки, создаёт актёров и их поведение.
     */
    @Override
    public void show() {
        // Загрузка основного атласа
        game.getAssetManager().load("1slide/3atlas.atlas", TextureAtlas.class);
        // This blocks until the atlas is loaded, so the get call further down finds it. Sounds and
        // other textures are fetched with get and no load, so they must already be in the manager,
        // or AssetManager.get throws.
        game.getAssetManager().finishLoading();
        // The viewport keeps height h and takes its width from h scaled by viewWidth / viewHeight.
        mainStage = new Stage(new FitViewport(h * viewWidth / viewHeight, h)); // Создание основной сцены с адаптивной шириной
        Gdx.input.setInputProcessor(mainStage); // Установка обработчика ввода
        // Catching BACK stops the system from handling the key, so update can react to it instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true); // Перехват кнопки Назад

        // Загрузка звуков
        click = game.getAssetManager().get("sounds/hlop.ogg");
        ovazii = game.getAssetManager().get("sounds/ending.ogg");
        toyvoice1 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice2 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice3 = game.getAssetManager().get("sounds/hlop.ogg");
        toyvoice4 = game.getAssetManager().get("sounds/hlop.ogg");

        // Настройка фона
        background = new ToysActor();
        backgroundTexture = game.getAssetManager().get("background/backgr13.png");
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setTexture(backgroundTexture);
        background.setSize(1280f, 640f);
        background.setPosition(0f, 80f);
        mainStage.addActor(background);

        atlas = game.getAssetManager().get("1slide/3atlas.atlas"); // Получение основного атласа
        stars = game.getAssetManager().get("menu/stars.atlas"); // Получение атласа звёздочек

        // Имена регионов для "статичных" силуэтов (фоновые)
        String[] silhouetteNames = new String[]{"b11","b12","b13","b14"};
        forceList = new ArrayList<>(); // Список силуэтов для размещения

        // Создание и расстановка 4 силуэтов
        for (int key = 0; key<silhouetteNames.length; key++) {
            siluette = new Siluette(silhouetteNames[key]); // Создание силуэта
            silhouetteRegion = atlas.findRegion(silhouetteNames[key]); // Поиск региона текстуры
            // Every region sits on an atlas page, so this sets the filter for the whole page
            // texture.
            silhouetteRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            siluette.setTexture(silhouetteRegion); // Установка текстуры
            // Shrinking by 1.3 makes a 260-wide actor 200 wide. This must come before
            // setOriginCenter and setRectangleBoundary, which use the current size.
            siluette.setSize(siluette.getWidth()/1.3f, siluette.getHeight()/1.3f); // Размер с уменьшением
            siluette.setOriginCenter(); // Центр масштабирования
            siluette.setRectangleBoundary(); // Установка границы коллизии
            // Позиционирование силуэтов
            if(key == 0) siluette.setPosition(330f, 160f);
            if(key == 1) siluette.setPosition(690f, 160f);
            if(key == 2) siluette.setPosition(330f, 410f);
            if(key == 3) siluette.setPosition(690f, 410f);
            forceList.add(siluette); // Добавление в список
            mainStage.addActor(siluette); // Добавление на сцену
        }

        // Имена регионов для "интерактивных" животных (которые двигаем)
        animalNameAll = new String[]{"a11","a12","a13","a14"};
        flaglist = new ArrayList<>(); // Список размещённых
        toyList = new ArrayList<ToysCorrect>(); // Список всех животных

        // Цикл создания 4 животных
        for (currentIndex = 0; currentIndex< animalNameAll.length; currentIndex++) {
            final ToysCorrect toy = new ToysCorrect(animalNameAll[currentIndex]); // Создание объекта
            toyRegion = atlas.findRegion(animalNameAll[currentIndex]); // Поиск региона текстуры
            toyRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            toy.setTexture(toyRegion); // Установка текстуры
            toy.setSize(toy.getWidth()/1.3f, toy.getHeight()/1.3f); // Размер с уменьшением
            toy.setOriginCenter(); // Центр масштабирования
            // Позиционирование животных
            if(currentIndex == 0) toy.setPosition(1015f, 360f);
            if(currentIndex == 1) toy.setPosition(5f, 360f);
            if(currentIndex == 2) toy.setPosition(1015f, 130f);
            if(currentIndex == 3) toy.setPosition(5f, 130f);
            toyList.add(toy);
            // The boundary is set after sizing and positioning so that it matches what overlaps
            // sees.
            toy.setRectangleBoundary(); // Установка границы коллизии
            // Добавление слушателя событий для перетаскивания
            toy.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (!toy.dragable) {
                        // Returning false here means this listener gets no touchDragged or touchUp
                        // for the press.
                        return false;
                    }
                    // Сохранение смещения клика
                    toy.offsetY = y;
                    toy.offsetX = x;
                    // Сохранение оригинальных координат
                    toy.originalX = event.getStageX();
                    toy.originalY = event.getStageY();

                    // Ограничение перемещения внутри границ экрана
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    // The 140 floor keeps toys above the bottom strip where commBar sits (0 to
                    // 80).
                    if (toy.getY() < 140f) toy.setY(140f);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());

                    // Returning true is what makes the stage send touchDragged and touchUp to this
                    // listener.
                    return true; // Событие обработано
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!toy.dragable) {
                        return;
                    }

                    // Перемещение объекта
                    toy.moveBy(x - toy.offsetX, y - toy.offsetY);
                    // Увеличение размера для визуального фидбека
                    toy.addAction(Actions.scaleTo(1.1f, 1.1f));
                    // Размещение поверх других
                    toy.toFront();

                    // Ограничение перемещения внутри границ экрана
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140f) toy.setY(140f);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    // The flag is reset on every release. It ends true only when the toy overlaps
                    // some silhouette that is not its own.
                    overForce = false; // Сброс флага
                    // Проверка пересечения с силуэтами
                    for(Siluette force : forceList) {
                        if (toy.overlaps(force, false)) {
                            overForce = true;
                            toy.toFront(); // Размещение поверх
                            // Overlapping any silhouette enlarges the toy. A wrong match sets the
                            // size back to 1 in the send-back step.
                            toy.addAction(Actions.scaleTo(1.1f, 1.1f)); // Увеличение

                            // Проверка соответствия индексов
                            if(toy.getAnimalIndex() == force.getForceIndex()){
                                // Вычисление целевой позиции
                                float targetX = force.getOriginX()-toy.getOriginX()+force.getX();
                                float targetY = force.getOriginY()-toy.getOriginY()+force.getY();

                                // With dragging off, touchDown returns false and no further
                                // touchUp reaches this toy. Each toy therefore enters flaglist at
                                // most once, which the completion count relies on.
                                toy.dragable = false; // Отключение перетаскивания
                                // Анимация перемещения в целевую позицию
                                toy.addAction(Actions.moveTo(targetX, targetY, 0.2f));

                                // Звук и пульсация для конкретной игрушки
                                if (toy == toyList.get(0)) {
                                    toyvoice1.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                }
                                if (toy == toyList.get(1)) {
                                    toyvoice2.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                }
                                if (toy == toyList.get(2)) {
                                    toyvoice3.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                }
                                if (toy == toyList.get(3)) {
                                    toyvoice4.play(VOLUME);
                                    toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));
                                }

                                force.addAnimal(toy); // Связывание силуэта с правильным животным
                                flaglist.add(toy); // Добавление в список размещённых

                                // Создание и настройка эффекта звезды
                                star = new AnimatedActor();
                                // Имена кадров анимации
                                String[] frameNames = new String[]{"0","1","2","3","4","5","6","7","8","9","10","11"};
                                frames = new TextureRegion[frameNames.length]; // Массив кадров
                                // Заполнение массива кадров
                                for(int key = 0; key < frameNames.length; key++) frames[key] = stars.findRegion(frameNames[key]);
                                // Array wraps the region array for the Animation constructor.
                                // There are 12 frames at 0.17 s each.
                                framesArray = new Array<TextureRegion>(frames); // Преобразование в Array
                                // Создание анимации
                                animation = new Animation(0.17f, framesArray, Animation.PlayMode.NORMAL);
                                star.setAnimation(animation); // Установка анимации

                                // Позиционирование звезды в зависимости от силуэта
                                if(toy == toyList.get(0)) star.setPosition(280f, 160f);
                                if(toy == toyList.get(1)) star.setPosition(640f, 160f);
                                if(toy == toyList.get(2)) star.setPosition(280f, 420f);
                                if(toy == toyList.get(3)) star.setPosition(640f, 420f);

                                // Size is taken from the current star size, scaled to 90%, before
                                // setOriginCenter and setRectangleBoundary use it.
                                star.setSize(0.9f*star.getWidth(), 0.9f*star.getHeight());
                                star.setOriginCenter(); // Центр масштабирования
                                star.setRectangleBoundary(); // Установка границы коллизии
                                // Удаление звезды по истечении времени анимации
                                star.addAction(Actions.sequence(Actions.delay(animation.getAnimationDuration()), Actions.removeActor(star)));
                                mainStage.addActor(star); // Добавление на сцену
                                star.toFront(); // Размещение звезды поверх

                                toy.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.2f)));

                                // Проверка завершения головоломки
                                if(flaglist.size() == animalNameAll.length){
                                    ovazii.play(VOLUME); // Воспроизведение поздравления
                                }
                                // Leaving here skips the send-back step below, so a matched toy
                                // stays on its silhouette.
                                return; // Животное размещено на своём силуэте
                            }
                        }
                    }

                    // Объект попал только на неподходящий силуэт
                    if (overForce) {
                        // Перемещение обратно
                        toy.addAction(Actions.moveTo(toy.originalX-toy.offsetX, toy.originalY-toy.offsetY, 0.2f));
                        toy.addAction(Actions.scaleTo(1f, 1f)); // Возвращение к нормальному размеру
                    }

                    // Ограничение перемещения внутри границ экрана
                    if (toy.getX() < 0) toy.setX(0);
                    if (toy.getX() + toy.getWidth() > w) toy.setX(w - toy.getWidth());
                    if (toy.getY() < 140f) toy.setY(140f);
                    if (toy.getY() + toy.getHeight() > h) toy.setY(h - toy.getHeight());
                }
            });
            mainStage.addActor(toy); // Добавление животного на сцену
        }

        // Загрузка звука лопания шариков
        drop = game.getAssetManager().get("sounds/sharik.ogg");
        baloonlist = new Array(); // Список шариков


        // Создание панели управления снизу
        commBar = new ToysActor();
        commBar.setTexture((Texture) game.getAssetManager().get("menu/comm.jpg"));

        commBar.setSize(1280f, 80f);
        commBar.setPosition(0, 0);
        mainStage.addActor(commBar);


        // Создание кнопки Назад
        backTexture = game.getAssetManager().get("menu/back1.png");
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new ImageButton(new TextureRegionDrawable(new TextureRegion(backTexture)));
        back.setSize(80f, 80f); //width and height for button
        back.setPosition(1100f, 630f);
        back.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {// Обработка отпускания кнопки
                // Sounds are stopped before the screen change so they do not play on into the next
                // screen.
                ovazii.stop(); // Остановка звуков
                toyvoice1.stop();
                toyvoice2.stop();
                toyvoice3.stop();
                toyvoice4.stop();
                game.setScreen(new MainMenu(game)); // Переход в главное меню
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // touchDown must return true for touchUp, and with it the screen change, to be
                // delivered.
                click.play(VOLUME); // Звук нажатия
                return true; // Событие обработано
            }
        });
        mainStage.addActor(back);

        // Создание кнопки Дальше
        nextTexture = game.getAssetManager().get("menu/nextround.png");
        nextTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        next = new ImageButton(new TextureRegionDrawable(new TextureRegion(nextTexture)));
        next.setSize(80f, 80f); //width and height for button
        next.setPosition(1190f, 630f);
        next.addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {// Обработка отпускания кнопки
                // Only moves to Puzzle4 while the button reports itself checked.
                if (next.isChecked()) { // Если кнопка в отмеченном состоянии
                    ovazii.stop(); // Остановка звуков
                    toyvoice1.stop();
                    toyvoice2.stop();
                    toyvoice3.stop();
                    toyvoice4.stop();
                    game.setScreen(new Puzzle4(game)); // Переход к следующему уровню
                }
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                click.play(VOLUME);return true; // Звук нажатия
            }
        });
        mainStage.addActor(next);
        game.adsController.showAds(true); // Показ рекламы

        camera = new OrthographicCamera(); // Создание камеры
        camera.setToOrtho(false, h * viewWidth / viewHeight, h); // Настройка камеры
        spawnTimer = 0f; // Инициализация таймера появления шариков
        spawnInterval = 0.95f; // Интервал между шариками
    }

    /**
     * Основной цикл обновления (вызывается каждый кадр).
     * @param delta Дельта времени с предыдущего кадра
     */
    @Override
    public void update(float delta) {
        // Обработка кнопки Назад (хардверной)
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ovazii.stop();
            toyvoice1.stop();
            toyvoice2.stop();
            toyvoice3.stop();
            toyvoice4.stop();
            // The hardware key does the same as the on-screen back button.
            game.setScreen(new MainMenu(game));
        }

        // Логика появления шариков, когда головоломка завершена
        if (flaglist.size() == animalNameAll.length) spawnTimer += delta;
        // baloonlist only grows, since popped balloons are never taken out of it. That caps the
        // whole celebration at 21 balloons.
        if (flaglist.size() == animalNameAll.length && baloonlist.size < 21) {
            if (spawnTimer > spawnInterval) {
                // Subtracting rather than zeroing keeps the rhythm. The timer runs only once the
                // puzzle is done.
                spawnTimer -= spawnInterval;
                final BallooActor balloon = new BallooActor(game); // Создание нового шарика
                balloon.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        balloon.remove(); // Удаление шарика при нажатии
                        drop.play(VOLUME); // Звук удаления
                        return true; // Событие обработано
                    }
                });
                baloonlist.add(balloon); // Добавление в список
                mainStage.addActor(balloon); // Добавление на сцену
            }

            // Удаление актёров, ушедших за границы экрана
            for (Actor actor : mainStage.getActors()) {
                // This test applies to every actor on the stage, not only balloons. It runs only
                // once the puzzle is complete.
                if (actor.getX() > w || actor.getY() > h) {
                    actor.remove();
                }
            }
        }
    }

    /**
     * Вызывается при уничтожении экрана.
     * Освобождает все ресурсы: текстуры, звуки, акторы, атласы.
     */
    @Override
    public void dispose() {
        background.destroy(); // Уничтожение фона

        back.remove(); // Удаление кнопки Назад

        // Уничтожение всех животных и списков
        for (ToysCorrect toy : toyList) {
            toy.destroy();
        }
        toyList.clear();

        for (Siluette force : forceList) {
            force.destroy();
        }
        forceList.clear();

        for (ToysCorrect flag : flaglist){
            flag.destroy();
        }
        flaglist.clear();
        game.getAssetManager().unload("1slide/3atlas.atlas"); // Освобождение атласа
        baloonlist.clear(); // Очистка списка шариков
        mainStage.dispose(); // Освобождение сцены
    }
}
