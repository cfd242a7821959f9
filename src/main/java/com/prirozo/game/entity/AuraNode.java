/*
 * Builds one tappable orb for the game screen. The constructor rolls random numbers against the
 * wave's flags in gameSceneInfo to pick a kind: a plain or health aura, a blight, a black hole, a
 * virus, or one of four power-ups. It then loads that kind's texture, sizes it and starts a
 * looping scale or circular-motion action. Later the screen moves the node through setMoveToAction
 * or moveRandom, reads hit boxes from getAuraBounds and ends it with removeSelf, which shrinks it
 * and hands it back to the GameScreen's object list. The position vector passed in tracks the
 * actor's coordinates through positionChanged, and the copy constructor builds a second node that
 * shares that vector.
 */
package com.prirozo.game.entity;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.prirozo.game.ActionMoveCircular;
import com.prirozo.game.TextureManager;
import com.prirozo.game.screen.GameScreen;
import com.prirozo.game.screen.ScreenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.HashMap;
import java.util.Random;

public class AuraNode extends Group
{
    //Texture for Actor
    public Image auraImage;
    public Vector2 lastPosition;
    public boolean ignoreCancelEnd;
    public boolean invokeOnTouchMoved;
    public boolean touched;
    public boolean isSpawned;
   
    /**
     * Kind of node after construction: one of Health, Black, BlackHole, BlackVirus, AuraBomb,
     * AuraX2, AuraX3 or AuraWhisp, or the caller's colour for plain auras.
     */
    public String auraColor;
    public boolean disablePause;
    
    //Position of Actor
    Vector2 position;
    
    //Transparency of actor
    protected float alpha;
    /**
     * The move action last given to setMoveToAction, kept so removeMoveToAction can detach it.
     */
    protected MoveToAction moveAction;
   
