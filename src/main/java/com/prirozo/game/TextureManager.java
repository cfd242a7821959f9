/*
 * Keeps texture file paths in static strings and one shared AssetManager that owns every texture.
 * reloadAssets sets the paths and queues each texture, and getTextureAsset looks a texture up by
 * path. AssetManager.load only queues the files, so loading must be driven to completion through
 * the manager before getTextureAsset is called.
 */
package com.prirozo.game;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

public class TextureManager {

    public static String LOGOTYPE;
    public static String ONEUPWHITE;
    public static String AMARAFACE;
    public static String AURABOMB;
    public static String AURAWISP;
    public static String AURAWHITE;
    public static String BLACKHOLE;
    public static String BLACKVIRUS;
    public static String BLIGHTBLACK;
    public static String X2;
    public static String X3;
    public static String X42;
    public static String BACKBUTTON;
    public static String LEFTSELECTION;
    public static String RIGHTSELECTION;
    public static String WHITECHALK;
    public static String PAUSEBUTTON;
    public static String MENUBACKGROUND;
    public static String WHITEBLOCK;
    public static String AURATUTORIALIMAGE;
    public static String BLIGHTTUTORIALIMAGE;


    /**
     * The one manager owns every texture. When it is disposed, all Textures obtained from it
     * become unusable, including any references that callers still hold.
     */
    public static AssetManager allAssets;

    /**
     * The path fields are null until this first runs. Each call disposes the earlier
     * AssetManager, with its textures, and starts a new one.
     */
    public static void reloadAssets(){

        // The null check covers the first call, when no manager exists yet.
        if (allAssets != null) {
            allAssets.dispose();
        }
        allAssets = new AssetManager();

        // The paths resolve through AssetManager's default internal-file resolver, so they are
        // relative to the bundled assets folder.
        LOGOTYPE = "auraandblightlogotypeshadow.png";
        ONEUPWHITE = "Particles/1upwhite.png";
        AMARAFACE = "Particles/amaraface.png";
        AURABOMB = "Particles/aurabomb.png";
        AURAWISP = "Particles/aurawisp.png";
        AURAWHITE = "Particles/aurawhite.png";
        BLACKHOLE = "Particles/blackhole.png";
        BLACKVIRUS = "Particles/blackvirus.png";
        BLIGHTBLACK = "Particles/blightblack.png";
        X2 = "Particles/x2.png";
        X3 = "Particles/x3.png";
        X42 = "Particles/X42.png";
        BACKBUTTON = "Settings/back_white.png";
        LEFTSELECTION = "Settings/leftSelection.png";
        RIGHTSELECTION = "Settings/rightSelection.png";
        WHITECHALK = "Settings/whitechalk.png";
        PAUSEBUTTON = "Settings/pause.png";
        MENUBACKGROUND="backgroundMenu.jpg";
        WHITEBLOCK = "whiteblock.png";
        AURATUTORIALIMAGE = "tutorialmockup1.png";
        BLIGHTTUTORIALIMAGE = "tutorialmockup2.png";

        // Each call only adds the file to the queue; nothing is read from disk until the manager
        // is updated.
        allAssets.load(LOGOTYPE, Texture.class);
        allAssets.load(ONEUPWHITE, Texture.class);
        allAssets.load(AMARAFACE, Texture.class);
        allAssets.load(AURABOMB, Texture.class);
        allAssets.load(AURAWISP, Texture.class);
        allAssets.load(AURAWHITE, Texture.class);
        allAssets.load(BLACKHOLE, Texture.class);
        allAssets.load(BLACKVIRUS, Texture.class);
        allAssets.load(BLIGHTBLACK, Texture.class);
        allAssets.load(X2, Texture.class);
        allAssets.load(X3, Texture.class);
        allAssets.load(X42, Texture.class);
        allAssets.load(BACKBUTTON, Texture.class);
        allAssets.load(LEFTSELECTION, Texture.class);
        allAssets.load(RIGHTSELECTION, Texture.class);
        allAssets.load(WHITECHALK, Texture.class);
        allAssets.load(PAUSEBUTTON, Texture.class);
        allAssets.load(MENUBACKGROUND, Texture.class);
        allAssets.load(WHITEBLOCK, Texture.class);
        allAssets.load(AURATUTORIALIMAGE, Texture.class);
        allAssets.load(BLIGHTTUTORIALIMAGE, Texture.class);

    }

    public static Texture getTextureAsset(String loc){
        // The key must be one of the path fields, for example
        // getTextureAsset(TextureManager.PAUSEBUTTON). AssetManager.get throws if that texture has
        // not finished loading.
        return allAssets.get(loc, Texture.class);
    }


}
