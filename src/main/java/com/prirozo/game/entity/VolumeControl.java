/*
 * Shows a volume level from 0 to 3 as three chalk bars between left and right arrow buttons, and
 * saves each change to preferences. The starting level is read from the key made of "Current", the
 * control type and "Vol". handleTouchDown steps the level, writes it back under the same key and
 * reshades the bars.
 */
package com.prirozo.game.entity;

import com.prirozo.game.DefaultsManager;
import com.prirozo.game.TextureManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

public class VolumeControl extends EntityControl
{
	protected int volumeLevel;
	protected String volumeControlType;
	
	protected ChalkBars[] chalkBarArray;
	
	protected ButtonControl incrementButton;
	protected ButtonControl decrementButton;
	
	public VolumeControl(String controlType, Vector2 pos)
	{
		//Instantiate Variables
		
		position = pos;

		alpha = 1;
		
		volumeControlType = controlType;
		
		//Get Volume Level from Defaults
		float defaultVol = DefaultsManager.getPreferenceFloat("Current" + controlType +"Vol");
				
		// The cast drops any fraction, so a stored 2.7 gives level 2. A stored value above 3
		// lights every bar, and Increment then does nothing until Decrement brings the level below
		// 3.
		volumeLevel = (int) defaultVol;
		
		constructVolumeControl();
	}
	
	private void constructVolumeControl()
	{
		
		// Layout in unscaled units: the left arrow is 70 wide at 0, the bars sit at 78, 170 and
		// 262, and the right arrow sits at 362.
		incrementButton = new ButtonControl(TextureManager.getTextureAsset(TextureManager.RIGHTSELECTION), null, new Vector2(362,0), this,"Increment",null);
		addActor(incrementButton);
		
		ChalkBars chalkBarOne = new ChalkBars(TextureManager.getTextureAsset(TextureManager.WHITECHALK), new Vector2(78,12));
		ChalkBars chalkBarTwo=  new ChalkBars(TextureManager.getTextureAsset(TextureManager.WHITECHALK), new Vector2(170,12));
		ChalkBars chalkBarThree = new ChalkBars(TextureManager.getTextureAsset(TextureManager.WHITECHALK), new Vector2(262,12));
		chalkBarArray = new ChalkBars[3];
		chalkBarArray[0] = chalkBarOne;
		chalkBarArray[1] = chalkBarTwo;
		chalkBarArray[2] = chalkBarThree;
		addActor(chalkBarArray[0]);
		addActor(chalkBarArray[1]);
		addActor(chalkBarArray[2]);
		
		shadeChalkBars();
		
		decrementButton = new ButtonControl(TextureManager.getTextureAsset(TextureManager.LEFTSELECTION), null, new Vector2(0,0), this,"Decrement",null);

		
		decrementButton.setSize(70,55);
		decrementButton.buttonImage.setSize(70,55);
		
		incrementButton.setSize(70,55);
		incrementButton.buttonImage.setSize(70,55);
		
		addActor(decrementButton);
	}
	
	
	
	/**
	 * Bars below the level are opaque and the rest are drawn at half alpha. Level 2 lights bars 0
	 * and 1 and dims bar 2; level 0 dims all three.
	 */
	private void shadeChalkBars()
	{
		ChalkBars tempBar;
		for (int i=0;i<chalkBarArray.length;i++)
		{
			tempBar=chalkBarArray[i];
			if (i<volumeLevel)
			{
				tempBar.setAlpha(1f);
			}
			else
			{
				tempBar.setAlpha(0.5f);
			}
		}
		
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
			// Capped at 3, one step per bar; at the cap a tap changes nothing and writes nothing.
			if (volumeLevel<3)
			{
				volumeLevel++;
				float newVolume = volumeLevel;
				
				// Stored as a float to match the preference read in the constructor.
				DefaultsManager.setPreferenceFloat("Current" + volumeControlType +"Vol", newVolume);
				
				shadeChalkBars();
			}
		}
		else if (controlCommand.equals("Decrement"))
		{
			
			// The floor is 0, where every bar is dimmed.
			if (volumeLevel>0)
			{
				volumeLevel--;
				float newVolume = volumeLevel;
				DefaultsManager.setPreferenceFloat("Current" + volumeControlType +"Vol", newVolume);
				shadeChalkBars();
			}
		}

	}

}
