/*
 * Runs one round of a touch game on a libGDX Stage, in either a Casual mode or an arcade mode,
 * chosen by the gameType string. Each act() frame advances the spawn clock, releases waves of
 * AuraNode actors into worldNode and runs the overlap rules. Touches pick the topmost aura under
 * the finger, and processAura and processSpecialAura turn each pick into score, lives and bonus
 * changes. Most of the shared state sits in objectArray, the special-node fields, lives, the combo
 * counters and three libGDX Timers. displayGameOver, restartGame and backToMenu each tear that
 * state down in their own way. Buttons built here pass command strings that handleTouchDown
 * matches, and constructGameOver must run before constructScoreSubmission because the latter
 * touches gameOverTable.
 */
package com.prirozo.game.screen;

import com.prirozo.game.PriroZoGame;
import com.prirozo.game.DefaultsManager;
import com.prirozo.game.FontManager;
import com.prirozo.game.GameDataManager;
import com.prirozo.game.TextureManager;
import com.prirozo.game.camera.OrthoCamera;
import com.prirozo.game.entity.AuraNode;
import com.prirozo.game.entity.BlocksHealthNode;
import com.prirozo.game.entity.ButtonControl;
import com.prirozo.game.entity.EntityManager;
import com.prirozo.game.entity.HelpOverlay;
import com.prirozo.game.entity.ImageBackground;
import com.prirozo.game.entity.ParticleEffectActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.HashMap;
import java.util.Random;

/**
 * A Stage subclass, so its act() drives all game logic and its touch overrides see every pointer
 * before the UI actors do.
 */
public class GameScreen extends Stage {

    /**
     * Holds the AuraX2 or AuraX3 node while one is on screen; such nodes stay out of objectArray,
     * so getHighestZAura checks this field separately.
     */
    public AuraNode x23AuraNode;
    public AuraNode auraWhispNode;
    public AuraNode auraBombNode;
    /**
     * While non-null, spawnAura and testCollisions pull White auras toward this node's position
     * offset by (100, 100) and remove any White aura that overlaps it.
     */
    public AuraNode blackHole;
    /**
     * A full-screen particle effect behind the auras; updateTimeLaps raises its first emitter's
     * velocity as the arcade pace grows.
     */
    public ParticleEffectActor backgroundEmitter;
    /**
     * The particle trail of a triggered whisp; act() moves it to the centre of auraWhispNode each
     * frame until the whisp's action sequence clears both.
     */
    public ParticleEffectActor whispEffect;
    /**
     * True while a Health aura exists; spawnHealth will not roll for a new one until processAura
     * or removeFromObjectList clears it.
     */
    public boolean healthAvailable;
    /**
     * Arcade-only repeating timer that calls updateTimeLaps; it stays null in Casual, and the
     * pause code touches it only on the arcade branch.
     */
    public Timer currentTimer;
    /**
     * Reused for two stages of the bonus: first a 4 s timer that calls randomSelection, then a 12
     * s timer that calls disableBonus.
     */
    public Timer bonusTimer;
    /**
     * Rerolls the bonus dice every 0.1 s; randomSelection cancels it when the 4 s bonusTimer
     * fires, so about 40 rolls are shown.
     */
    public Timer changeDiceTimer;
    /**
     * The bonus dice image; its actor name carries the current face "1" to "6", which
     * randomSelection parses into bonusNumber.
     */
    public Image bonusIndicator;
    /**
     * Beats per minute of the arcade track, read from songToBPM; it sets the speed-up interval and
     * stays 0 in Casual.
     */
    public float currentBPM;
    /**
     * 0 means no bonus. Faces 1 to 3 make White spawns come in groups of bonusNumber, faces 4 to 6
     * make Black spawns come in groups of bonusNumber minus 3, and any nonzero value freezes the
     * combo count.
     */
    public int bonusNumber;
    /**
     * Arcade "Submit Score" button on the game-over table; null in Casual. Its touchable state,
     * with scoreSubmitted, decides whether restartGame and backToMenu may proceed.
     */
    public ButtonControl submitButton;
    /**
     * Arcade combo timer bar: processAura resets its X scale to 1 and shrinks it to 0 over the
     * combo window, then resets the combo.
     */
    public Image comboTimeBar;
    public ParticleEffectActor bonusEmitter;
    private OrthoCamera camera;
    private EntityManager entityManager;
    /**
     * Shown only during the first two rounds counted by the TimesPlayed preference; the
     * "RemoveHelp" command tears it down.
     */
    public HelpOverlay helpOverlay;
    private ImageBackground currentRoomImage;
    private Texture backgroundTexture;
    /**
     * Parent of the background, auras and most effects. shake moves this group alone, so HUD
     * actors added straight to the stage stay still.
     */
    private Group worldNode;

    private ButtonControl exitButton;
    private ButtonControl pauseButton;
    private ButtonControl resumeButton;

    public Group worldSceneNode;
    /**
     * The ordinary auras, that is every kind except BlackHole, AuraBomb, AuraX2, AuraX3 and
     * AuraWhisp; spawnHealth adds Health nodes here too.
     */
    public Array<AuraNode> objectArray;
    public Random randomNum;
    /**
     * Arcade only: set once the loop track has been started after the intro, and used by
     * unPauseGame to pick which track to resume.
     */
    public boolean donePlayingFirstLoop;
    /**
     * 1, 2 or 3; AuraX2 and AuraX3 raise it, and removeBonusMulti sets it back to 1 ten seconds
     * later.
     */
    public int bonusMultiplier;
    public BlocksHealthNode blocksNode;
    /**
     * While true, act() skips logic and actions entirely, and the touch overrides hand input
     * straight to the Stage UI.
     */
    public boolean isPausing;
    public String backgroundImageName;
    // Loaded once for every round: the skin holds the shared menuFont50, so it is never disposed.
    private static Skin uiSkin;
    /**
     * Seconds between spawn waves: 3.0 at the start of an arcade round, fixed at 1.25 in Casual,
     * and shrunk by updateTimeLaps.
     */
    public float timeLaps;
    public boolean isCasual;
    /**
     * Ranges over 0 to 3. processAura raises it on Health, lowers it on Black kinds, and calls
     * displayGameOver when it reaches 0.
     */
    public int lives;
    public boolean scoreSubmitted;
    private Music backgroundMusic;
    private Music loopedBackgroundMusic;
    /**
     * Length in seconds of the arcade intro track, from arcadeIntroLength; act() starts the loop
     * track when playback comes within 0.1 s of it.
     */
    private float introMusicLength;
    private String musicName;
    /**
     * Seconds gathered since the last wave; reset to 0 after each wave, on pause and on restart.
     */
    private float lastSpawnTime;
    /**
     * True while the name-entry table is up; it blocks restartGame and backToMenu and makes
     * confirmScoreSubmit act.
     */
    private boolean isDialogShowing;
    private Table gameOverTable;
    public Table scoreSubmitTable;
    private TextField scoreNameField;
    /**
     * Grows by 1 each time a White pickup happens with comboCount on a multiple of 10, and resets
     * with the combo.
     */
    public int multiplier;
    /**
     * Starts at 1. Each White pickup adds 1 unless a dice bonus is active, and it drops back to 1
     * when the combo bar empties or a Black aura is hit.
     */
    public int comboCount;
    public int score;
    public Label scoreLabel;
    public Label multiLabel;
    public Label livesLabel;
    public Label finalScore;
    /**
     * One finger-spark effect per active pointer, keyed by the pointer index as a string;
     * backToMenu sets it to null, which the drag and up handlers check.
     */
    HashMap<String, ParticleEffectActor> fingerEmitters;

