/*
 * Lays out one score row as a right-aligned name next to a left-aligned value, inside a group
 * sized to hold both.
 */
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
	 * One skin, loaded once, serves every instance.
	 */
	private static Skin uiSkin = new Skin(Gdx.files.internal("uiskin.json"));
	
	private Label nameLabel;
	private Label valueLabel;
	
	/**
	 * The static skin is created during class initialisation, so this class must first be used
	 * after libGDX has set up Gdx.files.
	 */
	public TopScoreLabel(String name, String value)
	{
		nameLabel = new Label(name, uiSkin, "default");
		nameLabel.setAlignment(Align.right);
		
		Label.LabelStyle style = nameLabel.getStyle();
		style.font = FontManager.boldFont30;
		nameLabel.setStyle(style);
		// The name fills 0 to 90 and the value starts at 100, leaving a 10-unit gap; with right
		// and left alignment, both texts sit against that gap.
		nameLabel.setSize(90*GameDataManager.pixelScaleFactor,30*GameDataManager.pixelScaleFactor);
		nameLabel.setPosition(0,0);
		this.addActor(nameLabel);
		
		valueLabel = new Label(value, uiSkin, "default");
		valueLabel.setAlignment(Align.left);
		
		// Its own copy, so the name label keeps the bold font.
		Label.LabelStyle valueStyle = new Label.LabelStyle(valueLabel.getStyle());
		valueStyle.font = FontManager.menuFont30;
		valueLabel.setStyle(valueStyle);
		valueLabel.setPosition(100*GameDataManager.pixelScaleFactor,0);
		valueLabel.setSize(300*GameDataManager.pixelScaleFactor,30*GameDataManager.pixelScaleFactor);
		this.addActor(valueLabel);
		
		// Made 400 wide to match the value label's right edge (100 plus 300) and 10 units taller
		// than the labels.
		this.setSize(400*GameDataManager.pixelScaleFactor, 40*GameDataManager.pixelScaleFactor);
	}

}
