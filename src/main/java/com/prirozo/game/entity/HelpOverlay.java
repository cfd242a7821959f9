/*
 * Shows a dimmed full-screen panel with two tutorial images and two lines of text, and asks the
 * game screen to remove it when touched. The constructor prepares the shared skin, the touch
 * listener and the translucent backdrop. constructContent then builds the centred table on top of
 * the backdrop, and destroyChildren later detaches both children.
 */
package com.prirozo.game.entity;

import com.prirozo.game.FontManager;
import com.prirozo.game.GameDataManager;
import com.prirozo.game.TextureManager;
import com.prirozo.game.screen.GameScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class HelpOverlay extends EntityControl 
{
	/**
	 * Static, so the JSON skin is parsed only once and every later overlay reuses it.
	 */
	protected static Skin uiSkin;
	private GameScreen currStage;
	private Image backgroundImage;
	private Table helpTable;

	public HelpOverlay(Vector2 pos, GameScreen currentScreen)
	{
		//Instantiate Variables

		position = pos;
		alpha = 1;

		// The overlays load their own skin, once, so changing label styles here leaves other
		// controls' skins alone.
		if(uiSkin == null)
			uiSkin= new Skin(Gdx.files.internal("uiskin.json"));
		// Runs on every construction and replaces whatever font was registered under this name
		// before.
		uiSkin.add("default-font", FontManager.menuFont50, BitmapFont.class);
		this.setPosition(position.x,position.y);

		//Instantiate controller reference
		currStage = currentScreen;


		// Any touch that hits this group or its children sends "RemoveHelp" to the screen. The
		// inherited touchDown returns false, so no drag or touch-up events follow for that touch.
		this.addListener(new InputListener()
				{
					@Override
					public boolean touchDown(InputEvent event,float x, float y,int pointer, int button)
					{
						currStage.handleTouchDown("RemoveHelp");
						return super.touchDown(event, x, y, pointer, button);
					}
				}
		);

		backgroundImage = new Image(TextureManager.getTextureAsset(TextureManager.WHITEBLOCK));
		// Sized to the whole screen so that it dims everything beneath and catches taps anywhere
		// it covers.
		backgroundImage.setSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
		backgroundImage.setColor(Color.BLACK);
		// setColor copied BLACK into the image's own colour, so changing alpha here leaves the
		// shared constant untouched; 0.3 lets the game show through.
		backgroundImage.getColor().a=.3f;

		addActor(backgroundImage);
		constructContent();
	}


	private void constructContent()
	{
		//Construct Main Overall Menu Table
		helpTable = new Table();
		helpTable.setWidth(Gdx.graphics.getWidth()/2f);
		helpTable.align(Align.center);
		helpTable.setVisible(true);
		// A table half the screen wide that starts a quarter of the way in is centred
		// horizontally; for example, a width of 1280 places it from 320 to 960.
		helpTable.setPosition(Gdx.graphics.getWidth()/4,Gdx.graphics.getHeight()*.5f);


		Image auraImage = new Image(TextureManager.getTextureAsset(TextureManager.AURATUTORIALIMAGE));
		// The cell width and height copy these sizes, so the table lays the images out at the
		// scaled tutorial size rather than at the texture size.
		auraImage.setSize(180*GameDataManager.pixelScaleFactor,53*GameDataManager.pixelScaleFactor);
		helpTable.add(auraImage).height(auraImage.getHeight()).width(auraImage.getWidth()).padBottom(50);
		helpTable.row();
		
		Image blightImage = new Image(TextureManager.getTextureAsset(TextureManager.BLIGHTTUTORIALIMAGE));
		blightImage.setSize(180*GameDataManager.pixelScaleFactor,53*GameDataManager.pixelScaleFactor);
		helpTable.add(blightImage).height(blightImage.getHeight()).width(blightImage.getWidth()).padBottom(80);
		helpTable.row();
		
		Label stringThree = new Label("Have Fun!",uiSkin,"default");
		stringThree.setAlignment(Align.center);
		Label.LabelStyle styleThree = stringThree.getStyle();
		styleThree.font = FontManager.menuFont30;
		stringThree.setStyle(styleThree);
		helpTable.add(stringThree).padBottom(50);
		helpTable.row();
		
		Label stringFour = new Label("(tap to close)",uiSkin,"default");
		stringFour.setAlignment(Align.center);
		Label.LabelStyle styleFour = stringFour.getStyle();
		styleFour.font = FontManager.menuFont19;
		stringFour.setStyle(styleFour);
		helpTable.add(stringFour).padBottom(50);

		addActor(helpTable);
	}
	
	/**
	 * Detaches the table and the backdrop and drops both references; the overlay group itself
	 * stays wherever it was added.
	 */
	public void destroyChildren() 
	{
		helpTable.remove();
		helpTable.clearChildren();
		
		backgroundImage.remove();
		backgroundImage = null;
		helpTable = null;
	}

}
