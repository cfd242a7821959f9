package com.prirozo.game.entity;

import com.prirozo.game.FontManager;
import com.prirozo.game.GameDataManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public class TopScoreLabel extends Group 
{
	/**
	 * Each instance loads its own skin.
	 */
	private Skin uiSkin = new Skin(Gdx.files.internal("uiskin.json"));
	
	private Label nameLabel;
	private Label valueLabel;
	
	public TopScoreLabel(String name, String value)
	{
		nameLabel = new Label(name, uiSkin, "default");
		// Name is right-aligned in 0-90 and value left-aligned from 100, leaving a gap of 10 at
		// scale 1.
		nameLabel.setAlignment(Align.right);
		
		Label.LabelStyle style = nameLabel.getStyle();
		style.font = FontManager.boldFont30;
		nameLabel.setStyle(style);
		nameLabel.setSize(90*GameDataManager.pixelScaleFactor,30*GameDataManager.pixelScaleFactor);
		nameLabel.setPosition(0,0);
		this.addActor(nameLabel);
		
		valueLabel = new Label(value, uiSkin, "default");
		valueLabel.setAlignment(Align.left);
		
		Label.LabelStyle valueStyle = valueLabel.getStyle();
		style.font = FontManager.menuFont30;
		valueLabel.setStyle(valueStyle);
		valueLabel.setPosition(100*GameDataManager.pixelScaleFactor,0);
		valueLabel.setSize(300,30*GameDataManager.pixelScaleFactor);
		this.addActor(valueLabel);
		
		this.setSize(400*GameDataManager.pixelScaleFactor, 40*GameDataManager.pixelScaleFactor);
	}

}