	/**
	 * gameSceneInfo must hold BonusNumber as an integer string, and also HasBlackHole,
	 * HasAuraBomb, HasX23 and HasAuraWhisp wherever a branch reads them; if a key is missing,
	 * equals is called on null and throws. pos is kept by reference, not copied.
	 */
	public AuraNode(Vector2 pos, String auraColor, boolean pausable, boolean casualMode, HashMap<String,String> gameSceneInfo) 
	{
		super();
		//Set position
        position = pos;
        setAlpha(0);
        setBounds(getX(),getY(), getWidth(), getHeight());
        // positionChanged writes into position, so position has to be assigned before this call.
        setPosition(pos.x, pos.y);
        setTouchable(Touchable.enabled);
        disablePause = pausable;
        
        ignoreCancelEnd = false;
        invokeOnTouchMoved = false;
        touched = false;
        isSpawned = false;
        
        String bonusNumString = gameSceneInfo.get("BonusNumber");
        // A missing or non-numeric BonusNumber makes Integer.valueOf throw NumberFormatException.
        int bonusInt = Integer.valueOf(bonusNumString);
        
        // range sets how often a dark node appears: BonusNumber 0 or less keeps 5, 1 to 3 gives
        // 10, and above 3 gives 3. With range 5, randomNess is 0..4 and the test below passes for
        // 0 and 1, about 2 in 5; with 10 about 2 in 10; with 3 about 2 in 3.
        int range = 5;
        if(bonusInt > 0 && (bonusInt<=3))
        {
        	range+=5;
        }
        if(bonusInt > 3)
        {
        	range-=2;
        }
        
        Random randomGen = new Random();
        int randomNess = randomGen.nextInt(400000)%range;
       
        // Casual mode and Health nodes never take the dark branch.
        if(randomNess <= 1 && !casualMode && !(auraColor.equals("Health")))
        {
        	// blightType is 0..99: 0-9 gives a black hole (10%), 10-76 a blight (67%) and 77-99 a
        	// virus (23%).
        	int blightType = randomGen.nextInt(400000)%100;
        	
        	//Spawn Black Hole aura
        	if(blightType < 10)
        	{
        		String hasBlackHole = gameSceneInfo.get("HasBlackHole");
        		// When HasBlackHole is already YES, the roll becomes a plain blight instead.
        		if(!hasBlackHole.equals("YES"))
        		{
	        		auraImage = new Image(TextureManager.getTextureAsset(TextureManager.BLACKHOLE));
	        		// Black holes and viruses keep the size set here; the size step below resizes
	        		// only the other kinds.
	        		auraImage.setSize(200,200);
	        		this.setSize(200,200);
	        		this.auraColor = "BlackHole";
        		}
        		else //post process in the event the blackholes have already been reached.
        		{
        			auraImage = new Image(TextureManager.getTextureAsset(TextureManager.BLIGHTBLACK));
            		this.auraColor = "Black";
            		auraImage.setSize(53,53);
            		this.setSize(53,53);
        		}
        	}
        	//Spawn a Blight
        	else if(blightType >= 10  && blightType <=76)
        	{
        		auraImage = new Image(TextureManager.getTextureAsset(TextureManager.BLIGHTBLACK));
        		this.auraColor = "Black";
        		auraImage.setSize(53,53);
        		this.setSize(53,53);
        	}
        	//Spawn a blackVirus
        	else
        	{
        		auraImage = new Image(TextureManager.getTextureAsset(TextureManager.BLACKVIRUS));
        		this.setSize(65, 65);
        		auraImage.setSize(65,65);
        		this.auraColor = "BlackVirus";
        	}
        }
        else
        {
            // auraType is 0..999, and 0..69 (7%) picks a power-up: 50-69 aura bomb, 30-49 x2,
            // 10-29 x3, 0-9 wisp. Each becomes a plain aura when its wave flag is YES.
            int auraType = randomGen.nextInt(400000)%1000;
            
            //Spawn PowerUP Images. A "Health" aura stays a 1up, as spawnHealth and
            //removeFromObjectList expect.
            if(auraType <= 69 && !casualMode && !(auraColor.equals("Health")))
            {
            	//Spawn Aura Bomb
            	if(auraType <= 69 && auraType > 49)
            	{
            		String hasAuraBomb =  gameSceneInfo.get("HasAuraBomb");
            		if(!hasAuraBomb.equals("YES"))
            		{
	            		auraImage = new Image(TextureManager.getTextureAsset(TextureManager.AURABOMB));
	            		this.auraColor = "AuraBomb";
            		}
            		else //Post process if already has an AuraBomb in the wave
            		{
            			if(auraColor.equals("Health"))
                		{
                			auraImage = new Image(TextureManager.getTextureAsset(TextureManager.ONEUPWHITE));
                			this.auraColor = "Health";
                		}
                		else
                		{
                			auraImage = new Image(TextureManager.getTextureAsset(TextureManager.AURAWHITE));
                			this.auraColor = auraColor;
                		}
            		}
            	}
            	
            	//Spawn x2 Image
            	else if(auraType <= 49 && auraType > 29)
            	{
            		// x2 and x3 share the HasX23 flag, so either one blocks both.
            		String hasX23 = gameSceneInfo.get("HasX23");
            		if(!hasX23.equals("YES"))
            		{
	            		auraImage = new Image(TextureManager.getTextureAsset(TextureManager.X2));
	            		this.auraColor = "AuraX2";
            		}
            		else //Post process if already has an x2/x3 in wave
            		{
            			if(auraColor.equals("Health"))
                		{
                			auraImage = new Image(TextureManager.getTextureAsset(TextureManager.ONEUPWHITE));
                			this.auraColor = "Health";
                		}
                		else
                		{
                			auraImage = new Image(TextureManager.getTextureAsset(TextureManager.AURAWHITE));
                			this.auraColor = auraColor;
                		}
            		}
            	}
            	
            	//Spawn x3 Image
            	else if(auraType <= 29 && auraType > 9)
            	{
            		String hasX23 = gameSceneInfo.get("HasX23");
            		if(!hasX23.equals("YES"))
            		{
	            		auraImage = new Image(TextureManager.getTextureAsset(TextureManager.X3));
	            		this.auraColor = "AuraX3";
            		}
            		else //Post process if already has a x2/x3 in the wave.
            		{
            			if(auraColor.equals("Health"))
                		{
                			auraImage = new Image(TextureManager.getTextureAsset(TextureManager.ONEUPWHITE));
                			this.auraColor = "Health";
                		}
                		else
                		{
                			auraImage = new Image(TextureManager.getTextureAsset(TextureManager.AURAWHITE));
                			this.auraColor = auraColor;
                		}
            		}
            	}
            	
            	//Spawn Aura Whisp
            	else if (auraType <= 9)
            	{
            		String hasAuraWhisp = gameSceneInfo.get("HasAuraWhisp");
            		if(!hasAuraWhisp.equals("YES"))
            		{
	            		auraImage = new Image(TextureManager.getTextureAsset(TextureManager.AURAWISP));
	            		this.auraColor = "AuraWhisp";
            		}
            		else //Post process if already has auraWhisp
            		{
            			if(auraColor.equals("Health"))
                		{
                			auraImage = new Image(TextureManager.getTextureAsset(TextureManager.ONEUPWHITE));
                			this.auraColor = "Health";
                		}
                		else
                		{
                			auraImage = new Image(TextureManager.getTextureAsset(TextureManager.AURAWHITE));
                			this.auraColor = auraColor;
                		}
            		}
            	}
            }
            //Spawn Casual Mode Image
            else if(casualMode)
            {
            	// In casual mode every node reaches this branch, Health ones included. whispFactor
            	// is 0..9999: 0-400 gives a wisp unless HasAuraWhisp is YES, and 401-1599 gives a
            	// blight (12%). Everything else, including blocked wisp rolls, gives a plain or
            	// Health aura.
            	int whispFactor = randomGen.nextInt(400000)%10000;
            	String hasAuraWhisp = gameSceneInfo.get("HasAuraWhisp");
            	if(whispFactor <= 400 && !hasAuraWhisp.equals("YES"))
            	{
            		auraImage = new Image(TextureManager.getTextureAsset(TextureManager.AURAWISP));
            		this.auraColor = "AuraWhisp";
            	}
            	else if(whispFactor > 400 && whispFactor < 1600)
            	{
            		auraImage = new Image(TextureManager.getTextureAsset(TextureManager.BLIGHTBLACK));
            		this.auraColor = "Black";
            	}	
            	else
            	{
            		if(auraColor.equals("Health"))
            		{
            			auraImage = new Image(TextureManager.getTextureAsset(TextureManager.ONEUPWHITE));
            			this.auraColor = "Health";
            		}
            		else
            		{
            			auraImage = new Image(TextureManager.getTextureAsset(TextureManager.AURAWHITE));
            			this.auraColor = auraColor;
            		}
            	}
            }
            //Spawn Aura Images
        	else 
        	{
        		// Normal mode only: every Health node, and every other roll above 69.
        		if(auraColor.equals("Health"))
        		{
        			auraImage = new Image(TextureManager.getTextureAsset(TextureManager.ONEUPWHITE));
        			this.auraColor = "Health";
        		}
        		else
        		{
        			auraImage = new Image(TextureManager.getTextureAsset(TextureManager.AURAWHITE));
        			this.auraColor = auraColor;
        		}
           }
        }
        //Set up Aura Image
        if(this.auraColor.equals("BlackHole") || this.auraColor.equals("BlackVirus"))
        {
        	this.setSize(auraImage.getWidth(), auraImage.getHeight());
           
        }
        else
        {
        	// Every kind except the two above is forced to 53 by 53, whatever texture it uses.
        	auraImage.setSize(53, 53);
        	this.setSize(53,53);
        }
        // Centring both origins makes the scale actions grow the node about its middle.
        auraImage.setOrigin(auraImage.getWidth()/2, auraImage.getHeight()/2);
        this.setSize(auraImage.getWidth(), auraImage.getHeight());
        this.setOrigin(this.getWidth()/2, this.getHeight()/2);
        // Because the image is a child, draw skips its own painting for this node and super.draw
        // paints it.
        this.addActor(auraImage);
        
       
        //Add AuraNode Action's
        if(this.auraColor.equals("BlackVirus"))
        {
        	// Viruses pulse hard, black holes orbit, and every other kind pulses gently.
        	virusPulse();
        }
        else if(this.auraColor.equals("BlackHole"))
        {
        	blackHoleCircle();
        }
        else
        {
        	pulse();
        }
	}

