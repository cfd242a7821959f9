/*
 * Lays out numBlocks chalk bars in a row and shows how many are filled by dimming the rest. Each
 * bar is 60 by 20 and the bars sit 65 apart, so 4 bars are at x 0, 65, 130 and 195.
 */
package com.prirozo.game.entity;

import com.prirozo.game.TextureManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

public class BlocksHealthNode extends Group
{
	public Array<ChalkBars> blocks;
	public int numBlocks;
	public Vector2 position;
	
	public BlocksHealthNode(Vector2 pos, int numBlocks) 
	{
		super();
		this.position = pos;
		this.numBlocks = numBlocks;
		this.blocks = new Array<ChalkBars>();
		constructBlocks();
	}

	private void constructBlocks() 
	{
		int xPosition = 0;
		for(int i = 0; i < numBlocks; i++)
		{
			ChalkBars temp = new ChalkBars(TextureManager.getTextureAsset(TextureManager.WHITECHALK), 
					new Vector2(0,0));
			
			temp.setSize(60,20);
			temp.setPosition(xPosition, 0);
			blocks.add(temp);
			this.addActor(temp);
			xPosition+=65;
		}
	}
	
	public void updateZPosition(int zPosition)
	{
		this.setZIndex(zPosition);
		for(ChalkBars temp: blocks)
		{
			temp.setZIndex(zPosition);
		}
	}
	
	/**
	 * Bars with an index below numChalksFilled are opaque and the rest are at 0.4 alpha: 2 of 4
	 * lights bars 0 and 1. A count of zero or less dims all bars, and a count above numBlocks
	 * lights all of them.
	 */
	public void updateChalks(int numChalksFilled)
	{
		for(int i = 0; i < numBlocks; i++)
		{
			ChalkBars bar = blocks.get(i);
			if(i <= (numChalksFilled-1))
			{
				bar.setAlpha(1.0f);
			}
			else
			{
				bar.setAlpha(0.4f);
			}
		}
	}
}
