/*
 * Builds the main menu as a scene2d stage: a full-screen background, a main button table, and four
 * sub-panels (start selection, settings, credits, top scores). Every panel is built up front at
 * the same spot, and navigating only toggles which table is visible. Looping menu music and every
 * button click take their volume from stored preferences divided by three, and act reapplies the
 * music volume each frame. The top score panel reads a local JSON leaderboard, writing six
 * placeholder entries first if the file is absent. Pressing Play tears down the menu's music and
 * timer, hands the three selections to a new game screen and rewires input.
 */
package com.prirozo.game.screen;

import com.prirozo.game.ActionMoveCircular;
import com.prirozo.game.PriroZoGame;
import com.prirozo.game.DefaultsManager;
import com.prirozo.game.FontManager;
import com.prirozo.game.GameDataManager;
import com.prirozo.game.ScoreNameValue;
import com.prirozo.game.TextureManager;
import com.prirozo.game.camera.OrthoCamera;
import com.prirozo.game.entity.ImageBackground;
import com.prirozo.game.entity.SelectionControl;
import com.prirozo.game.entity.TopScoreLabel;
import com.prirozo.game.entity.VolumeControl;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Serves as both the screen and its stage: every panel is an actor of this one stage, and each
 * panel's back button hides that panel and shows menuTable again.
 */
public class MenuScreen extends Stage {

	/**
	 * Created and started in the constructor; only the Play handler stops and disposes it.
	 */
	private Music backgroundMusic;
	private OrthoCamera camera;
	/**
	 * Loaded from uiskin.json in the constructor and released in dispose; every label and button
	 * below takes its style from it.
	 */
	private Skin uiSkin;
	/**
	 * Main button list; each sub-panel hides it on entry and that panel's back button shows it
	 * again.
	 */
	private Table menuTable;
	private Table optionTable;
	private Table creditsTable;
	private Table topScoreTable;
	private Table startSelectionTable;
	private TextButton startButton;
	private TextButton topScoreButton;
	private TextButton optionButton;
	private TextButton creditsButton;
	private TextButton playButton;
	/**
	 * These three controls' currentSelection strings are what Play passes to GameScreen.
	 */
	private SelectionControl gameModeSelection;
	private SelectionControl musicListSelection;
	private SelectionControl backgroundSelection;
	/**
	 * Stays null unless a leaderboard name equals "mra" ignoring case, so every use checks for
	 * null first.
	 */
	private Image amaraFace;
	/**
	 * Null until the 60-second timer runs showX42, and set back to null when Play removes it.
	 */
	private Image x42Head;
	private Image titleLabel;
	private Label copyrightLabel;


