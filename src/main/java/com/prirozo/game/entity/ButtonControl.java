/*
 * A tappable control that shows either a texture or, when a text label is given, a centred label
 * over a hidden texture. A touch plays the button sound at a third of the stored SFX volume and
 * passes the command string to the GameScreen and the EntityControl, whichever of them is set. It
 * also dims the control to half alpha for 0.1 s. All instances share one Skin; each constructor
 * registers menuFont50 on it as the default font.
 */
package com.prirozo.game.entity;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.prirozo.game.DefaultsManager;
import com.prirozo.game.FontManager;
import com.prirozo.game.GameDataManager;
import com.prirozo.game.screen.GameScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public class ButtonControl extends Group
{
	//Texture for Actor
    protected Image buttonImage;
    protected Label buttonLabel;
    
    //Position of Actor
    Vector2 position;
    
    //Transparency of actor
    protected float alpha;

    protected EntityControl control;
    protected GameScreen currStage;
    
    public String command;
    private static Skin uiSkin;
    
    @Override
    public void act(float delta) 
    {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) 
    {
    	// The image and the label are children, so the group's alpha (the tap dim) reaches them.
    	super.draw(batch, parentAlpha);    		
    }
    
    public ButtonControl(Texture tempTexture, String textLabel, Vector2 pos, EntityControl entity, String command, GameScreen currentStage) 
    {
        super();

        //Create Image
        buttonImage = new Image(tempTexture);
        buttonImage.setPosition(0,0);
        this.command = command;
        
        //Set Control objects
        control = entity;
        
        //Set position
        this.position = pos;
        
        //Set Screen
        this.currStage = currentStage;
        
        //Create the skin for button labels once, shared by every button
        if(uiSkin == null)
        	uiSkin = new Skin(Gdx.files.internal("uiskin.json"));
        uiSkin.add("default-font", FontManager.menuFont50,BitmapFont.class); 
        
        this.addActor(buttonImage);
       

        if(textLabel != null)
        {
        	// The texture stays a child but hidden, and it still gives the button its bounds
        	// below.
        	buttonImage.setVisible(false);
        	//Create the text actor
        	buttonLabel = new Label("Game Over", uiSkin, "default");
            //Centered
            buttonLabel.setAlignment(Align.center);
            
            // getStyle returns the style taken from the skin, so this font change also reaches
            // other labels built from the skin's default style.
            Label.LabelStyle labelStyle = buttonLabel.getStyle();
            labelStyle.font = FontManager.menuFont40;
            buttonLabel.setStyle(labelStyle);
        	buttonLabel.setText(textLabel);
        	this.addActor(buttonLabel);
        }
        else
        {
        	this.setSize(buttonImage.getWidth(), buttonImage.getHeight());
        }
        
        //Fully opaque by default 
        alpha = 1.0f;
        
        // Bounds come from the texture even for label buttons, so a text button is touchable over
        // the texture's area until adjustSize changes it.
        this.setBounds(this.getX(), this.getY(), buttonImage.getWidth(), buttonImage.getHeight());
        this.setPosition(pos.x, pos.y);
        this.setTouchable(Touchable.enabled);
        this.addListener(new InputListener()
		{
        	@Override
        	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
        	{  
        		float sfxVolume = DefaultsManager.getPreferenceFloat("CurrentSFXVol");
        		GameDataManager.ButtonSound.play(sfxVolume/3.0f);
        		if(currStage != null)
        			currStage.handleTouchDown(ButtonControl.this.command);
        		
        		if(control != null)
        			control.handleTouchDown(ButtonControl.this.command);
        		
        		// If any action is already attached, no restore is queued, and a second tap within
        		// 0.1 s relies on the pending one to set alpha back to 1.
        		setAlpha(0.5f); 
        		if(!hasActions())
        		{
        			addAction(sequence(delay(0.1f),run(new Runnable() 
        			{
        				@Override
        				public void run() 
        				{
        					setAlpha(1);
        				}
        			})));
        		}
        		// InputListener's default touchDown returns false, so this listener receives no
        		// touchUp or drag events.
        		return super.touchDown(event, x, y, pointer, button);
        	}	
		});
    }
    
    /**
     * Label buttons also resize the label, so its centred text stays centred in the new box.
     */
    public void adjustSize(float width, float height)
    {
    	 if(buttonLabel == null)
    	 {
    		 this.buttonImage.setSize(width, height);
    		 this.setSize(width, height);
    	 }
    	 else
    	 {
    		 this.buttonImage.setSize(width, height);
    		 this.buttonLabel.setSize(width, height);
    		 this.setSize(width, height);
    	 }
    }
    
    /**
     * Keeps position, the vector from the constructor, equal to the button's x and y.
     */
    @Override
    protected void positionChanged() 
    {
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
}