	@Override
	public void act(float delta) 
	{	
		super.act(delta);
	}

	/**
	 * The batch color carries the node's alpha. The cast holds because Image(Texture) wraps the
	 * texture in a TextureRegionDrawable. Only a copy, whose image is no child, is painted here;
	 * super.draw then draws the child actors.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) 
	{
		batch.setColor(this.getColor());		
		
		if(!auraImage.hasParent())
		((TextureRegionDrawable)auraImage.getDrawable()).draw
		(
			batch, this.getX(), this.getY(), this.getOriginX(), this.getOriginY(), 
			this.getWidth(), this.getHeight(), 
			this.getScaleX(), this.getScaleY(), this.getRotation()
		);
		
		super.draw(batch, parentAlpha);
	}
	
	/**
	 * getColor returns the actor's own Color, so the alpha written here is what draw hands to the
	 * batch.
	 */
	public void setAlpha(float alpha) 
    {
        this.alpha = alpha;
        Color color = getColor();
        color.a = this.alpha;
        this.setColor(color);
    }
	
	/**
	 * Keeps position equal to the actor's x and y after every move. Position is the constructor's
	 * vector, or the vector shared with the copy.
	 */
	@Override
    protected void positionChanged() 
	{
        position.x = getX();
        position.y = getY();

        setPosition(getX(), getY());
        
        super.positionChanged();
    }
	
	
	/**
	 * Adds two endless actions that run together: the ActionMoveCircular motion started from the
	 * current x and y, and one full turn every 2 seconds.
	 */
	public void circle()
	{
		this.addAction(forever(ActionMoveCircular.actionCircle
			(
				this.getX(),
				this.getY(), 
				5, 
				1, 
				true, 
				5
			)));
		 	 
		 this.addAction(forever(Actions.rotateBy(360, 2 )));
	}
	 