    /**
     * Builds the whole round: looks up the music and background names, creates the buttons, world
     * group, music, HUD and end-of-round tables, then starts the pace timer.
     */
    public GameScreen(ScreenViewport vp, String gameType, String backgroundMusicName, String backgroundName) {
        super(vp);
        // Any gameType other than "Casual" selects the arcade rules; both names are looked up
        // through GameDataManager maps keyed by the names passed in.
        if (gameType.equals("Casual")) {
            musicName = GameDataManager.casualMusicList.get(backgroundMusicName);
            isCasual = true;
        } else {
            musicName = GameDataManager.arcadeMusicList.get(backgroundMusicName);
            isCasual = false;
        }
        backgroundImageName = GameDataManager.backgroundList.get(backgroundName);

        camera = new OrthoCamera();
        entityManager = new EntityManager(10, camera);

        // The skin is static and loaded only on the first round; later rounds reuse it and just
        // register the font again under "default-font".
        if (uiSkin == null) {
            uiSkin = new Skin(Gdx.files.internal("uiskin.json"));
        }
        uiSkin.add("default-font", FontManager.menuFont50, BitmapFont.class);

        //Exit Button
        exitButton = new ButtonControl(TextureManager.getTextureAsset(TextureManager.BACKBUTTON), null, new Vector2(0, 0), null, "Exit", this);
        // Button positions and sizes are scaled by pixelScaleFactor, so they keep the same look on
        // denser screens.
        exitButton.setPosition(10, 80 * GameDataManager.pixelScaleFactor);
        exitButton.setVisible(false);
        exitButton.setZIndex(200);
        exitButton.adjustSize(55 * GameDataManager.pixelScaleFactor, 55 * GameDataManager.pixelScaleFactor);

        pauseButton = new ButtonControl(TextureManager.getTextureAsset(TextureManager.PAUSEBUTTON), null, new Vector2(0, 0), null, "Pause", this);
        pauseButton.setPosition(10, 10 * GameDataManager.pixelScaleFactor);
        pauseButton.setZIndex(200);
        pauseButton.adjustSize(55 * GameDataManager.pixelScaleFactor, 55 * GameDataManager.pixelScaleFactor);

        // Resume reuses the back-arrow texture mirrored: with the origin at its centre, a -1 X
        // scale flips it in place over the Pause button's spot.
        resumeButton = new ButtonControl(TextureManager.getTextureAsset(TextureManager.BACKBUTTON), null, new Vector2(0, 0), null, "Resume", this);
        resumeButton.setPosition(10, 10 * GameDataManager.pixelScaleFactor);
        resumeButton.setZIndex(200);
        resumeButton.setVisible(false);
        resumeButton.adjustSize(55 * GameDataManager.pixelScaleFactor, 55 * GameDataManager.pixelScaleFactor);
        resumeButton.setOrigin(resumeButton.getWidth()/2, resumeButton.getHeight()/2);
        resumeButton.setScaleX(-1.0f);

        // Initial round state; timeLaps gets its Casual value later in this constructor.
        donePlayingFirstLoop = false;
        bonusMultiplier = 1;
        currentBPM = 0;
        bonusNumber = 0;
        healthAvailable = false;
        blackHole = null;
        isPausing = false;
        timeLaps = 3.0f;

        // worldNode is added before the buttons and HUD, so those actors draw over everything
        // inside it.
        worldNode = new Group();
        worldNode.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        worldNode.setPosition(0, 0);
        worldNode.setZIndex(0);
        this.addActor(worldNode);
        //ScoreBoard
        scoreSubmitted = false;
		//Rendering and Sound
        isDialogShowing = false;
        fingerEmitters = new HashMap<String, ParticleEffectActor>();
        // Casual plays one looping track at a third of the saved music volume, so there is no
        // intro to time.
        if (isCasual) {
            backgroundMusic = Gdx.audio.newMusic(Gdx.files.internal("AuraandBlightMusic/" + musicName));
            backgroundMusic.setLooping(true);
            float volValue = DefaultsManager.getPreferenceFloat("CurrentMusicVol");
            backgroundMusic.setVolume(volValue / 3.0f);
            backgroundMusic.play();
            introMusicLength = 0.0f;
        } else {
            // Arcade plays a one-shot intro now and prepares the loop track at the same volume
            // without starting it; act() starts it when the intro ends.
            backgroundMusic = Gdx.audio.newMusic(Gdx.files.internal("AuraandBlightMusic/" + musicName + "_intro.mp3"));
            backgroundMusic.setLooping(false);
            float volValue = DefaultsManager.getPreferenceFloat("CurrentMusicVol");
            backgroundMusic.setVolume(volValue / 3.0f);
            backgroundMusic.play();
            String musicLength = GameDataManager.arcadeIntroLength.get(backgroundMusicName);
            // Float.valueOf throws if arcadeIntroLength has no entry for this music name.
            introMusicLength = Float.valueOf(musicLength);

            loopedBackgroundMusic = Gdx.audio.newMusic(Gdx.files.internal("AuraandBlightMusic/" + musicName + "_loop.mp3"));
            loopedBackgroundMusic.setLooping(true);
            loopedBackgroundMusic.setVolume(volValue / 3.0f);
        }
        setBackground();

        this.addActor(exitButton);
        this.addActor(pauseButton);
        this.addActor(resumeButton);

        objectArray = new Array<AuraNode>();
        multiplier = 1;
        comboCount = 1;
        score = 0;
        // The score, multiplier and combo-bar HUD exist only in arcade, so multiLabel, scoreLabel,
        // comboTimeBar and finalScore stay null in Casual.
        if (!isCasual) {
            scoreLabel = new Label(String.valueOf(score), uiSkin, "default");
            scoreLabel.setAlignment(Align.left);
            Label.LabelStyle scoreLabelStyle = scoreLabel.getStyle();
            scoreLabelStyle.font = FontManager.menuFont40;
            scoreLabel.setStyle(scoreLabelStyle);
            scoreLabel.setPosition(17, Gdx.graphics.getHeight() - 52 * GameDataManager.pixelScaleFactor);
            scoreLabel.setScale(GameDataManager.pixelScaleFactor, GameDataManager.pixelScaleFactor);
            scoreLabel.setZIndex(1000);
            this.addActor(scoreLabel);

            multiLabel = new Label("x" + multiplier, uiSkin, "default");
            multiLabel.setAlignment(Align.left);
            Label.LabelStyle multiLabelStyle = multiLabel.getStyle();
            multiLabelStyle.font = FontManager.boldFont30;
            multiLabel.setStyle(multiLabelStyle);
            multiLabel.setPosition(17, Gdx.graphics.getHeight() - 90 * GameDataManager.pixelScaleFactor);
            multiLabel.setZIndex(1000);
            this.addActor(multiLabel);

            comboTimeBar = new Image(TextureManager.getTextureAsset(TextureManager.WHITECHALK));
            comboTimeBar.setSize(100 * GameDataManager.pixelScaleFactor, 20 * GameDataManager.pixelScaleFactor);
            // With the origin on the left edge, X scaling shrinks the bar toward its left end.
            comboTimeBar.setOrigin(0, 10);
            comboTimeBar.setZIndex(1000);
            comboTimeBar.setPosition(17, Gdx.graphics.getHeight() - 105 * GameDataManager.pixelScaleFactor);
            // Hidden by zero width until the first White pickup fills it.
            comboTimeBar.setScaleX(0.0f);
            this.addActor(comboTimeBar);
            // BPM is keyed by the resolved file name musicName, not by the display name the caller
            // passed.
            String bpmValue = GameDataManager.songToBPM.get(musicName);
            currentBPM = Integer.valueOf(bpmValue);
        }

        // Order matters: constructScoreSubmission sets gameOverTable's z index, so the game-over
        // table must exist first.
        constructGameOver();
        constructScoreSubmission();
        lives = 3;

        livesLabel = new Label("Lives", uiSkin, "default");
        livesLabel.setAlignment(Align.right);
        Label.LabelStyle livesLabelStyle = livesLabel.getStyle();
        livesLabelStyle.font = FontManager.menuFont33;
        livesLabel.setStyle(livesLabelStyle);
        livesLabel.setPosition(Gdx.graphics.getWidth() - 140, Gdx.graphics.getHeight() - 40 * GameDataManager.pixelScaleFactor);
        livesLabel.setSize(130, 20);
        livesLabel.setScale(GameDataManager.pixelScaleFactor, GameDataManager.pixelScaleFactor);
        livesLabel.setZIndex(1000);
        this.addActor(livesLabel);
        // The health display starts with three blocks to match lives; updateChalks keeps it in
        // step afterwards.
        blocksNode = new BlocksHealthNode(new Vector2(0, 0), 3);
        blocksNode.setScaleX(0.8f * GameDataManager.pixelScaleFactor);
        blocksNode.setScaleY(0.8f * GameDataManager.pixelScaleFactor);
        blocksNode.setPosition(Gdx.graphics.getWidth() - (160 * GameDataManager.pixelScaleFactor), Gdx.graphics.getHeight() - (70 * GameDataManager.pixelScaleFactor));
        blocksNode.setZIndex(1000);
        this.addActor(blocksNode);
        if (isCasual) {
            timeLaps = 1.25f;
        } else {
            // Speed up spawning every eight measures of four beats
            float timerValue = 60.0f / currentBPM * 4 * 8;
            currentTimer = new Timer();
            currentTimer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    updateTimeLaps();
                }
            }, timerValue, timerValue, 200);

        }
        lastSpawnTime = 0.0f;
        randomNum = new Random();

        // Counts rounds in a float preference; the overlay appears while the count is 0 or 1, and
        // the count goes up each time it does.
        float timesPlayed = DefaultsManager.getPreferenceFloat("TimesPlayed");
        if (timesPlayed < 2) {
            helpOverlay = new HelpOverlay(new Vector2(0, 0), this);
            helpOverlay.setZIndex(2000);
            addActor(helpOverlay);
            DefaultsManager.setPreferenceFloat("TimesPlayed", timesPlayed + 1);
        }
    }

    /**
     * Builds the name-entry table but does not add it; submitScore puts it on stage in place of
     * the game-over table, and confirmScoreSubmit swaps them back.
     */
    public void constructScoreSubmission() {
        scoreSubmitTable = new Table();
        scoreSubmitTable.setWidth(Gdx.graphics.getWidth() / 2f);
        scoreSubmitTable.align(Align.center);
        scoreSubmitTable.setVisible(true);
        scoreSubmitTable.setPosition(Gdx.graphics.getWidth() / 4, Gdx.graphics.getHeight() * 0.5f);
        Label scoreSubmitTitle = new Label("Enter Name", uiSkin, "default");
        scoreSubmitTitle.setAlignment(Align.center);
        Label.LabelStyle titleStyle = scoreSubmitTitle.getStyle();
        titleStyle.font = FontManager.menuFont40;
        scoreSubmitTitle.setStyle(titleStyle);

        scoreSubmitTable.add(scoreSubmitTitle).width(400);
        scoreSubmitTable.row();

        Label threeCharLabel = new Label("Can only be 3 characters", uiSkin, "default");
        threeCharLabel.setAlignment(Align.center);
        Label.LabelStyle threeCharStyle = threeCharLabel.getStyle();
        threeCharStyle.font = FontManager.menuFont30;
        threeCharLabel.setStyle(threeCharStyle);

        scoreSubmitTable.add(threeCharLabel).width(400);
        scoreSubmitTable.row();

        scoreNameField = new TextField("", uiSkin, "default");
        scoreNameField.setSize(300 * GameDataManager.pixelScaleFactor, 55 * GameDataManager.pixelScaleFactor);
        scoreNameField.setAlignment(Align.center);
        TextField.TextFieldStyle txtStyle = scoreNameField.getStyle();
        txtStyle.font = FontManager.menuFont40;
        // Enforces the three-character limit stated by the label above on typed input.
        scoreNameField.setMaxLength(3);
        scoreNameField.setStyle(txtStyle);

        scoreSubmitTable.add(scoreNameField).width(400);
        scoreSubmitTable.row();
        // This local button sends "ConfirmSubmit" and is a separate object from the submitButton
        // field, which belongs to the game-over table.
        ButtonControl submitButton = new ButtonControl(TextureManager.getTextureAsset(TextureManager.WHITEBLOCK), "Submit", new Vector2(0, 0), null, "ConfirmSubmit", this);
        submitButton.adjustSize(GameDataManager.pixelScaleFactor * 200, GameDataManager.pixelScaleFactor * 50);

        scoreSubmitTable.add(submitButton).height(GameDataManager.pixelScaleFactor * 50).width(GameDataManager.pixelScaleFactor * 200);
        scoreSubmitTable.row();
        gameOverTable.setZIndex(400);
    }

    /**
     * Builds the end-of-round table; it is added to the stage only by displayGameOver or when the
     * name dialog closes.
     */
    public void constructGameOver() {
        gameOverTable = new Table();
        gameOverTable.setWidth(Gdx.graphics.getWidth() / 2f);
        gameOverTable.align(Align.center);
        gameOverTable.setVisible(true);
        gameOverTable.setPosition(Gdx.graphics.getWidth() / 4, Gdx.graphics.getHeight() * 0.5f);
        Label gameOverTitle = new Label("Game Over", uiSkin, "default");
        gameOverTitle.setAlignment(Align.center);
        Label.LabelStyle titleStyle = gameOverTitle.getStyle();
        titleStyle.font = FontManager.menuFont40;
        gameOverTitle.setStyle(titleStyle);

        gameOverTable.add(gameOverTitle).width(400);
        gameOverTable.row();

        Label retryLabel = new Label("Retry?", uiSkin, "default");
        retryLabel.setAlignment(Align.center);
        Label.LabelStyle retryStyle = retryLabel.getStyle();
        retryStyle.font = FontManager.menuFont40;
        retryLabel.setStyle(retryStyle);

        gameOverTable.add(retryLabel).width(400);
        gameOverTable.row();

        // YES and NO send "RestartGame" and "BackToMainMenu" to handleTouchDown, and both pass the
        // submission guard in those methods.
        ButtonControl yesButton = new ButtonControl(TextureManager.getTextureAsset(TextureManager.WHITEBLOCK), "YES", new Vector2(0, 0), null, "RestartGame", this);
        yesButton.adjustSize(200 * GameDataManager.pixelScaleFactor, 50 * GameDataManager.pixelScaleFactor);
        gameOverTable.add(yesButton);
        gameOverTable.row();

        ButtonControl noButton = new ButtonControl(TextureManager.getTextureAsset(TextureManager.WHITEBLOCK), "NO", new Vector2(0, 0), null, "BackToMainMenu", this);
        noButton.adjustSize(200 * GameDataManager.pixelScaleFactor, 50 * GameDataManager.pixelScaleFactor);
        gameOverTable.add(noButton);
        gameOverTable.row();

        // Only arcade shows the final score and the Submit Score button that leads to the local
        // leaderboard.
        if (!isCasual) {
            finalScore = new Label("", uiSkin, "default");
            finalScore.setAlignment(Align.center);
            Label.LabelStyle finalScoreStyle = finalScore.getStyle();
            finalScoreStyle.font = FontManager.menuFont40;
            finalScore.setStyle(finalScoreStyle);

            gameOverTable.add(finalScore);
            gameOverTable.row();

            submitButton = new ButtonControl(TextureManager.getTextureAsset(TextureManager.WHITEBLOCK), "Submit Score", new Vector2(0, 0), null, "SubmitScore", this);
            submitButton.adjustSize(200, 50);
            gameOverTable.add(submitButton);
        }
        gameOverTable.setZIndex(1000);
    }

    /**
     * Swaps in the background image for backgroundImageName inside worldNode, takes keyboard focus
     * with it, and adds a full-screen background particle effect.
     */
    public void setBackground() {
        if (currentRoomImage != null) {
            currentRoomImage.remove();
            currentRoomImage = null;
        }
        // The texture is kept in a field so dispose() can release it.
        backgroundTexture = new Texture(Gdx.files.internal("GameBackgrounds/" + backgroundImageName));
        currentRoomImage = new ImageBackground(backgroundTexture, new Vector2(0, 0), 1.0f, 1.1f, 8, 8, 0.3f);
        currentRoomImage.setName("background");
        currentRoomImage.setZIndex(100);
        currentRoomImage.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        this.worldNode.addActor(currentRoomImage);
        this.setKeyboardFocus(currentRoomImage);
        backgroundEmitter = new ParticleEffectActor("BackgroundParticle");
        backgroundEmitter.setPosition(0, 0);
        backgroundEmitter.adjustSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        this.worldNode.addActor(backgroundEmitter);
    }

    /**
     * Advances the OrthoCamera and EntityManager, which are separate from the Stage's own viewport
     * and actors.
     */
    public void update() {
        this.camera.update();
        this.entityManager.update();
    }

    /**
     * Draws the EntityManager's content with the OrthoCamera projection, inside its own begin/end
     * pair on the given batch.
     */
    public void render(SpriteBatch sb) {
        sb.setProjectionMatrix(camera.combined);
        sb.begin();
        entityManager.render(sb);
        sb.end();
    }

    public void resize(int width, int height) {
        this.camera.resize();
    }

    /**
     * Releases the background texture, then the Stage's own resources; the music is stopped and
     * disposed in backToMenu instead.
     */
    @Override
    public void dispose() {
        backgroundTexture.dispose();
        super.dispose();
    }

    /**
     * One frame of play: spawn waves, HUD refresh, health rolls, overlap rules, the intro-to-loop
     * music switch and the whisp trail. Nothing runs while paused, not even actor actions.
     */
    @Override
    public void act(float delta) {
        if (!isPausing) {
            super.act(delta);
            // Spawn time gathers only while unpaused, since pausing also resets it to 0.
            lastSpawnTime = lastSpawnTime + delta;

            // With no lives left, spawning, HUD updates and collisions stop, but the music switch
            // and the whisp trail update below still run.
            if (lives > 0) {
                if (lastSpawnTime >= timeLaps) {
                    lastSpawnTime = 0.0f;
                    int spawnCount = 1;
                    // Casual waves hold 1 to 5 auras: nextInt(400000) % 5 is 0 to 4, for example
                    // 123457 % 5 = 2, which gives 3 auras.
                    if (isCasual) {
                        int modValue = (randomNum.nextInt(400000) % 5);
                        spawnCount = spawnCount + modValue;
                    }
                    for (int i = 0; i < spawnCount; i++) {
                        spawnAura();
                    }
                }
                if (!isCasual) {
                    // The label shows comboCount times bonusMultiplier, not the score multiplier;
                    // comboCount 7 under an X3 bonus shows "x21".
                    multiLabel.setText("x" + String.valueOf(comboCount * bonusMultiplier));
                    // A yellow font marks an active X2 or X3 bonus, and the bold font returns when
                    // it ends.
                    if (bonusMultiplier > 1) {
                        Label.LabelStyle multiLabelStyle = multiLabel.getStyle();
                        multiLabelStyle.font = FontManager.yellowMenuFont36;
                        multiLabel.setStyle(multiLabelStyle);
                    } else {
                        Label.LabelStyle multiLabelStyle = multiLabel.getStyle();
                        multiLabelStyle.font = FontManager.boldFont30;
                        multiLabel.setStyle(multiLabelStyle);
                    }
                    scoreLabel.setText(String.valueOf(score));
                    // Rolled every frame; spawnHealth itself returns early at full lives or while
                    // a Health node already exists.
                    spawnHealth();
                }
                testCollisions();
            }
            if (!isCasual) {
                // Switch to the looped track once the intro has finished
                if (((introMusicLength - backgroundMusic.getPosition() < 0.1f) || (!backgroundMusic.isPlaying()))) {
                    if (!donePlayingFirstLoop && !loopedBackgroundMusic.isPlaying() && !isPausing) {
                        donePlayingFirstLoop = true;
                        loopedBackgroundMusic.play();
                    }
                }
            }
            // The trail follows the whisp node's centre while the whisp's move sequence runs.
            if (whispEffect != null) {
                if (hasAuraWhisp()) {
                    whispEffect.setPosition((auraWhispNode.getX() + (auraWhispNode.getWidth() / 2f)), (auraWhispNode.getY() + (auraWhispNode.getHeight() / 2f)));
                }
            }
        }
    }

    /**
     * Dispatches the command strings given to the ButtonControl instances built in this class;
     * "RemoveHelp" has no button among them and only tears down the help overlay.
     */
    public void handleTouchDown(String controlCommand) {
        if (controlCommand.equals("Exit")) {
            // Exit is shown only while paused, so the listener's resume is called before leaving,
            // and backToMenu stops and releases the music.
            if (isPausing) {
                unPauseGame();
            }
            backToMenu();
        } else if (controlCommand.equals("Pause")) {
            pauseGame();
        } else if (controlCommand.equals("BackToMainMenu")) {
            backToMenu();
        } else if (controlCommand.equals("RestartGame")) {
            restartGame();
        } else if (controlCommand.equals("Resume")) {
            unPauseGame();
        } else if (controlCommand.equals("SubmitScore")) {
            submitScore();
        } else if (controlCommand.equals("ConfirmSubmit")) {
            confirmScoreSubmit();
        } else if (controlCommand.equals("RemoveHelp")) {
            // The null check keeps a repeated "RemoveHelp" from acting on an overlay that is
            // already gone.
            if (helpOverlay != null) {
                helpOverlay.destroyChildren();
                helpOverlay.remove();
                helpOverlay = null;
            }
        }
    }

    //region Aura Booleans

    public boolean hasBlackHole() {
        return blackHole != null;
    }

    /**
     * Also true while an X2 or X3 bonus is active after its node is gone, so the scene info
     * reports HasX23 for the whole bonus.
     */
    public boolean hasX23() {
        return ((x23AuraNode != null) || (bonusMultiplier > 1));
    }

    public boolean hasAuraBomb() {
        return (auraBombNode != null);
    }

    public boolean hasAuraWhisp() {
        return (auraWhispNode != null);
    }

    //endregion Aura Booleans

    public void restartGame() {
        // isTouchable() is true only for Touchable.enabled; submitScore disables the button before
        // opening the dialog.
        if (!isDialogShowing && ((submitButton == null) || (submitButton.isTouchable()) || scoreSubmitted)) {
            blocksNode.setVisible(true);
            livesLabel.setVisible(true);
            pauseButton.setVisible(true);
            pauseButton.setTouchable(Touchable.enabled);
            // Exit stays hidden until the next pause, but is made touchable again after
            // displayGameOver disabled it.
            exitButton.setVisible(false);
            exitButton.setTouchable(Touchable.enabled);

            resumeButton.setVisible(false);
            resumeButton.setTouchable(Touchable.enabled);
            if (!isCasual) {
                score = 0;
                comboCount = 1;
                multiplier = 1;
                bonusMultiplier = 1;
                multiLabel.setVisible(true);
                scoreLabel.setVisible(true);
                scoreLabel.setText(String.valueOf(score));
            }
            // Lives and the health blocks go back to 3. Special nodes were already cleared by
            // displayGameOver, the only way into the game-over table.
            lives = 3;
            // A Health node removed by displayGameOver never cleared this itself.
            healthAvailable = false;
            // Each aura is removed along with its separate auraImage actor, and its pending
            // actions are cleared.
            for (AuraNode node : objectArray) {
                node.remove();
                node.auraImage.remove();
                node.clearActions();
            }
            objectArray.clear();
            objectArray = new Array<AuraNode>();

            blocksNode.updateChalks(3);

            gameOverTable.remove();
            scoreSubmitTable.remove();
            // Arcade restarts the intro from the top and recreates the pace timer, since
            // displayGameOver cleared the old one and it cannot be reused.
            if (!isCasual) {
                backgroundMusic.stop();
                loopedBackgroundMusic.stop();
                backgroundMusic.play();
                comboTimeBar.setVisible(true);
                donePlayingFirstLoop = false;
                scoreSubmitted = false;
                resetScoreSubmit();

                float timerValue = (float) (60.0 / currentBPM * 4.0 * 8.0);
                currentTimer = new Timer();
                currentTimer.scheduleTask(new Timer.Task() {
                    @Override
                    public void run() {
                        updateTimeLaps();
                    }
                }, timerValue, timerValue, 200);

                // Only arcade resets the pace to 3.0; Casual keeps its fixed 1.25.
                timeLaps = 3.0f;
                // The background effect is rebuilt so the velocity raised by updateTimeLaps starts
                // from its base value again.
                backgroundEmitter.remove();
                backgroundEmitter.clear();
                backgroundEmitter = new ParticleEffectActor("BackgroundParticle");
                backgroundEmitter.setPosition(0, 0);
                backgroundEmitter.adjustSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                this.worldNode.addActor(backgroundEmitter);
            }
            lastSpawnTime = 0.0f;
        }

    }

    /**
     * Shortens the spawn interval to 60% each tick, with a floor of 0.14 s on screens at most 480
     * wide and 0.07 s elsewhere. It also speeds up the background particles.
     */
    private void updateTimeLaps() {
        int width = Gdx.graphics.getWidth();
        timeLaps = timeLaps * 0.6f;
        // From 3.0 the steps are 1.8, 1.08, 0.648, 0.389, 0.233, then 0.140, which a narrow screen
        // clamps to 0.14; a wider screen goes on to 0.084, then 0.0504, which clamps to 0.07.
        if ((width <= 480) && (timeLaps < 0.15f)) {
            timeLaps = 0.14f;
        } else if (timeLaps < 0.07f) {
            timeLaps = 0.07f;
        }
        float currentVelocity = backgroundEmitter.getEffect().getEmitters().first().getVelocity().getHighMin();
        // Adds 40 to the high minimum velocity while it is below 200, so a start of 100 goes 140,
        // 180, 220 and then stays.
        if (currentVelocity < 200) {
            currentVelocity = currentVelocity + 40.0f;
            backgroundEmitter.getEffect().getEmitters().first().getVelocity().setHighMin(currentVelocity);
        }
    }

    /**
     * Lets the next round submit a score again by showing and enabling the game-over Submit
     * button.
     */
    public void resetScoreSubmit() {
        scoreSubmitted = false;
        submitButton.setVisible(true);
        submitButton.setTouchable(Touchable.enabled);
    }

    /**
     * Handles Submit in the name dialog. An empty name just closes the dialog; any other name is
     * written to LocalLeaderBoard.json in local storage, and the button is then retired for this
     * round.
     */
    public void confirmScoreSubmit() {
        if (isDialogShowing) {
            String name = scoreNameField.getText();
            // Cancelling re-enables the game-over Submit button, so the player can open the dialog
            // again.
            if (name.length() == 0) {
                scoreSubmitTable.remove();
                this.addActor(gameOverTable);
                submitButton.setTouchable(Touchable.enabled);
                Gdx.input.setOnscreenKeyboardVisible(false);
                this.unfocusAll();
                isDialogShowing = false;
            } else {

                // The board is a map from an id string to "name /$$! score"; it is read in full
                // and written back in full.
                Json myJson = new Json();
                HashMap<String, String> topScores = myJson.fromJson(HashMap.class, Gdx.files.local("LocalLeaderBoard.json"));
                boolean needToAdd = true;

                // With 6 or more entries the board never grows. The new score overwrites the
                // lowest entry when that is lower. If none is lower, the file is rewritten
                // unchanged.
                if (topScores.size() >= 6) {
                    // A full board replaces its lowest entry
                    String lowestKey = null;
                    // Starting from the new score, only entries strictly below it count. With
                    // entries 500 and 800 and a new score of 700, 500 is replaced; with a new
                    // score of 400, nothing is.
                    int lowestValue = score;
                    for (String key : topScores.keySet()) {
                        String valueString = topScores.get(key);
                        // The pattern is a character class (space, slash, dollar, bang), so "ABC
                        // /$$! 1200" splits into "ABC", empty tokens and "1200"; the last token is
                        // the score.
                        String delims = "[ /$$! ]";
                        String[] tokens = valueString.split(delims);
                        String value = tokens[tokens.length - 1];
                        int intValue = Integer.parseInt(value);
                        if (intValue < lowestValue) {
                            lowestKey = key;
                            lowestValue = intValue;
                        }
                    }
                    if (lowestKey != null) {
                        topScores.put(lowestKey, name + " /$$! " + score);
                    }
                    needToAdd = false;
                }
                if (needToAdd) {
                    // With keys 1 to n as this method writes them, the new key is n + 1; four
                    // entries give key "5".
                    int id = topScores.size() + 1;
                    topScores.put(String.valueOf(id), name + " /$$! " + score);
                }
                myJson.toJson(topScores, Gdx.files.local("LocalLeaderBoard.json"));

                // The button is hidden and disabled with scoreSubmitted set, which lets
                // restartGame and backToMenu proceed while blocking another submission.
                scoreSubmitted = true;
                submitButton.setVisible(false);
                submitButton.setTouchable(Touchable.disabled);
                Gdx.input.setOnscreenKeyboardVisible(false);
                this.unfocusAll();
                scoreSubmitTable.remove();
                this.addActor(gameOverTable);
                isDialogShowing = false;
            }

        }

    }

    /**
     * Opens the name dialog in place of the game-over table. The button is disabled first, so it
     * stays disabled even when a submission is already done or the dialog is up.
     */
    public void submitScore() {
        submitButton.setTouchable(Touchable.disabled);
        if ((!scoreSubmitted) && (!isDialogShowing)) {
            gameOverTable.remove();
            this.addActor(scoreSubmitTable);
            this.setKeyboardFocus(scoreNameField);
            isDialogShowing = true;
        }
    }

    /**
     * Leaves for the menu after the same guard as restartGame. It stops timers, effects, auras and
     * music, then installs a MenuScreen and routes input to it first and the game listener second.
     */
    public void backToMenu() {
        if (!isDialogShowing && ((submitButton == null) || submitButton.getTouchable() != Touchable.disabled || scoreSubmitted)) {
            // Clears any shake pixelation that is in progress, so the menu does not start with it.
            disablePixelation();
            if (currentTimer != null) {
                currentTimer.clear();
                currentTimer.stop();
                currentTimer = null;
            }
            if (changeDiceTimer != null) {
                changeDiceTimer.clear();
                changeDiceTimer.stop();
                changeDiceTimer = null;
            }
            if (bonusTimer != null) {
                bonusTimer.clear();
                bonusTimer.stop();
                bonusTimer = null;
            }
            bonusNumber = 0;
            if (bonusIndicator != null) {
                bonusIndicator.remove();
                bonusIndicator = null;
            }
            if (bonusEmitter != null) {
                bonusEmitter.remove();
                bonusEmitter.clear();
                bonusEmitter = null;
            }
            if (comboTimeBar != null) {
                comboTimeBar.clearActions();
                comboTimeBar.remove();
                comboTimeBar = null;
            }
            // Ordinary auras are detached with their image actors, then objectArray is set to
            // null, so this screen must not act again after leaving.
            for (AuraNode node : objectArray) {
                node.remove();
                node.auraImage.remove();
                node.clearActions();
            }
            objectArray.clear();
            objectArray = null;
            // Sparks of fingers still down are removed; the map becomes null, which touchDragged
            // and touchUp check for the rest of those touches.
            for (String key : fingerEmitters.keySet()) {
                ParticleEffectActor fingerEmitter = fingerEmitters.get(key);
                fingerEmitter.clearActions();
                fingerEmitter.remove();
            }
            fingerEmitters.clear();
            fingerEmitters = null;
            if (blackHole != null) {
                blackHole.clearActions();
                blackHole.remove();
                blackHole.auraImage.remove();
                blackHole = null;
            }
            if (auraWhispNode != null) {
                auraWhispNode.clearActions();
                auraWhispNode.remove();
                auraWhispNode.auraImage.remove();
                auraWhispNode = null;
            }
            if (whispEffect != null) {
                whispEffect.clearActions();
                whispEffect.remove();
                whispEffect = null;
            }
            if (x23AuraNode != null) {
                x23AuraNode.clearActions();
                x23AuraNode.remove();
                x23AuraNode.auraImage.remove();
                x23AuraNode = null;
            }
            if (auraBombNode != null) {
                auraBombNode.clearActions();
                auraBombNode.remove();
                auraBombNode.auraImage.remove();
                auraBombNode = null;
            }

            // Both tracks are stopped and disposed here; loopedBackgroundMusic exists only in
            // arcade, hence its null check.
            backgroundMusic.stop();
            backgroundMusic.dispose();
            backgroundMusic = null;
            if (loopedBackgroundMusic != null) {
                loopedBackgroundMusic.stop();
                loopedBackgroundMusic.dispose();
                loopedBackgroundMusic = null;

            }
            currentRoomImage.remove();
            currentRoomImage.clearActions();
            currentRoomImage = null;
            // The new menu screen receives input before the application listener through the
            // multiplexer.
            ScreenManager.setScreen(new MenuScreen(new ScreenViewport()));
            InputMultiplexer im = new InputMultiplexer(ScreenManager.getCurrentScreen(), (PriroZoGame) Gdx.app.getApplicationListener());
            Gdx.input.setInputProcessor(im);

        }
    }

    /**
     * Ends the round when lives reach 0. It cancels the pace and bonus timers, removes sparks,
     * bonus visuals and every aura, hides the HUD, and shows the game-over table.
     */
    public void displayGameOver() {
        pauseButton.setVisible(false);
        pauseButton.setTouchable(Touchable.disabled);
        // Cleared in case the round ends while isPausing is set, so act() and the menu buttons
        // keep working.
        isPausing = false;
        if (currentTimer != null) {
            currentTimer.clear();
            currentTimer.stop();
            currentTimer = null;
        }
        if (changeDiceTimer != null) {
            changeDiceTimer.clear();
            changeDiceTimer.stop();
            changeDiceTimer = null;
        }
        if (bonusTimer != null) {
            bonusTimer.clear();
            bonusTimer.stop();
            bonusTimer = null;
        }
        bonusNumber = 0;
        if (bonusIndicator != null) {
            bonusIndicator.remove();
            bonusIndicator = null;
        }
        if (bonusEmitter != null) {
            bonusEmitter.remove();
            bonusEmitter.clear();
            bonusEmitter = null;
        }
        for (String key : fingerEmitters.keySet()) {
            ParticleEffectActor fingerEmitter = fingerEmitters.get(key);
            fingerEmitter.clearActions();
            fingerEmitter.remove();
        }
        fingerEmitters.clear();

        livesLabel.setVisible(false);
        blocksNode.setVisible(false);
        exitButton.setVisible(false);
        exitButton.setTouchable(Touchable.disabled);

        if (!isCasual) {
            multiLabel.setVisible(false);
            scoreLabel.setVisible(false);
            // Arcade copies the score into the game-over table before hiding the running HUD.
            finalScore.setText("Score: " + score);
            comboTimeBar.setVisible(false);


        }
        // Unlocks the secret background once, above 420000 points and only while the preference
        // still reads exactly "NO".
        if ((score > 420000) && (DefaultsManager.getPreferenceString("SecretBackgroundUnlocked").equals("NO"))) {
            DefaultsManager.setPreferenceString("SecretBackgroundUnlocked", "YES");
            final Label messageLabel = new Label("New Background Unlocked", uiSkin, "default");
            messageLabel.setAlignment(Align.center);
            Label.LabelStyle messageStyle = messageLabel.getStyle();
            messageStyle.font = FontManager.boldFont30;
            messageLabel.setStyle(messageStyle);
            messageLabel.setSize(400, 40);
            // A 400-wide label centred horizontally near the top: half the width minus 200.
            messageLabel.setPosition(Gdx.graphics.getWidth() / 2 - 200, Gdx.graphics.getHeight() - 52);
            messageLabel.setZIndex(1000);
            this.addActor(messageLabel);
            // The notice stays 2 s, fades over 1 s, then removes itself.
            messageLabel.addAction(Actions.sequence(Actions.delay(2.0f), Actions.fadeOut(1.0f), Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    messageLabel.remove();
                                                }

                                            }
                    )));
        }


        // The table may already be on stage, so it is added only when it has no parent.
        if (!gameOverTable.hasParent()) {
            this.addActor(gameOverTable);
        }

        for (AuraNode node : objectArray) {
            node.remove();
            node.auraImage.remove();
            node.clearActions();
        }
        objectArray.clear();
        if (blackHole != null) {
            blackHole.clearActions();
            blackHole.remove();
            blackHole.auraImage.remove();
            blackHole = null;
        }
        if (auraWhispNode != null) {
            auraWhispNode.clearActions();
            auraWhispNode.remove();
            auraWhispNode.auraImage.remove();
            auraWhispNode = null;
        }
        if (whispEffect != null) {
            whispEffect.clearActions();
            whispEffect.remove();
            whispEffect = null;
        }
        if (x23AuraNode != null) {
            x23AuraNode.clearActions();
            x23AuraNode.remove();
            x23AuraNode.auraImage.remove();
            x23AuraNode = null;
        }
        if (auraBombNode != null) {
            auraBombNode.clearActions();
            auraBombNode.remove();
            auraBombNode.auraImage.remove();
            auraBombNode = null;
        }
        disablePixelation();
    }

    /**
     * Creates one spawn, or a group of identical ones during a dice bonus. Each gets a random
     * on-screen spot and z index, is routed to its special field or objectArray, and gets a
     * motion, a fade-in and a timed removal.
     */
    public void spawnAura() {
        HashMap<String, String> gameSceneInfo = determineGameSceneInfo();
        // The kind is read back from auraColor below; the branches handle White, Black,
        // BlackVirus, BlackHole, AuraBomb, AuraX2, AuraX3 and AuraWhisp.
        AuraNode newNode = new AuraNode(new Vector2(0, 0), "White", false, isCasual, gameSceneInfo);
        newNode.reSizeOnScale(GameDataManager.pixelScaleFactor);
        int spawnCount = 1;
        // Dice faces 1 to 3 multiply White spawns and 4 to 6 multiply Black ones: face 2 on a
        // White spawn gives 2 nodes, face 5 on a Black spawn gives 2, and face 4 on a White spawn
        // gives 1.
        if (newNode.auraColor.equals("White") && (bonusNumber <= 3) && (bonusNumber > 0)) {
            spawnCount = bonusNumber;
        }
        if (newNode.auraColor.equals("Black") && (bonusNumber > 3)) {
            spawnCount = bonusNumber - 3;
        }
        for (int i = 0; i < spawnCount; i++) {
            if (i > 0) {
                // Each extra copy is built from the previous node, with auraColor copied across
                // explicitly.
                AuraNode tempNode = new AuraNode(newNode);
                tempNode.auraColor = newNode.auraColor;
                newNode = tempNode;
            }
            float x = randomNum.nextInt(400000) % Gdx.graphics.getWidth();
            float y = randomNum.nextInt(400000) % Gdx.graphics.getHeight();
            // A point in the bottom-left 100 by 100 corner, where the Pause button sits, is pushed
            // 100 up and right.
            if ((x <= 100) && (y <= 100)) {
                x = x + 100;
                y = y + 100;
            }
            // Nodes past the right or top edge are pulled back by their own size; on an 800-wide
            // screen a 120-wide node at x 750 moves to 630.
            if (x > Gdx.graphics.getWidth() - newNode.getWidth()) {
                x = x - newNode.getWidth();
            }
            if (y > Gdx.graphics.getHeight() - newNode.getHeight()) {
                y = y - newNode.getHeight();
            }
            newNode.setPosition(x, y);
            // Random z index from 800 to 989 (nextInt % 190 + 800); getHighestZAura uses it to
            // pick the front aura when several overlap.
            newNode.setZIndex(randomNum.nextInt(400000) % (200 - 10) + 800);
            newNode.lastPosition = new Vector2(x, y);
            worldNode.addActor(newNode);
            // A BlackHole sits at z 800, under other spawns, and starts pulling every existing
            // untouched White aura toward it over 3.5 s.
            if (newNode.auraColor.equals("BlackHole")) {
                blackHole = newNode;
                blackHole.setZIndex(800);
                for (AuraNode tempAura : objectArray) {
                    if (tempAura.auraColor.equals("White") && !tempAura.touched) {
                        tempAura.setMoveToAction(Actions.moveTo(newNode.getX() + 100, newNode.getY() + 100, 3.5f));
                    }
                }
            } else if (newNode.auraColor.equals("AuraBomb")) {
                auraBombNode = newNode;
            } else if (newNode.auraColor.equals("AuraX2") || newNode.auraColor.equals("AuraX3")) {
                x23AuraNode = newNode;
            } else if (newNode.auraColor.equals("AuraWhisp")) {
                auraWhispNode = newNode;
            } else {
                // White, Black and BlackVirus nodes reach this branch; only these are scanned by
                // testCollisions and by the bomb.
                objectArray.add(newNode);
            }
            if (newNode.auraColor.equals("BlackVirus")) {
                newNode.moveRandom();
            } else if (newNode.auraColor.equals("BlackHole")) {
                newNode.blackHoleCircle();
            } else {
                newNode.circle();
            }
            final AuraNode finalNewNode = newNode;

            // The node cannot be picked by touch until its 0.3 s fade-in completes and the action
            // marks it spawned.
            finalNewNode.addAction(Actions.sequence(Actions.fadeIn(.3f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    finalNewNode.isSpawned = true;
                }
            }
            )));
            // Lifetime is 4 s, or 5 s for BlackHole, and 6 s for every non-virus kind in Casual; a
            // BlackVirus gets no timed removal here.
            float delay = 4.0f;
            if (finalNewNode.auraColor.equals("BlackVirus") || finalNewNode.auraColor.equals("BlackHole")) {
                delay = 5.0f;
            }
            // New White auras also head for an existing black hole.
            if (finalNewNode.auraColor.equals("White") && hasBlackHole()) {
                finalNewNode.setMoveToAction(Actions.moveTo(blackHole.getX() + 100, blackHole.getY() + 100, 3.5f));
            }
            if (!finalNewNode.auraColor.equals("BlackVirus")) {
                if (isCasual) {
                    delay = 6.0f;
                }
                finalNewNode.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        finalNewNode.removeSelf();
                    }
                }
                )));
            }
        }
    } //End spawnAura

    /**
     * Arcade-only per-frame roll for a Health aura while lives are below 3 and none exists. The
     * chance is 3 in 2000 per frame, about one every 11 s at 60 fps, and 3 in 7000 once timeLaps
     * is at most 0.3.
     */
    public void spawnHealth() {
        if ((lives < 3) && !healthAvailable) {
            int range = 2000;
            if (timeLaps <= 0.3) {
                range = 7000;
            }
            if ((randomNum.nextInt(400000) % range) < 3) {
                healthAvailable = true;
                HashMap<String, String> gameSceneInfo = determineGameSceneInfo();
                final AuraNode newNode = new AuraNode(new Vector2(0, 0), "Health", false, isCasual, gameSceneInfo);
                newNode.reSizeOnScale(GameDataManager.pixelScaleFactor);
                // Starts transparent so the fade-in below begins from invisible.
                newNode.getColor().a = 0.0f;
                float x = randomNum.nextInt(400000) % Gdx.graphics.getWidth();
                float y = randomNum.nextInt(400000) % Gdx.graphics.getHeight();
                if ((x <= 100) && (y <= 100)) {
                    x = x + 100;
                    y = y + 100;
                }
                if (x > Gdx.graphics.getWidth() - newNode.getWidth()) {
                    x = x - newNode.getWidth();
                }
                if (y > Gdx.graphics.getHeight() - newNode.getHeight()) {
                    y = y - newNode.getHeight();
                }
                newNode.setPosition(x, y);
                newNode.setZIndex(randomNum.nextInt(400000) % (200 - 10) + 800);
                newNode.lastPosition = new Vector2(x, y);
                worldNode.addActor(newNode);
                objectArray.add(newNode);

                newNode.circle();

                newNode.addAction(Actions.sequence(Actions.fadeIn(.3f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        newNode.isSpawned = true;
                    }
                }
                )));
                // A Health aura lasts 3 s, shorter than the regular spawns.
                float delay = 3.0f;
                newNode.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        newNode.removeSelf();
                    }
                }
                )));

            }
        }
    }

    /**
     * Runs three overlap passes each frame. Viruses turn touching White auras Black, a black hole
     * removes touching White auras, and a moving whisp collects untouched White auras as if they
     * had been tapped.
     */
    private void testCollisions() {
        for (AuraNode tempNode : objectArray) {
            if (tempNode.auraColor.equals("BlackVirus")) {
                for (int i = 0; i < objectArray.size; i++) {
                    AuraNode auraNode = objectArray.get(i);
                    if (auraNode.auraColor.equals("White") && tempNode.getAuraBounds(false).overlaps(auraNode.getAuraBounds(false))) {
                        // Conversion swaps the texture and kind in place, so the node stays in
                        // objectArray and costs a life if tapped.
                        auraNode.auraImage.setDrawable(new TextureRegionDrawable(new TextureRegion(TextureManager.getTextureAsset(TextureManager.BLIGHTBLACK))));
                        auraNode.auraColor = "Black";
                        // Picks one of four sound variants, 1 to 4.
                        int randomNumber = (randomNum.nextInt(1000) % 4) + 1;
                        String effectName = "conversion_" + String.valueOf(randomNumber);
                        GameDataManager.playSoundEffect(effectName);
                    }
                }
            }
        }
        if (blackHole != null) {
            for (int i = 0; i < objectArray.size; i++) {
                AuraNode auraNode = objectArray.get(i);
                if (auraNode.auraColor.equals("White") && blackHole.getAuraBounds(false).overlaps(auraNode.getAuraBounds(false))) {
                    auraNode.removeSelf();
                }
            }
        }

        if (auraWhispNode != null) {
            for (int i = 0; i < objectArray.size; i++) {
                AuraNode auraNode = objectArray.get(i);
                // Marking the aura touched keeps it from being collected twice during the whisp's
                // run, and clearing its actions stops its timed removal.
                if (auraNode.auraColor.equals("White") && auraWhispNode.getAuraBounds(false).overlaps(auraNode.getAuraBounds(false)) && !auraNode.touched) {
                    auraNode.clearActions();
                    auraNode.touched = true;
                    int randomNumber = (randomNum.nextInt(1000) % 4) + 1;
                    String effectName = "aura_" + String.valueOf(randomNumber);
                    GameDataManager.playSoundEffect(effectName);
                    processAura(auraNode);
                }
            }
        }
    }

    /**
     * Drops temp from whichever field or list holds it. Losing a BlackHole frees every White aura
     * it was pulling.
     */
    public void removeFromObjectList(AuraNode temp) {
        if (temp.auraColor.equals("Health") && (lives < 3)) {
            healthAvailable = false;
        }
        if (temp.auraColor.equals("BlackHole")) {
            blackHole = null;
            // Freed auras become fully visible and pickable again, drop the pull move, and resume
            // circling from where they are, with a pulse.
            for (AuraNode tempAura : objectArray) {
                if (tempAura.auraColor.equals("White") && !tempAura.touched) {
                    tempAura.getColor().a = 1.0f;
                    tempAura.removeMoveToAction();
                    tempAura.isSpawned = true;
                    tempAura.lastPosition = new Vector2(tempAura.getX(), tempAura.getY());
                    tempAura.circle();
                    tempAura.pulse();
                }
            }
        } else if (temp.auraColor.equals("AuraX2")) {
            x23AuraNode = null;
        } else if (temp.auraColor.equals("AuraX3")) {
            x23AuraNode = null;
        } else if (temp.auraColor.equals("AuraBomb")) {
            auraBombNode = null;
        } else if (temp.auraColor.equals("AuraWhisp")) {
            auraWhispNode = null;
        } else {
            objectArray.removeValue(temp, true);
        }
    }

    /**
     * Ends an X2 or X3 bonus by removing any node still held and setting the multiplier back to 1.
     */
    public void removeBonusMulti() {
        if (x23AuraNode != null) {
            x23AuraNode.remove();
            x23AuraNode.auraImage.remove();
            x23AuraNode = null;
        }
        bonusMultiplier = 1;
    }

    /**
     * During play, each new pointer gets a spark effect and collects the topmost aura under it
     * before the Stage UI sees the touch; paused or after a loss, only the UI gets it.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        boolean touchDown;
        if (isPausing) {
            touchDown =  super.touchDown(screenX, screenY, pointer, button);

        } else if (lives == 0) {
            touchDown =  super.touchDown(screenX, screenY, pointer, button);
        } else {
            // Converts from screen space, with y down, to stage space, so sparks and hit tests
            // line up with actors.
            Vector2 coord = screenToStageCoordinates(new Vector2(screenX, screenY));
            final ParticleEffectActor fingerEmitter = new ParticleEffectActor("FingerSpark");
            fingerEmitter.setZIndex(999);
            fingerEmitter.setPosition(coord.x, coord.y);
            fingerEmitter.getEffect().scaleEffect(GameDataManager.pixelScaleFactor);
            fingerEmitter.setScale(GameDataManager.pixelScaleFactor);
            this.addActor(fingerEmitter);
            fingerEmitters.put(String.valueOf(pointer), fingerEmitter);
            getHighestZAura(coord.x, coord.y);
             touchDown = super.touchDown(screenX, screenY, pointer, button);
        }
        return touchDown;
    }

    /**
     * Dragging also collects, so one swipe can take several auras. After Exit the round is gone
     * (fingerEmitters is null), and the rest of a touch only reaches the UI.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        boolean touchDragged;
        if (isPausing) {
            touchDragged = super.touchDragged(screenX, screenY, pointer);

        } else if ((lives == 0) || (fingerEmitters == null)) {
            touchDragged = super.touchDragged(screenX, screenY, pointer);
        } else {
            Vector2 coord = screenToStageCoordinates(new Vector2(screenX, screenY));
            ParticleEffectActor fingerEmitter = fingerEmitters.get(String.valueOf(pointer));
            // Only pointers that went down during play have a spark, so a drag begun while paused
            // or before a loss collects nothing.
            if (fingerEmitter != null) {
                fingerEmitter.setPosition(coord.x, coord.y);
                getHighestZAura(coord.x, coord.y);
            }
            touchDragged = super.touchDragged(screenX, screenY, pointer);
        }
        return touchDragged;
    }

    /**
     * Lets the finger spark finish emitting, fades it over 0.75 s, then removes it; the map entry
     * goes at once so the pointer index can be reused.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        boolean touchUp;
        if (isPausing) {
            touchUp = super.touchUp(screenX, screenY, pointer, button);

        } else if ((lives == 0) || (fingerEmitters == null)) {
            touchUp = super.touchUp(screenX, screenY, pointer, button);
        } else {
            final ParticleEffectActor fingerEmitter = fingerEmitters.get(String.valueOf(pointer));
            if (fingerEmitter != null) {
                if (fingerEmitter.getEffect() != null) {
                    fingerEmitter.getEffect().allowCompletion();
                    fingerEmitter.addAction(Actions.sequence(Actions.fadeOut(.75f), Actions.run(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   if (fingerEmitter != null) {
                                                                       fingerEmitter.remove();
                                                                   }
                                                               }
                                                           }
                            ))
                    );
                }
            }
            fingerEmitters.remove(String.valueOf(pointer));
            touchUp = super.touchUp(screenX, screenY, pointer, button);
        }
        return touchUp;
    }

    /**
     * Triggers a picked AuraBomb or AuraWhisp. The bomb explodes and clears every Black and
     * BlackVirus aura. The whisp travels in 0.25 s hops over up to 17 White auras while
     * testCollisions collects what it touches.
     */
    public void processSpecialAura(final AuraNode tempNode) {
        tempNode.setTouchable(Touchable.disabled);

        if (tempNode == auraBombNode) {
            final ParticleEffectActor emitter = new ParticleEffectActor("AuraExplosion");
            emitter.getEffect().scaleEffect(GameDataManager.pixelScaleFactor);
            emitter.setScale(GameDataManager.pixelScaleFactor);
            emitter.setZIndex(tempNode.getZIndex() + 10);
            emitter.setPosition(tempNode.getX() + (tempNode.getWidth() / 2f), (tempNode.getY() + (tempNode.getHeight() / 2f)));
            worldNode.addActor(emitter);
            emitter.start();
            // The node shrinks over 0.2 s before the clear, then 0.9 s later the explosion and
            // node are removed and the field is cleared.
            tempNode.addAction(Actions.sequence(Actions.scaleTo(0.0f, 0.0f, .2f), Actions.run(new Runnable() {
                                                                                                  @Override
                                                                                                  public void run() {
                                                                                                      for (AuraNode temp : objectArray) {
                                                                                                          if (temp.auraColor.equals("Black") || temp.auraColor.equals("BlackVirus")) {
                                                                                                              temp.removeSelf();
                                                                                                          }
                                                                                                      }
                                                                                                  }
                                                                                              }
                    ), Actions.delay(.9f),
                    Actions.run(new Runnable() {
                                    @Override
                                    public void run() {

                                        emitter.clearActions();
                                        emitter.remove();
                                        tempNode.clearActions();
                                        tempNode.remove();
                                        tempNode.auraImage.remove();
                                        auraBombNode = null;
                                    }
                                }
                    )));

        } else if (tempNode == auraWhispNode) {
            whispEffect = new ParticleEffectActor("AuraWhisp");

            whispEffect.getEffect().scaleEffect(GameDataManager.pixelScaleFactor);
            whispEffect.setScale(GameDataManager.pixelScaleFactor);
            whispEffect.setZIndex(tempNode.getZIndex() + 100);
            whispEffect.setPosition(tempNode.getX() + (tempNode.getWidth() / 2f), (tempNode.getY() + (tempNode.getHeight() / 2f)));
            // The node itself is hidden; only the whisp trail, moved in act(), shows its path.
            auraWhispNode.auraImage.getColor().a = 0.0f;
            auraWhispNode.setVisible(false);
            this.addActor(whispEffect);
            final RunnableAction removeWhispAction = Actions.run(new Runnable() {
                @Override
                public void run() {

                    tempNode.clearActions();
                    tempNode.remove();
                    tempNode.auraImage.remove();
                    auraWhispNode = null;
                    whispEffect.clearActions();
                    whispEffect.remove();
                    whispEffect = null;
                }
            });
            SequenceAction randomActions = Actions.sequence();
            int tempCount = 0;
            for (AuraNode tempAura : objectArray) {
                // The count is checked before adding, so at most 17 hops are queued, taking up to
                // 4.25 s; targets are the aura positions at the moment of the tap.
                if (tempCount > 16) {
                    break;
                }
                if (tempAura.auraColor.equals("White")) {
                    MoveToAction newMoveAction = Actions.moveTo(tempAura.getX(), tempAura.getY(), .25f);
                    randomActions.addAction(newMoveAction);
                    tempCount++;
                }
            }
            randomActions.addAction(removeWhispAction);
            tempNode.addAction(randomActions);
        }


    }

    /**
     * Applies a picked aura. White scores and extends the combo, Health adds a life, X2 and X3
     * start a 10 s bonus, and Black kinds cost a life. Every node then shrinks and is removed.
     */
    public void processAura(final AuraNode tempNode) {
        tempNode.setTouchable(Touchable.disabled);
        ParticleEffectActor emitter = null;
        if (tempNode.auraColor.equals("White")) {
            emitter = new ParticleEffectActor("WhiteParticle");
            emitter.getEffect().scaleEffect(GameDataManager.pixelScaleFactor);
            emitter.setScale(GameDataManager.pixelScaleFactor);
            emitter.setZIndex(tempNode.getZIndex() + 10);
            emitter.setPosition(tempNode.getX() + (tempNode.getWidth() / 2f), (tempNode.getY() + (tempNode.getHeight() / 2f)));
            worldNode.addActor(emitter);
            emitter.start();
            if (!isCasual) {
                // Points are combo times multiplier times 10 times bonus: comboCount 12,
                // multiplier 2 and an X3 bonus give 12 * 2 * 10 * 3 = 720.
                score = score + (comboCount * multiplier * 10 * bonusMultiplier);
                comboTimeBar.clearActions();
                comboTimeBar.setScaleX(1.0f);
                // The combo window is 8 s, shortened above combo 15 to 8 / (combo / 15) with a 2.5
                // s floor: combo 30 gives 4 s, and combo 60 gives 2 s, raised to 2.5.
                float comboTime = 8;
                if (comboCount > 15) {
                    comboTime = comboTime / (comboCount / 15f);
                    if (comboTime < 2.5f) {
                        comboTime = 2.5f;
                    }
                }
                comboTimeBar.addAction(Actions.sequence(Actions.scaleTo(0.0f, 1.0f, comboTime), Actions.run(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        comboCount = 1;
                                        multiplier = 1;
                                    }
                                }
                        )
                ));
                // During a dice bonus the combo is frozen. Otherwise a pickup at combo 10, 20 and
                // so on raises the multiplier before the combo moves past it.
                if (bonusNumber == 0) {
                    if ((comboCount % 10) == 0) {
                        multiplier++;
                    }
                    comboCount++;
                }
            }
        } else if (tempNode.auraColor.equals("Health")) {
            healthAvailable = false;
            emitter = new ParticleEffectActor("WhiteParticle");
            emitter.setZIndex(tempNode.getZIndex() + 10);
            emitter.getEffect().scaleEffect(GameDataManager.pixelScaleFactor);
            emitter.setScale(GameDataManager.pixelScaleFactor);
            emitter.setPosition(tempNode.getX() + (tempNode.getWidth() / 2f), (tempNode.getY() + (tempNode.getHeight() / 2f)));
            worldNode.addActor(emitter);
            emitter.start();
            if (lives < 3) {
                lives++;
            }
            blocksNode.updateChalks(lives);
        } else if (tempNode.auraColor.equals("AuraX2")) {
            emitter = new ParticleEffectActor("WhiteParticle");
            emitter.getEffect().scaleEffect(GameDataManager.pixelScaleFactor);
            emitter.setScale(GameDataManager.pixelScaleFactor);
            emitter.setZIndex(tempNode.getZIndex() + 10);
            emitter.setPosition(tempNode.getX() + (tempNode.getWidth() / 2f), (tempNode.getY() + (tempNode.getHeight() / 2f)));
            worldNode.addActor(emitter);
            emitter.start();
            bonusMultiplier = 2;
            // The label pulses for 0.4 s, and after a further 10 s removeBonusMulti ends the
            // doubling.
            multiLabel.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, .2f), Actions.scaleTo(1.0f, 1.0f, .2f), Actions.delay(10), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            removeBonusMulti();
                        }
                    }
            )));
        } else if (tempNode.auraColor.equals("AuraX3")) {
            emitter = new ParticleEffectActor("WhiteParticle");
            emitter.getEffect().scaleEffect(GameDataManager.pixelScaleFactor);
            emitter.setScale(GameDataManager.pixelScaleFactor);
            emitter.setZIndex(tempNode.getZIndex() + 10);
            emitter.setPosition(tempNode.getX() + (tempNode.getWidth() / 2f), (tempNode.getY() + (tempNode.getHeight() / 2f)));
            worldNode.addActor(emitter);
            emitter.start();
            bonusMultiplier = 3;
            multiLabel.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, .2f), Actions.scaleTo(1.0f, 1.0f, .2f), Actions.delay(10), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            removeBonusMulti();
                        }
                    }
            )));
        }
        final ParticleEffectActor tempEmit = emitter;

        // The node shrinks over 0.3 s, waits 0.5 s, then is removed with its emitter and image
        // from the field or list that held it.
        tempNode.addAction(Actions.sequence(Actions.scaleTo(0.0f, 0.0f, .3f), Actions.delay(0.5f),
                Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    if (tempEmit != null) {
                                        tempEmit.clearActions();
                                        tempEmit.remove();
                                    }
                                    tempNode.clearActions();
                                    tempNode.remove();
                                    tempNode.auraImage.remove();
                                    if (tempNode.auraColor.equals("AuraX2")) {
                                        x23AuraNode = null;
                                    } else if (tempNode.auraColor.equals("AuraX3")) {
                                        x23AuraNode = null;
                                    } else {
                                        objectArray.removeValue(tempNode, true);
                                    }
                                }
                            }
                )));
        // Black kinds subtract a life (not below 0), reset the combo and shake the world, harder
        // for a virus; reaching 0 ends the round first.
        if (tempNode.auraColor.equals("Black") || tempNode.auraColor.equals("BlackVirus")) {
            if (lives > 0) {
                lives = lives - 1;
            }
            blocksNode.updateChalks(lives);
            comboCount = 1;
            multiplier = 1;
            if (lives == 0) {
                displayGameOver();
            }
            if (tempNode.auraColor.equals("BlackVirus")) {
                shake(10);
            } else {
                shake(6);
            }
        }
        // A combo of 25, 50 and so on starts a dice bonus; bonusFreeze ignores the call while an
        // earlier bonus is still running.
        if ((comboCount % 25 == 0) && (!isCasual) && (lives > 0)) {
            bonusFreeze();
        }
    }

    /**
     * Clears pixelateScreen and sets lastRender on the application listener, the same pair that
     * shake sets when it ends.
     */
    public void disablePixelation() {
        PriroZoGame game = (PriroZoGame) Gdx.app.getApplicationListener();
        game.pixelateScreen = false;
        game.lastRender = true;
    }

    /**
     * Jolts worldNode through `times` jumps of 0.01 s each, then puts it back. It does nothing
     * while a shake is already running, and pauseGame is refused until it ends.
     */
    public void shake(int times) {
        final Vector2 initialPoint = new Vector2(worldNode.getX(), worldNode.getY());
        final PriroZoGame game = (PriroZoGame) Gdx.app.getApplicationListener();
        if (!game.pixelateScreen) {
            game.pixelateScreen = true;
            int amplitudeX = 32;
            int amplitudeY = 12;
            float randX, randY;
            SequenceAction randomActions = Actions.sequence();
            for (int i = 0; i < times; i++) {
                // Java remainder keeps the sign of nextInt(), so X offsets fall in -47 to 15 (-31
                // to 31, minus 16) and Y offsets in -17 to 5.
                randX = worldNode.getX() + (randomNum.nextInt() % amplitudeX) - 16;
                randY = worldNode.getY() + (randomNum.nextInt() % amplitudeY) - 6;
                MoveToAction action = Actions.moveTo(randX, randY, 0.01f);
                randomActions.addAction(action);
            }
            worldNode.addAction(Actions.sequence(randomActions, Actions.run(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    game.pixelateScreen = false;
                                                                                    game.lastRender = true;
                                                                                    worldNode.setPosition(initialPoint.x, initialPoint.y);
                                                                                }
                                                                            }

                    )));

        }
    }

    /**
     * Collects at most one aura per call: the untouched, spawned aura with the highest z index
     * whose bounds contain the point, searched across objectArray and the three special fields.
     * With equal z, the first one found wins.
     */
    public void getHighestZAura(float xPoint, float yPoint) {

        AuraNode currentAura = null;
        for (AuraNode node : objectArray) {
            if (node.getAuraBounds(true).contains(xPoint, yPoint)) {
                if (!node.touched && node.isSpawned) {
                    if (currentAura == null) {
                        currentAura = node;
                    } else {
                        if (currentAura.getZIndex() < node.getZIndex()) {
                            currentAura = node;
                        }
                    }
                }
            }
        }
        if (x23AuraNode != null) {
            if (x23AuraNode.getAuraBounds(true).contains(xPoint, yPoint)) {
                if (!x23AuraNode.touched && x23AuraNode.isSpawned) {
                    if (currentAura == null) {
                        currentAura = x23AuraNode;
                    } else {
                        if (currentAura.getZIndex() < x23AuraNode.getZIndex()) {
                            currentAura = x23AuraNode;
                        }
                    }
                }
            }
        }
        if (auraWhispNode != null) {
            if (auraWhispNode.getAuraBounds(true).contains(xPoint, yPoint)) {
                if (!auraWhispNode.touched && auraWhispNode.isSpawned) {
                    if (currentAura == null) {
                        currentAura = auraWhispNode;
                    } else {
                        if (currentAura.getZIndex() < auraWhispNode.getZIndex()) {
                            currentAura = auraWhispNode;
                        }
                    }
                }
            }
        }
        if (auraBombNode != null) {
            if (auraBombNode.getAuraBounds(true).contains(xPoint, yPoint)) {
                if (!auraBombNode.touched && auraBombNode.isSpawned) {
                    if (currentAura == null) {
                        currentAura = auraBombNode;
                    } else {
                        if (currentAura.getZIndex() < auraBombNode.getZIndex()) {
                            currentAura = auraBombNode;
                        }
                    }
                }
            }
        }
        if (currentAura != null) {
            if (!currentAura.auraColor.equals("BlackHole")) {
                // Clearing actions stops its timed removal and motion, and touched keeps later
                // drags from picking it again.
                currentAura.clearActions();
                currentAura.touched = true;
            }
            // contains matches Black, BlackVirus and BlackHole, which all play the fail sound.
            if (currentAura.auraColor.contains("Black")) {
                GameDataManager.playSoundEffect("fail");
            } else {
                int randomNumber = (randomNum.nextInt(1000) % 4) + 1;
                String effectName = "aura_" + String.valueOf(randomNumber);
                GameDataManager.playSoundEffect(effectName);
            }
            if (currentAura == auraBombNode || currentAura == auraWhispNode) {
                processSpecialAura(currentAura);
            } else {
                processAura(currentAura);

            }

        }
    }

    /**
     * Starts the dice bonus: a bling sound, a dice image at top centre that rerolls every 0.1 s,
     * and a 4 s timer that settles it in randomSelection.
     */
    public void bonusFreeze() {
        if (bonusTimer == null && (bonusIndicator == null)) {
            GameDataManager.playSoundEffect("bling");
            bonusTimer = new Timer();
            bonusTimer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    randomSelection();
                }
            }, 4.0f, 4.0f, 1);
            bonusIndicator = new Image(TextureManager.getTextureAsset(TextureManager.AURAWHITE));
            bonusIndicator.setSize(GameDataManager.pixelScaleFactor * 65, GameDataManager.pixelScaleFactor * 65);
            bonusIndicator.setZIndex(Gdx.graphics.getWidth() / 2);
            // Face "1" is what randomSelection reads if it fires before any reroll.
            bonusIndicator.setName("1");

            bonusIndicator.setPosition((Gdx.graphics.getWidth() / 2) - (bonusIndicator.getWidth() / 2f), Gdx.graphics.getHeight() - (bonusIndicator.getHeight() / 2f) - 100);

            bonusEmitter = new ParticleEffectActor("BonusEffect");
            bonusEmitter.setPosition(bonusIndicator.getX(), bonusIndicator.getY());
            bonusEmitter.setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() - 100);

            bonusEmitter.getEffect().scaleEffect(GameDataManager.pixelScaleFactor);
            worldNode.addActor(bonusEmitter);
            worldNode.addActor(bonusIndicator);
            changeDiceTimer = new Timer();
            changeDiceTimer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    changeDice();
                }
            }, 0.1f, 0.1f, 70);
        }
    }

    /**
     * Rolls a face from 1 to 6 and stores it in the indicator's name; faces 1 to 3 show the white
     * aura texture and 4 to 6 the black one.
     */
    public void changeDice() {
        int diceType = randomNum.nextInt(400000) % 6;
        diceType++;
        bonusIndicator.setName(String.valueOf(diceType));
        if (diceType <= 3) {
            bonusIndicator.setDrawable(new TextureRegionDrawable(new TextureRegion(TextureManager.getTextureAsset(TextureManager.AURAWHITE))));
        } else {
            bonusIndicator.setDrawable(new TextureRegionDrawable(new TextureRegion(TextureManager.getTextureAsset(TextureManager.BLIGHTBLACK))));
        }
    }

    /**
     * Settles the dice. It stops the rolling, reads the face into bonusNumber, then after 0.3 s
     * reveals the outcome and starts the 12 s timer that ends the bonus.
     */
    public void randomSelection() {
        changeDiceTimer.clear();
        changeDiceTimer.stop();
        changeDiceTimer = null;

        // bonusNumber takes effect at once, so spawns during the 0.3 s reveal are already grouped.
        bonusNumber = Integer.valueOf(bonusIndicator.getName());
        bonusTimer.clear();
        bonusTimer.stop();
        bonusTimer = null;

        GameDataManager.playSoundEffect("bling2");
        worldNode.addAction(Actions.sequence(Actions.delay(.3f), Actions.run(new Runnable() {
                                                                                 @Override
                                                                                 public void run() {
                                                                                     // A round lost meanwhile has already taken the dice away.
                                                                                     if (bonusIndicator == null) {
                                                                                         return;
                                                                                     }
                                                                                     bonusIndicator.remove();
                                                                                     bonusIndicator = null;

                                                                                     bonusEmitter.remove();
                                                                                     bonusEmitter = null;

                                                                                     // A good face of 1 to 3 shows a 2 s explosion at the
                                                                                     // dice spot; a bad face of 4 to 6 plays the fail
                                                                                     // sound and shakes the world for 15 jumps.
                                                                                     if (bonusNumber <= 3) {
                                                                                         GameDataManager.playSoundEffect("aura_1");
                                                                                         bonusEmitter = new ParticleEffectActor("AuraExplosion");
                                                                                         bonusEmitter.setZIndex(1000);
                                                                                         bonusEmitter.setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() - 100);
                                                                                         worldNode.addActor(bonusEmitter);
                                                                                         bonusEmitter.start();
                                                                                         worldNode.addAction(Actions.sequence(Actions.delay(2.0f), Actions.run(new Runnable() {
                                                                                                     @Override
                                                                                                     public void run() {
                                                                                                         if (bonusEmitter != null) {
                                                                                                             bonusEmitter.remove();
                                                                                                             bonusEmitter = null;
                                                                                                         }
                                                                                                     }
                                                                                                 }
                                                                                         )));

                                                                                     } else {
                                                                                         GameDataManager.playSoundEffect("fail");
                                                                                         shake(15);
                                                                                     }


                                                                                     bonusTimer = new Timer();
                                                                                     bonusTimer.scheduleTask(new Timer.Task() {
                                                                                         @Override
                                                                                         public void run() {
                                                                                             disableBonus();
                                                                                         }
                                                                                     }, 12.0f, 12.0f, 1);
                                                                                 }
                                                                             }
                )));

    }

    /**
     * Ends the dice bonus: the bonus timer is dropped and bonusNumber returns to 0, so spawns stop
     * grouping and the combo counts again.
     */
    public void disableBonus() {
        bonusTimer.clear();
        bonusTimer.stop();
        bonusTimer = null;
        bonusNumber = 0;
    }

    /**
     * Snapshots which special auras and bonuses are active, as "YES" or "NO" strings plus the dice
     * number, for each new AuraNode.
     */
    private HashMap<String, String> determineGameSceneInfo() {
        HashMap<String, String> sceneInfo = new HashMap<String, String>();
        if (hasBlackHole()) {
            sceneInfo.put("HasBlackHole", "YES");
        } else {
            sceneInfo.put("HasBlackHole", "NO");
        }
        if (hasX23()) {
            sceneInfo.put("HasX23", "YES");
        } else {
            sceneInfo.put("HasX23", "NO");
        }
        if (hasAuraBomb()) {
            sceneInfo.put("HasAuraBomb", "YES");
        } else {
            sceneInfo.put("HasAuraBomb", "NO");
        }
        if (hasAuraWhisp()) {
            sceneInfo.put("HasAuraWhisp", "YES");
        } else {
            sceneInfo.put("HasAuraWhisp", "NO");
        }
        sceneInfo.put("BonusNumber", String.valueOf(bonusNumber));
        return sceneInfo;
    }

    //region Pause Game Methods

    public void unPauseGame() {
        // Resumes only a paused round: calls the listener's resume, swaps the buttons back,
        // resumes whichever arcade track was playing, and restarts the stopped timers.
        if (isPausing) {
            Gdx.app.getApplicationListener().resume();
            isPausing = false;
            resumeButton.setVisible(false);
            pauseButton.setVisible(true);
            exitButton.setVisible(false);
            if (!isCasual) {
                if (!donePlayingFirstLoop) {
                    backgroundMusic.play();
                } else {
                    loopedBackgroundMusic.play();
                }
                currentTimer.start();
                if (changeDiceTimer != null) {
                    changeDiceTimer.start();
                }
                if (bonusTimer != null) {
                    bonusTimer.start();
                }
            } else {
                backgroundMusic.play();
            }
        }
    }

    /**
     * Refused during a shake or while already paused. It calls the listener's pause, shows Resume
     * and Exit, pauses the music and stops every running timer.
     */
    public void pauseGame() {
        PriroZoGame game = (PriroZoGame) Gdx.app.getApplicationListener();
        if (!game.pixelateScreen && !isPausing) {
            Gdx.app.getApplicationListener().pause();
            isPausing = true;
            resumeButton.setVisible(true);
            pauseButton.setVisible(false);
            exitButton.setVisible(true);
            if (backgroundMusic.isPlaying()) {
                backgroundMusic.pause();
            }
            if (!isCasual) {
                if (loopedBackgroundMusic.isPlaying()) {
                    loopedBackgroundMusic.pause();
                }
                currentTimer.stop();
                if (changeDiceTimer != null) {
                    changeDiceTimer.stop();
                }
                if (bonusTimer != null) {
                    bonusTimer.stop();
                }
            }
            // Resetting the spawn clock gives a full interval after resuming before the next wave.
            lastSpawnTime = 0.0f;
        }
    }

    //endregion Pause Game Methods
}
