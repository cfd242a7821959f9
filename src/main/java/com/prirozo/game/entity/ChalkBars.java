/*
 * A plain Image for one health-bar segment, with an alpha setter used for dimming and a position
 * vector kept equal to its coordinates.
 */
package com.prirozo.game.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ChalkBars extends Image
{
	//Position of Actor
    Vector2 position;
    
    //Transparency of actor
    protected float alpha;
    
    /**
     * Only the field is reset each frame; the colour alpha set by setAlpha stays, so a bar dimmed
     * to 0.4 keeps drawing dimmed.
     */
    @Override
    public void act(float delta) 
    {
        super.act(delta);
        alpha = 1.0f;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) 
    {
    	// Image.draw paints the texture once, in the actor's colour times the parent's alpha.
    	super.draw(batch, parentAlpha);
    }
    
    public ChalkBars(Texture tempTexture, Vector2 pos) 
    {
        super(tempTexture);
        this.position = pos;
        this.alpha = 1.0f;
        
        this.setBounds(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        this.setPosition(pos.x, pos.y);
    }
    
    @Override
    protected void positionChanged() 
    {
        position.x = getX();
        position.y = getY();

        setPosition(getX(), getY());
        super.positionChanged();
    }
    
    /**
     * Image.draw multiplies in the colour alpha written here.
     */
    public void setAlpha(float alpha) 
    {
        this.alpha = alpha;
        Color color = getColor();
        color.a = this.alpha;
        this.setColor(color);
    }
}