	/**
	 * Scales up 5% over 0.8 s and back over 0.8 s, repeating.
	 */
	public void blackHolePulse()
	{ 
		 this.addAction(forever(sequence(scaleTo(1.05f, 1.05f, 0.8f), scaleTo(1, 1, 0.8f))));
	}
	 
	/**
	 * Circular motion only, from the current x and y, with no rotation or scaling.
	 */
	public void blackHoleCircle()
     {
    	this.addAction(forever(ActionMoveCircular.actionCircle
    			(
    				this.getX(),
    				this.getY(), 
    				0, 
    				-1, 
    				true, 
    				5
    			)));
    }
	
	/**
	 * Scales to 1.2, then to 1.1, over 0.6 s each, repeating, so after the first step the node
	 * never returns to scale 1.
	 */
	public void pulse()
	{  
		this.addAction(forever(sequence(scaleTo(1.2f, 1.2f, 0.6f), scaleTo(1.1f, 1.1f, 0.6f))));
	}
	 
	 /**
	  * Runs once per node: touched blocks later calls, and disabling touch stops further hits
	  * during the 0.1 s shrink. The Runnable then detaches the node and its image, drops all
	  * actions and notifies the current screen, which must be a GameScreen or the cast throws
	  * ClassCastException.
	  */
	 public void removeSelf()
	 {
		if(!touched)
		{
		    touched = true;
		    this.setTouchable(Touchable.disabled);
		    addAction(sequence(Actions.scaleTo(0,0,0.1f),Actions.run(new Runnable() {	
				@Override
				public void run() 
				{
					AuraNode.this.remove();
					AuraNode.this.auraImage.remove();
					AuraNode.this.clearActions();
					GameScreen tempScreen = (GameScreen) ScreenManager.getCurrentScreen();
					tempScreen.removeFromObjectList(AuraNode.this);
				}
			})));
		}
	 }
	 
	 /**
	  * Swings between 1.3 and 1.0 over 0.4 s each way.
	  */
	 public void virusPulse() 
	 {
		 this.addAction(forever(sequence(scaleTo(1.3f, 1.3f, 0.4f), scaleTo(1.0f, 1.0f, 0.4f))));
	}
	 
	 /**
	  * Each axis gets an offset of 0..499 with a 50/50 sign; for example, randomX 120 with
	  * negative 0 becomes -120, so the target lies 120 to the left. The node moves there over 5 s
	  * while spinning once every 1.5 s, then calls removeSelf.
	  */
	 public void moveRandom() 
	 {
		 Vector2 origin = new Vector2(this.getX(),this.getY());
		 
		 Random randomNumber = new Random();
		 
		 int negative = randomNumber.nextInt(400000)%2;
		 int negative2 = randomNumber.nextInt(400000)%2;
		 
		 int randomX = randomNumber.nextInt(400000)%500;
		 int randomY = randomNumber.nextInt(400000)%500;
		 
		 if(negative == 0)
		 {
			 randomX = -1 * randomX;
		 }
		 if(negative2 == 0)
		 {
			 randomY = -1 * randomY;
		 }
		 
		 this.addAction(forever(Actions.rotateBy(360,1.5f)));
		 this.addAction(sequence(
				 moveTo(origin.x + randomX,origin.y + randomY,5f), 
				 Actions.run(new Runnable() {	
						@Override
						public void run() 
						{
							AuraNode.this.removeSelf();
						}
					})));
		 
		 
	 }
	 
