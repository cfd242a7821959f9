/*
 * Abstract group base for controls that take button commands: ButtonControl calls handleTouchDown
 * with its command string, and the default here ignores it. It also supplies alpha setting and
 * position mirroring.
 */
package com.prirozo.game.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class EntityControl extends Group
{
	//Position 
	Vector2 position;
	
	//Transparency
	protected float alpha;
	
	@Override
    public void act(float delta) 
    {
        super.act(delta);
    }
	
	@Override
    public void draw(Batch batch, float parentAlpha) 
    {
    	batch.setColor(this.getColor());  		
    	super.draw(batch, parentAlpha);    		
    }

	@Override
    protected void positionChanged() 
    {
        // position is never assigned in this class, so it must be set before the group moves or
        // this throws NullPointerException.
        position.x = getX();
        position.y = getY();

        setPosition(getX(), getY());
        super.positionChanged();
    }
	 
	public void setAlpha(float alpha) 
	{
        this.alpha = alpha;
        Color color = getColor();
        color.a = this.alpha;
        this.setColor(color);
	}
	 
	public void handleTouchDown(String command)
	{

	}
}
