/*
 * Lets the player step left or right through a list of strings, with the current entry shown in a
 * label between two arrow buttons. The buttons are built with this control and the commands
 * "Increment" and "Decrement", which handleTouchDown matches. It wraps the index at both ends and
 * refreshes the label. A control of type "GameMode" then sends "ChangeMusicList" to the menu
 * screen, and changeMusicType swaps in a new list and resets to its first entry.
 */
package com.prirozo.game.entity;

import com.prirozo.game.FontManager;
import com.prirozo.game.GameDataManager;
import com.prirozo.game.TextureManager;
import com.prirozo.game.screen.MenuScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class SelectionControl extends EntityControl
{
	protected MenuScreen currStage; //Reference to the current screen

	protected static Skin uiSkin;

	protected Label selectionLabel;

	protected ButtonControl incrementButton;
	protected ButtonControl decrementButton;

	/**
	 * Index into selectionArray of the entry shown; it stays in the range 0 to size minus one.
	 */
	public int selectionPosition;
	public Array<String> selectionArray;
	public String currentSelection;

	public String selectionControlType;

	public SelectionControl(String controlType, Vector2 pos, Array<String> selectionList, MenuScreen currentScreen)
	{
		selectionPosition = 0;

		//Instantiate Variables

		position = pos;
		selectionArray = selectionList;
		// libGDX Array.first throws on an empty array, so the list must hold at least one entry.
		currentSelection = selectionList.first();

		alpha = 1;

		// One skin, loaded once, serves every selection control.
		if(uiSkin == null)
			uiSkin= new Skin(Gdx.files.internal("uiskin.json"));
		uiSkin.add("default-font", FontManager.menuFont50, BitmapFont.class);

		//Instantiate controller reference
		currStage = currentScreen;

		selectionControlType = controlType;


		constructSelectionControl();
	}

	private void constructSelectionControl()
	{
		// Layout in scaled units: the left arrow is 60 wide at 0, the label runs from 75 to 397,
		// and the right arrow sits at 402.
		incrementButton = new ButtonControl(TextureManager.getTextureAsset(TextureManager.RIGHTSELECTION), null, new Vector2(402*GameDataManager.scaleFactor,0), this, "Increment",null);
		addActor(incrementButton);

		selectionLabel = new Label(currentSelection,uiSkin,"default");
		selectionLabel.setAlignment(Align.center);
		Label.LabelStyle style = selectionLabel.getStyle();
		style.font = FontManager.levelSelectFont33;
		selectionLabel.setStyle(style);
		selectionLabel.setPosition(75*GameDataManager.scaleFactor, 0);
		selectionLabel.setSize(322*GameDataManager.scaleFactor,50*GameDataManager.scaleFactor);
		addActor(selectionLabel);


		decrementButton = new ButtonControl(TextureManager.getTextureAsset(TextureManager.LEFTSELECTION), null, new Vector2(0,0), this, "Decrement",null);

		
		// Both the button and its image are resized, so the drawn arrow matches the button's
		// bounds.
		decrementButton.setSize(60*GameDataManager.scaleFactor,50*GameDataManager.scaleFactor);
		decrementButton.buttonImage.setSize(60*GameDataManager.scaleFactor,50*GameDataManager.scaleFactor);
		
		incrementButton.setSize(60*GameDataManager.scaleFactor,50*GameDataManager.scaleFactor);
		incrementButton.buttonImage.setSize(60*GameDataManager.scaleFactor,50*GameDataManager.scaleFactor);
		
		addActor(decrementButton);
	}


	@Override
	public void act(float delta)
	{
		super.act(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{

		batch.setColor(getColor());
		super.draw(batch, parentAlpha);

	}
	
	@Override
	protected void positionChanged()
	{
		super.positionChanged();
	}
	
	@Override
	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
		//Change Alpha Values
		Color col = getColor();
		col.a=this.alpha;
		this.setColor(col);
	}


	@Override
	public void handleTouchDown(String controlCommand) 
	{
		if (controlCommand.equals("Increment"))
		{
			// Wraps around: with three entries, Increment at index 2 goes to 0 and Decrement at
			// index 0 goes to 2.
			if (selectionPosition==selectionArray.size-1)
			{
				selectionPosition=0;
			}
			else
			{
				selectionPosition++;
			}
		}
		else if (controlCommand.equals("Decrement"))
		{
			if (selectionPosition==0)
			{
				selectionPosition = selectionArray.size-1;
			}
			else
			{
				selectionPosition--;
			}
		}

		// Any other command leaves the index alone but still rewrites the label and, for a
		// GameMode control, still notifies the screen.
		currentSelection = selectionArray.get(selectionPosition);
		selectionLabel.setText(currentSelection);

		if (selectionControlType.equals("GameMode"))
		{
			currStage.handleTouchDown("ChangeMusicList");
		}

	}

	/**
	 * Replaces the list and keeps the index valid by resetting it to 0; the new list must not be
	 * empty, or first fails.
	 */
	public void changeMusicType(Array<String> musicList)
	{
		selectionArray = musicList;
		currentSelection = musicList.first();
		selectionLabel.setText(currentSelection);
		selectionPosition=0;
	}

}
