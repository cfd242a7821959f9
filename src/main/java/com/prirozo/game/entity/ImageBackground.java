/*
 * Draws a texture with a coloured wash over it and animates both in an endless cycle. The texture
 * scales up to targetScale while the wash fades out and may change colour, then scales back to
 * originScale while the wash fades in to colorBlendAlpha. The constructor starts the loop through
 * scaleBackgroundUP, and each scale action's completion callback calls the opposite method. Both
 * images share the group's size, and the group's position is copied into the vector passed in.
 */
package com.prirozo.game.entity;

import com.prirozo.game.TextureManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public class ImageBackground extends Group
{

	Vector2 position;
	protected float alpha;

	public Image colorBackground;
	public Image backgroundImage;

	public float originScale=1;
	public float targetScale;
	public float scaleSpeed;

	public float colorBlendSpeed;
	public float colorBlendAlpha;

	public boolean isDynamic;

	public ImageBackground(Texture tempTexture, Vector2 pos, float originScale, float targetScale, float scaleSpeed, float colorBlendSpeed, float colorBlendAlpha)
	{

		backgroundImage = new Image(tempTexture);

		// A white block that is tinted at run time; it starts fully transparent, so the first
		// cycle shows the bare texture.
		colorBackground = new Image(TextureManager.getTextureAsset(TextureManager.WHITEBLOCK));
		colorBackground.setSize(tempTexture.getWidth(),tempTexture.getHeight());
		// The overridden setSize also resizes both images, which is why both must exist before
		// this call.
		this.setSize(tempTexture.getWidth(),tempTexture.getHeight());
		colorBackground.setColor(Color.BLUE);
		colorBackground.getColor().a=0f;

		this.originScale = originScale;

		this.targetScale = targetScale;
		this.scaleSpeed = scaleSpeed;

		this.colorBlendSpeed = colorBlendSpeed;
		this.colorBlendAlpha = colorBlendAlpha;

		position = pos;

		addActor(backgroundImage);
		addActor(colorBackground);

		alpha = 1;
		setBounds(getX(),getY(),getWidth(),getHeight());
		this.setTouchable(Touchable.enabled);

		scaleBackgroundUP();
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
	}



	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// Both images are children: the texture, then the colour wash over it.
		super.draw(batch, parentAlpha);
	}
	/**
	 * Keeps both images the same size as the group, so the wash always covers the whole texture.
	 */
	public void setSize(float width, float height)
	{
		backgroundImage.setSize(width,height);
		colorBackground.setSize(width,height);
		super.setSize(width, height);
	}

	/**
	 * Changes the wash colour only half the time and otherwise keeps the current one. From a roll
	 * of 0 to 99: 0 to 20 gives purple, 21 to 40 orange, 41 to 60 red, 61 to 80 green, and 81 to
	 * 99 blue; for example, 57 picks red.
	 */
	private void chooseRandomColor()
	{
		Random random = new Random();
		float currentAlpha = colorBackground.getColor().a;

		if (random.nextInt(2)==0)
		{
			int amount = random.nextInt(100);

			if (amount<=20)
			{
				colorBackground.setColor(Color.PURPLE);
			}
			else if (amount>20 && amount<=40)
			{
				colorBackground.setColor(Color.ORANGE);
			}
			else if (amount>40 && amount<=60)
			{
				colorBackground.setColor(Color.RED);
			}
			else if (amount>60 && amount<=80)
			{
				colorBackground.setColor(Color.GREEN);
			}
			else
			{
				colorBackground.setColor(Color.BLUE);
			}
			// setColor also copies the constant's full alpha, so the alpha read earlier is
			// restored; after the fade-out that value is 0.
			colorBackground.getColor().a=currentAlpha;
		}
	}

	private void scaleBackgroundUP()
	{
		colorBackground.addAction(Actions.sequence(Actions.fadeOut(colorBlendSpeed),Actions.run(new Runnable()
				{
					public void run()
				{
					chooseRandomColor();
				}

				})));

		// Scaling uses the image origin, which stays at its default bottom-left corner, so the
		// texture grows up and to the right; the wash is not scaled.
		backgroundImage.addAction(Actions.sequence(Actions.scaleTo(targetScale, targetScale, scaleSpeed),Actions.run(new Runnable()
				{
					public void run()
				{
					scaleBackgroundDOWN();
				}

				})));

	}

	private void scaleBackgroundDOWN()
	{
		AlphaAction fadeInAction = Actions.fadeIn(colorBlendSpeed);
		// fadeIn targets full alpha; overriding the target caps the wash at colorBlendAlpha, for
		// example 0.4.
		fadeInAction.setAlpha(colorBlendAlpha);
		colorBackground.addAction(Actions.sequence(
				fadeInAction));
		backgroundImage.addAction(Actions.sequence(Actions.scaleTo(originScale, originScale, scaleSpeed),Actions.run(new Runnable()
				{
					public void run()
				{
					scaleBackgroundUP();
				}

				})));
	}

	@Override
	protected void positionChanged()
	{
		// position is the vector passed to the constructor, so the caller's vector follows the
		// actor. Calling setPosition with the same values does not trigger positionChanged again.
		position.x = getX();
		position.y = getY();
		this.setPosition(getX(), getY());
		super.positionChanged();
	}

	/**
	 * Group drawing multiplies the children's alpha by the group colour's alpha, so this fades
	 * both images together.
	 */
	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
		Color col = getColor();
		col.a=this.alpha;
		this.setColor(col);
	}

}