	public MenuScreen(ScreenViewport screenViewport){
		super(screenViewport);
		camera = new OrthoCamera();
		uiSkin = new Skin(Gdx.files.internal("uiskin.json"));

		// Added before any table, so the stage draws it first and every later actor lands on top
		// of it.
		createMenuBackground();

		menuTable = new Table();
		// Half the screen wide and shifted right by a quarter, so the table is centred
		// horizontally: on a 1920-pixel screen it spans x 480 to 1440.
		menuTable.setWidth(screenViewport.getScreenWidth()/2.0f);
		menuTable.align(Align.center);
		menuTable.setPosition(Gdx.graphics.getWidth()/4,Gdx.graphics.getHeight() * .5f);

		startButton = new TextButton("Start", uiSkin, "clear");
		// The style object comes from the skin, so Settings and Credits, built a few lines later
		// from the same "clear" style, pick up this font without setting one.
		TextButton.TextButtonStyle tmpStyle = startButton.getStyle();
		tmpStyle.font = FontManager.menuFont50;
		startButton.setStyle(tmpStyle);
		titleLabel = new Image(TextureManager.getTextureAsset(TextureManager.LOGOTYPE));


		startButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void clicked (InputEvent event,float x,float y){
				// Click sounds play at a third of the stored value; a stored 1.5 gives volume 0.5.
				float currentSFXVol = DefaultsManager.getPreferenceFloat("CurrentSFXVol");
				GameDataManager.ButtonSound.play(currentSFXVol/3);
				// Navigation is only visibility: the start selection table already sits at the
				// same spot, hidden.
				menuTable.setVisible(false);
				startSelectionTable.setVisible(true);
				super.clicked(event, x, y);
			}
		});

		// Logo size and bottom padding scale with scaleFactor, while padTop 120 does not; at
		// scaleFactor 1 the logo is 600 by 152.
		menuTable.add(titleLabel).width(600 * GameDataManager.scaleFactor).height(152* GameDataManager.scaleFactor).padTop(120).padBottom(110*GameDataManager.scaleFactor);
		menuTable.row();

		menuTable.add(startButton).width(200).padBottom(30f * GameDataManager.scaleFactor);
		menuTable.row();
		topScoreButton = new TextButton("Top Scores", uiSkin, "clear");
		tmpStyle = topScoreButton.getStyle();
		tmpStyle.font = FontManager.menuFont50;
		topScoreButton.setStyle(tmpStyle);
		optionButton = new TextButton("Settings", uiSkin, "clear");
		creditsButton = new TextButton("Credits", uiSkin, "clear");

		topScoreButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void clicked (InputEvent event,float x,float y){
				float currentSFXVol = DefaultsManager.getPreferenceFloat("CurrentSFXVol");
				GameDataManager.ButtonSound.play(currentSFXVol/3);
				// nextInt(20) == 0 matches one value in twenty, so about one visit in twenty
				// starts the pulse, and only when constructTopScores created amaraFace.
				Random rand = new Random();
				// Rarely let the hidden face pulse in the top score list
				if(amaraFace != null && rand.nextInt(20) == 0){
					amaraFace.setVisible(true);
					// fadeIn normally ends at alpha 1; setAlpha(.4f) lowers that target, so each
					// loop fades from 0.4 to 0 over 1.8 s, waits 0.4 s, then climbs back to 0.4
					// over 1.8 s, a 4.0 s cycle.
					AlphaAction tmpAlpha = Actions.fadeIn(1.8f);
					tmpAlpha.setAlpha(.4f);
					amaraFace.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(1.8f),Actions.delay(0.4f),tmpAlpha)));
				}
				menuTable.setVisible(false);
				topScoreTable.setVisible(true);
				super.clicked(event, x, y);
			}
		});

		optionButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void clicked (InputEvent event,float x,float y){
				float currentSFXVol = DefaultsManager.getPreferenceFloat("CurrentSFXVol");
				GameDataManager.ButtonSound.play(currentSFXVol/3);
				menuTable.setVisible(false);
				optionTable.setVisible(true);
				super.clicked(event, x, y);
			}
		});

		menuTable.add(optionButton).width(200).padBottom(30f * GameDataManager.scaleFactor);
		menuTable.row();
		menuTable.add(topScoreButton).width(200).padBottom(30f * GameDataManager.scaleFactor);
		menuTable.row();

		creditsButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void clicked (InputEvent event,float x,float y){
				float currentSFXVol = DefaultsManager.getPreferenceFloat("CurrentSFXVol");
				GameDataManager.ButtonSound.play(currentSFXVol/3);
				menuTable.setVisible(false);
				creditsTable.setVisible(true);
				super.clicked(event, x, y);
			}
		});

		// The larger, unscaled bottom padding of 230 pushes the button column up from the table's
		// anchor.
		menuTable.add(creditsButton).width(200).padBottom(230);
		menuTable.row();

		addActor(menuTable);

		// Music starts as soon as the menu is built; its volume follows CurrentMusicVol divided by
		// three, the same ratio act applies each frame.
		backgroundMusic = Gdx.audio.newMusic(Gdx.files.internal("AuraandBlightMusic/menuambiance.mp3"));
		backgroundMusic.setLooping(true);
		float currentMusicVol = DefaultsManager.getPreferenceFloat("CurrentMusicVol");
		backgroundMusic.setVolume(currentMusicVol/3);
		backgroundMusic.play();

		// Each construct method adds its table to the stage hidden; the start selection table is
		// built last because its controls take this stage as their owner.
		constructOptions();
		constructCredits();
		constructTopScores();
		constructStartSelection();

		// Runs showX42 once, 60 seconds after construction; Play clears the shared Timer, so
		// leaving the menu earlier cancels it.
		Timer.schedule(new Timer.Task(){
			@Override
			public void run() {
				showX42();
			}
		}, 60);

	}

	private void showX42(){
		// Clears every task on the shared default Timer, not only the one that called this.
		Timer.instance().clear();
		x42Head = new Image(TextureManager.getTextureAsset(TextureManager.X42));
		// A 90-unit square placed 95 units in from the right and top, leaving a 5-unit margin;
		// with pixelScaleFactor 1 on 1920 by 1080 it sits at (1825, 985).
		x42Head.setSize(90 * GameDataManager.pixelScaleFactor, 90 * GameDataManager.pixelScaleFactor);
		x42Head.setZIndex(150);
		// Starts fully transparent so the fade-in below reveals it.
		x42Head.getColor().a = 0;
		x42Head.setPosition(Gdx.graphics.getWidth() - 95* GameDataManager.pixelScaleFactor, Gdx.graphics.getHeight() - 95 * GameDataManager.pixelScaleFactor);
		// Centred origin so any rotation or scaling turns the head about its middle.
		x42Head.setOrigin(x42Head.getWidth() / 2, x42Head.getHeight() / 2);
		addActor(x42Head);
		// The endless circular motion and the half-second fade-in are separate actions, so they
		// run at the same time.
		x42Head.addAction(Actions.forever(ActionMoveCircular.actionCircle(x42Head.getX(), x42Head.getY(), 10,1f,true, 5f)));
		x42Head.addAction(Actions.fadeIn(0.5f));
	}

	private void constructStartSelection(){
		startSelectionTable = new Table();
		// Same half-width, quarter-offset placement as menuTable, so the panel replaces it on
		// screen.
		startSelectionTable.setWidth(Gdx.graphics.getWidth()/2.0f);
		startSelectionTable.align(Align.center);
		startSelectionTable.setVisible(false);
		startSelectionTable.setPosition(Gdx.graphics.getWidth()/4,Gdx.graphics.getHeight() * 0.5f);

		// Label for Game Mode Selection
		Label gameMode = new Label("Game Mode", uiSkin, "default");
		gameMode.setAlignment(Align.center);
		Label.LabelStyle labelStyle = gameMode.getStyle();
		labelStyle.font = FontManager.menuFont40;
		gameMode.setStyle(labelStyle);
		startSelectionTable.add(gameMode).width(400);
		startSelectionTable.row();

		// Create Game Mode Selection Control
		Array<String> gameModeArray = getSelectionArray("GameMode");
		gameModeSelection = new SelectionControl("GameMode", new Vector2(0,0),gameModeArray, this);
		startSelectionTable.add(gameModeSelection).width(462 * GameDataManager.scaleFactor).height(50* GameDataManager.scaleFactor).padBottom(40);
		startSelectionTable.row();

		// Label for Music Selection
		Label musicList = new Label("Music", uiSkin, "default");
		musicList.setAlignment(Align.center);
		Label.LabelStyle musicListStyle = musicList.getStyle();
		musicListStyle.font = FontManager.menuFont40;
		musicList.setStyle(musicListStyle);
		startSelectionTable.add(musicList).width(400);
		startSelectionTable.row();

		// Create Music Selection Control
		Array<String> musicListArray = getSelectionArray("ArcadeMusic");
		musicListSelection = new SelectionControl("MusicList", new Vector2(0,0),musicListArray, this);
		startSelectionTable.add(musicListSelection).width(462 * GameDataManager.scaleFactor).height(50* GameDataManager.scaleFactor).padBottom(40);
		startSelectionTable.row();

		// Label for Background Selection
		Label backgroundList = new Label("Background", uiSkin, "default");
		backgroundList.setAlignment(Align.center);
		Label.LabelStyle backgroundListStyle = backgroundList.getStyle();
		backgroundListStyle.font = FontManager.menuFont40;
		backgroundList.setStyle(backgroundListStyle);
		startSelectionTable.add(backgroundList).width(400);
		startSelectionTable.row();

		// Create Background Selection Control
		Array<String> backgroundListArray = getSelectionArray("Backgrounds");
		backgroundSelection = new SelectionControl("BackgroundList", new Vector2(0,0),backgroundListArray, this);
		startSelectionTable.add(backgroundSelection).width(462 * GameDataManager.scaleFactor).height(50* GameDataManager.scaleFactor).padBottom(40);
		startSelectionTable.row();

		// Button for Play
		playButton = new TextButton("Play", uiSkin, "clear");
		TextButton.TextButtonStyle tmpStyle = playButton.getStyle();
		tmpStyle.font = FontManager.menuFont70;
		playButton.setStyle(tmpStyle);


		playButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void clicked (InputEvent event,float x,float y){
				// Music and timer are shut down before the screen switch so neither keeps running
				// under the game; clearing the Timer also cancels a pending showX42.
				backgroundMusic.stop();
				backgroundMusic.dispose();
				Timer.instance().clear();
				// The head exists only if the 60-second timer already fired, hence the null check
				// before removing it.
				if(x42Head != null){
					x42Head.clearActions();
					x42Head.remove();
					x42Head = null;
				}

				float currentSFXVol = DefaultsManager.getPreferenceFloat("CurrentSFXVol");
				GameDataManager.ButtonSound.play(currentSFXVol/3);

				// The game screen receives the three selections as strings, exactly as the
				// controls currently show them.
				ScreenManager.setScreen(new GameScreen(new ScreenViewport(), gameModeSelection.currentSelection, musicListSelection.currentSelection, backgroundSelection.currentSelection));

				// This must come after setScreen so that getCurrentScreen returns the new game
				// screen. The multiplexer offers input to the game screen first and then to the
				// application listener. The cast requires the listener to be a PriroZoGame.
				InputMultiplexer im = new InputMultiplexer(ScreenManager.getCurrentScreen(), (PriroZoGame)Gdx.app.getApplicationListener());

				Gdx.input.setInputProcessor(im);

				super.clicked(event, x, y);
			}
		});


		startSelectionTable.add(playButton).width(200);
		startSelectionTable.row();

		// Back button for the start selection panel; it only swaps visibility, so the chosen
		// selections stay as they were.
		Image backButtonImage = new Image(  TextureManager.getTextureAsset(TextureManager.BACKBUTTON));

		backButtonImage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void clicked (InputEvent event,float x,float y){
				float currentSFXVol = DefaultsManager.getPreferenceFloat("CurrentSFXVol");
				GameDataManager.ButtonSound.play(currentSFXVol/3);
				startSelectionTable.setVisible(false);
				menuTable.setVisible(true);
				super.clicked(event, x, y);
			}
		});
		// Back buttons are sized by pixelScaleFactor rather than scaleFactor; the padTop of 80
		// stays unscaled.
		startSelectionTable.add(backButtonImage).width(80 * GameDataManager.pixelScaleFactor).height(80 * GameDataManager.pixelScaleFactor).padTop(80);
		startSelectionTable.row();
		addActor(startSelectionTable);

	}

	/**
	 * Returns a new array for the named category; an unknown type returns it empty. Music and
	 * background names come from the key sets of GameDataManager's maps, in those maps' iteration
	 * order.
	 */
	private Array<String> getSelectionArray(String type){
		Array<String> selectionArray = new Array<String>();
		if(type.equals("GameMode")) {
			selectionArray.add("Arcade");
			selectionArray.add("Casual");
		}else if(type.equals("CasualMusic")){
			Set<String> keysSet = GameDataManager.casualMusicList.keySet();
			for (String s : keysSet) {
				selectionArray.add(s);
			}
		}else if(type.equals("ArcadeMusic")){
			Set<String> keysSet = GameDataManager.arcadeMusicList.keySet();
			for (String s : keysSet) {
				selectionArray.add(s);
			}
		}else if(type.equals("Backgrounds")){
			Set<String> keysSet = GameDataManager.backgroundList.keySet();
			for (String s : keysSet) {
				// The secret background is only listed once unlocked
				if(!DefaultsManager.getPreferenceString("SecretBackgroundUnlocked").equals("NO")
						|| !s.equals("Mirage")) {
					// Kept when the flag is anything other than "NO" or the name is not "Mirage";
					// with the flag "NO", only "Mirage" is dropped.
					selectionArray.add(s);
				}
			}
		}
		return selectionArray;
	}

	private void constructTopScores(){
		topScoreTable = new Table();
		topScoreTable.setWidth(Gdx.graphics.getWidth()/2.0f);
		topScoreTable.align(Align.center);
		topScoreTable.setVisible(false);
		topScoreTable.setPosition(Gdx.graphics.getWidth()/4,Gdx.graphics.getHeight() * 0.5f);

		// When no leaderboard file exists, one is written first so the read below always finds a
		// file.
		boolean isLeaderBoardAvailable = Gdx.files.local("LocalLeaderBoard.json").exists();

		if(!isLeaderBoardAvailable){
			// Handle the case of no leader board
			setDefaultScores();
		}

		Json myJson = new Json();
		// Each value holds a name and score joined by the separator handled below; the keys only
		// tell entries apart.
		HashMap<String, String> topScores = myJson.fromJson(HashMap.class, Gdx.files.local("LocalLeaderBoard.json"));

		// Sort Leader board
		List<ScoreNameValue> scoreValues = new ArrayList<ScoreNameValue>();

		for(String key: topScores.keySet()){
			String topScoreValue = topScores.get(key);
			// Each stored value has the form "name /$$! score" and splits on that separator, so
			// "Al B /$$! 5" gives "Al B" and "5".
			String delims = " /\\$\\$! ";
			String[] tokens = topScoreValue.split(delims);
			// If a value lacks the separator, split returns one token, so name and score both
			// receive the whole string.
			ScoreNameValue temp = new ScoreNameValue(tokens[0], tokens[tokens.length - 1]);
			scoreValues.add(temp);
		}

		ScoreNameValue[] tempArray = new ScoreNameValue[scoreValues.size()];

		scoreValues.toArray(tempArray);

		// Display order comes from ScoreNameValue's own comparison, not from the map keys.
		Arrays.sort(tempArray);

		Label optionTitle = new Label("Top Scores", uiSkin, "default");
		optionTitle.setAlignment(Align.center);
		Label.LabelStyle labelStyle = optionTitle.getStyle();
		labelStyle.font = FontManager.menuFont40;
		optionTitle.setStyle(labelStyle);
		topScoreTable.add(optionTitle).width(400).padBottom(70);
		topScoreTable.row();

		boolean hasMRA = false;

		for(int i = 0; i < tempArray.length;i++){
			ScoreNameValue scoreItem = tempArray[i];
			TopScoreLabel tempEntry = new TopScoreLabel(scoreItem.name, scoreItem.value);

			// Matches "mra" in any case, such as "MRA" or "Mra"; any such entry makes hasMRA true.
			if(scoreItem.name.toLowerCase().equals("mra")){
				hasMRA = true;
			}
			topScoreTable.add(tempEntry).width(250 * GameDataManager.pixelScaleFactor).height(40 * GameDataManager.pixelScaleFactor).align(Align.center);
			topScoreTable.row();
		}
		if(hasMRA){
			amaraFace =  new Image(TextureManager.getTextureAsset(TextureManager.AMARAFACE));
			// Fixed, unscaled 154 by 170 size at 0.4 alpha, hidden until the top score button's
			// random reveal.
			amaraFace.setSize(154, 170);
			amaraFace.setZIndex(150);
			amaraFace.getColor().a = .4f;
			amaraFace.setVisible(false);

			topScoreTable.add(amaraFace).width(154).height(170);
			topScoreTable.row();
		}

		Image backButtonImage = new Image(  TextureManager.getTextureAsset(TextureManager.BACKBUTTON));

		backButtonImage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void clicked (InputEvent event,float x,float y){
				float currentSFXVol = DefaultsManager.getPreferenceFloat("CurrentSFXVol");
				GameDataManager.ButtonSound.play(currentSFXVol/3);
				// Hide and reset amaraFace
				if(amaraFace != null){
					// clearActions stops the endless fade loop; restoring alpha to 0.4 makes the
					// next reveal start at the same level even if it was left mid-fade.
					amaraFace.clearActions();
					amaraFace.setVisible(false);
					amaraFace.getColor().a = .4f;
				}
				topScoreTable.setVisible(false);
				menuTable.setVisible(true);
				super.clicked(event, x, y);
			}
		});
		// The face row is 170 tall, so padTop 70 plus 170 equals the 240 used without it, keeping
		// the back button at the same height.
		if(hasMRA){
			topScoreTable.add(backButtonImage).width(80*GameDataManager.pixelScaleFactor).height(80*GameDataManager.pixelScaleFactor).padTop(70);
		}else{
			topScoreTable.add(backButtonImage).width(80*GameDataManager.pixelScaleFactor).height(80*GameDataManager.pixelScaleFactor).padTop(240);
		}
		topScoreTable.row();
		addActor(topScoreTable);
	}

	/**
	 * Writes six entries keyed "0" to "5", each with name "NA" and score "0", replacing whatever
	 * the file held.
	 */
	private void setDefaultScores(){
		Json myJson = new Json();
		FileHandle file = Gdx.files.local("LocalLeaderBoard.json");
		HashMap<String, String> initialScores = new HashMap<String, String>();
		initialScores.put("0","NA /$$! 0");
		initialScores.put("1","NA /$$! 0");
		initialScores.put("2","NA /$$! 0");
		initialScores.put("3","NA /$$! 0");
		initialScores.put("4","NA /$$! 0");
		initialScores.put("5","NA /$$! 0");
		myJson.toJson(initialScores, file);
	}

	private void constructCredits(){
		creditsTable = new Table();
		// getWidth() is an int, so this halves with integer division; a 1921-pixel screen gives
		// 960.
		creditsTable.setWidth(Gdx.graphics.getWidth()/2);
		creditsTable.align(Align.center);
		creditsTable.setVisible(false);
		creditsTable.setPosition(Gdx.graphics.getWidth()/4,Gdx.graphics.getHeight() * 0.5f);
		Label credTitle = new Label("Credits", uiSkin, "default");
		credTitle.setAlignment(Align.center);
		Label.LabelStyle labelStyle = credTitle.getStyle();
		labelStyle.font = FontManager.menuFont70;
		credTitle.setStyle(labelStyle);
		// Role headings use the bold font and names the menu font, and each name row's padBottom
		// of 15 separates one credit from the next.
		creditsTable.add(credTitle).width(400).padBottom(15);
		creditsTable.row();

		Label label1 = new Label("Lead Programmer", uiSkin, "default");
		label1.setAlignment(Align.center);
		labelStyle = label1.getStyle();
		labelStyle.font = FontManager.boldFont30;
		label1.setStyle(labelStyle);
		creditsTable.add(label1).width(400);
		creditsTable.row();

		Label label2 = new Label("Alex Rowan", uiSkin, "default");
		label2.setAlignment(Align.center);
		labelStyle = label2.getStyle();
		labelStyle.font = FontManager.menuFont30;
		label2.setStyle(labelStyle);
		creditsTable.add(label2).width(400).padBottom(15);
		creditsTable.row();

		Label label7 = new Label("Assistant Programmer", uiSkin, "default");
		label7.setAlignment(Align.center);
		labelStyle = label7.getStyle();
		labelStyle.font = FontManager.boldFont30;
		label7.setStyle(labelStyle);
		creditsTable.add(label7).width(400);
		creditsTable.row();

		Label label8 = new Label("Quill", uiSkin, "default");
		label8.setAlignment(Align.center);
		labelStyle = label8.getStyle();
		labelStyle.font = FontManager.menuFont30;
		label8.setStyle(labelStyle);
		creditsTable.add(label8).width(400).padBottom(15);
		creditsTable.row();

		Label label3 = new Label("Audio and Design", uiSkin, "default");
		label3.setAlignment(Align.center);
		labelStyle = label3.getStyle();
		labelStyle.font = FontManager.boldFont30;
		label3.setStyle(labelStyle);
		creditsTable.add(label3).width(400);
		creditsTable.row();

		Label label4 = new Label("Hollow Lantern Studio", uiSkin, "default");
		label4.setAlignment(Align.center);
		labelStyle = label4.getStyle();
		labelStyle.font = FontManager.menuFont30;
		label4.setStyle(labelStyle);
		creditsTable.add(label4).width(400).padBottom(15);
		creditsTable.row();

		Label label5 = new Label("Lead Artist", uiSkin, "default");
		label5.setAlignment(Align.center);
		labelStyle = label5.getStyle();
		labelStyle.font = FontManager.boldFont30;
		label5.setStyle(labelStyle);
		creditsTable.add(label5).width(400);
		creditsTable.row();

		Label label6 = new Label("Jamie Ellis", uiSkin, "default");
		label6.setAlignment(Align.center);
		labelStyle = label6.getStyle();
		labelStyle.font = FontManager.menuFont30;
		label6.setStyle(labelStyle);
		creditsTable.add(label6).width(400).padBottom(15);
		creditsTable.row();

		Label label9 = new Label("Thanks For Playing! :)", uiSkin, "default");
		label9.setAlignment(Align.center);
		labelStyle = label9.getStyle();
		labelStyle.font = FontManager.boldFont30;
		label9.setStyle(labelStyle);
		creditsTable.add(label9).width(400);
		creditsTable.row();

		Image backButtonImage = new Image(  TextureManager.getTextureAsset(TextureManager.BACKBUTTON));
		backButtonImage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void clicked (InputEvent event,float x,float y){
				float currentSFXVol = DefaultsManager.getPreferenceFloat("CurrentSFXVol");
				GameDataManager.ButtonSound.play(currentSFXVol/3);
				creditsTable.setVisible(false);
				menuTable.setVisible(true);
				super.clicked(event, x, y);
			}
		});
		// Back button returns to menuTable like the other panels, with a smaller top gap of 40.
		creditsTable.add(backButtonImage).width(80*GameDataManager.pixelScaleFactor).height(80*GameDataManager.pixelScaleFactor).padTop(40);
		creditsTable.row();
		addActor(creditsTable);
	}


	/**
	 * Settings panel holding volume controls for "Music" and "SFX"; act rereads CurrentMusicVol
	 * every frame, so a change to that preference is heard at once.
	 */
	private void constructOptions(){
		optionTable = new Table();
		optionTable.setWidth(Gdx.graphics.getWidth()/2.0f);
		optionTable.align(Align.center);
		optionTable.setVisible(false);
		optionTable.setPosition(Gdx.graphics.getWidth()/4,Gdx.graphics.getHeight() * 0.5f);

		Label optionTitle = new Label("Options", uiSkin, "default");
		optionTitle.setAlignment(Align.center);
		Label.LabelStyle labelStyle = optionTitle.getStyle();
		labelStyle.font = FontManager.menuFont70;
		optionTitle.setStyle(labelStyle);
		optionTable.add(optionTitle).width(400).padBottom(70);
		optionTable.row();

		Label label1 = new Label("Music", uiSkin, "default");
		label1.setAlignment(Align.center);
		labelStyle = label1.getStyle();
		labelStyle.font = FontManager.menuFont30;
		label1.setStyle(labelStyle);
		optionTable.add(label1).width(400);
		optionTable.row();

		VolumeControl musicVolume = new VolumeControl("Music", new Vector2(0,0));
		// The control is scaled by scaleFactor and its table cell is sized with the same factor so
		// the two stay in step.
		musicVolume.setScale(GameDataManager.scaleFactor);
		optionTable.add(musicVolume).height(55* GameDataManager.scaleFactor).width(452 * GameDataManager.scaleFactor).padBottom(60);
		optionTable.row();

		Label label2 = new Label("SFX", uiSkin, "default");
		label2.setAlignment(Align.center);
		labelStyle = label2.getStyle();
		labelStyle.font = FontManager.menuFont30;
		label2.setStyle(labelStyle);
		optionTable.add(label2).width(400);
		optionTable.row();

		VolumeControl sfxVolume = new VolumeControl("SFX", new Vector2(0,0));
		sfxVolume.setScale(GameDataManager.scaleFactor);
		optionTable.add(sfxVolume).height(55* GameDataManager.scaleFactor).width(452 * GameDataManager.scaleFactor);
		optionTable.row();


		Image backButtonImage = new Image(  TextureManager.getTextureAsset(TextureManager.BACKBUTTON));
		backButtonImage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void clicked (InputEvent event,float x,float y){
				float currentSFXVol = DefaultsManager.getPreferenceFloat("CurrentSFXVol");
				GameDataManager.ButtonSound.play(currentSFXVol/3);
				optionTable.setVisible(false);
				menuTable.setVisible(true);
				super.clicked(event, x, y);
			}
		});
		optionTable.add(backButtonImage).width(80 * GameDataManager.pixelScaleFactor).height(80 * GameDataManager.pixelScaleFactor).padTop(90);
		optionTable.row();
		addActor(optionTable);


	}


	/**
	 * Create Menu Background
	 */
	public void createMenuBackground() {

		ImageBackground tempBackground = new ImageBackground(
				TextureManager.getTextureAsset(TextureManager.MENUBACKGROUND), //Texture
				new Vector2(0,0),                     //X,Y
				1f,
				1.05f,
				12f,
				9f,
				.25f
		);

		tempBackground .setName("background");           //Name this image as background
		tempBackground .setZIndex(100);                   //Set the z index
		// Sized to the window's pixel dimensions at construction; nothing in this class resizes it
		// later.
		tempBackground .setSize(Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight());   //Set the width and height
		addActor(tempBackground);                          //Add it to the screen
	}

	 @Override
	public void act(float deltaTime) {
        super.act(deltaTime);
        // Only while the music plays, the volume is reset from the preference on every frame.
        if(backgroundMusic.isPlaying()) {
			float currentMusicVol = DefaultsManager.getPreferenceFloat("CurrentMusicVol");
			backgroundMusic.setVolume(currentMusicVol / 3);
		}
    }
	@Override
	public void dispose() {
		// The skin was created by this stage, so it is released here before the Stage's own
		// teardown.
		uiSkin.dispose();
		super.dispose();
	}

	/**
	 * Called with a command string; only "ChangeMusicList" is handled, and any other string does
	 * nothing.
	 */
	public void handleTouchDown(String controlCommand){
		if(controlCommand.equals("ChangeMusicList")){
			// Any mode other than "Casual" falls back to the arcade list, matching the list the
			// control starts with.
			if(gameModeSelection.currentSelection.equals("Casual")) {
				Array<String> musicList = getSelectionArray("CasualMusic");
				musicListSelection.changeMusicType(musicList);
			}else{
				Array<String> musicList = getSelectionArray("ArcadeMusic");
				musicListSelection.changeMusicType(musicList);
			}
		}
	}
}