	/**
	 * The copy gets its own Image of copyNode's drawable and size, and shares its position vector.
	 * Moving this node writes into copyNode's position field. The image is not added as a child,
	 * so only draw paints it.
	 */
	public AuraNode(AuraNode copyNode)
	{
		super();
		this.position = copyNode.position;
		this.setAlpha(0);
		this.setBounds(this.getX(), this.getY(),  this.getWidth(),  this.getHeight());
		this.setPosition(0, 0);
		this.setTouchable(Touchable.enabled);
		
		ignoreCancelEnd = false;
		invokeOnTouchMoved = false;
		touched = false;
        isSpawned = false;
        
        this.auraColor = copyNode.auraColor;
        this.auraImage = new Image(copyNode.auraImage.getDrawable());
        auraImage.setSize(copyNode.auraImage.getWidth(), copyNode.auraImage.getHeight());
        this.setSize(this.auraImage.getWidth(), auraImage.getHeight());
        auraImage.setOrigin(auraImage.getWidth()/2, auraImage.getHeight()/2);
        this.setOrigin(auraImage.getWidth()/2, auraImage.getHeight()/2);
        
        //Add AuraNode Action's
        if(auraColor.equals("BlackVirus"))
        {
        	virusPulse();
        }
        else if(auraColor.equals("BlackHole"))
        {
        	blackHoleCircle();
        }
        else
        {
        	pulse();
        }
	}
	
	/**
	 * Each call replaces the stored reference, so removeMoveToAction detaches only the most recent
	 * action.
	 */
	public void setMoveToAction(MoveToAction tempAction)
	{
		this.moveAction = tempAction;
		this.addAction(this.moveAction);
	}

	/**
	 * Does nothing when no action is stored, and clears the field so a repeated call does nothing.
	 */
	public void removeMoveToAction() 
	{
		if(this.moveAction != null)
		{
			this.removeAction(moveAction);
			moveAction = null;
		}		
	}
	
	/**
	 * Returns a new Rectangle from the unscaled x, y, width and height, so the pulse scaling never
	 * changes it. With useDefault false some kinds get a smaller box: a 65 by 65 virus at
	 * (100,100) yields (115,115) at 35 by 35, a 53 by 53 White or AuraWhisp node shrinks to 29,
	 * and a 200 by 200 black hole shrinks to 140.
	 */
	public Rectangle getAuraBounds(boolean useDefault)
	{
		Rectangle temp = new Rectangle();
		temp.setX(this.getX());
		temp.setY(this.getY());
		temp.setWidth(this.getWidth());
		temp.setHeight(this.getHeight());
		
		if(!useDefault)
		{
			if(this.auraColor.equals("BlackVirus"))
			{
				temp.setX(this.getX()+15);
				temp.setY(this.getY()+15);
				temp.setWidth(this.getWidth()-30);
				temp.setHeight(this.getHeight()-30);
			}
			else if(auraColor.equals("White")
					|| auraColor.equals("AuraWhisp"))
			{
				temp.setX(this.getX()+12);
				temp.setY(this.getY()+12);
				temp.setWidth(this.getWidth()-24);
				temp.setHeight(this.getHeight()-24);
			}
			else if(auraColor.equals("BlackHole"))
			{
				temp.setX(this.getX()+30);
				temp.setY(this.getY()+30);
				temp.setWidth(this.getWidth()-60);
				temp.setHeight(this.getHeight()-60);
			}
		}
		
		return temp;
	}
	
	/**
	 * Multiplies the current size, so calls compound: 53 at scale 1.5 gives 79.5, and a second
	 * call gives 119.25. The image takes the node's width, not its own, and both origins are
	 * re-centred.
	 */
	public void reSizeOnScale(float scale)
	{
		auraImage.setSize(this.getWidth()*scale,this.getHeight()*scale);
		this.setSize(this.getWidth()*scale,this.getHeight()*scale);
		auraImage.setOrigin(auraImage.getWidth()/2, auraImage.getHeight()/2);
		this.setOrigin(this.getWidth()/2, this.getHeight()/2);
	}
}
