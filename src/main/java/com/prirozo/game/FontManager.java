/*
 * Builds the shared BitmapFonts once from two bundled TrueType files and stores them in static
 * fields that any screen can draw with. Sizes are scaled by GameDataManager's factors, so
 * GameDataManager.defineScaleFactor must run first; otherwise the default factors of 1 give the
 * base sizes.
 */
package com.prirozo.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class FontManager {

    public static BitmapFont menuFont50;
    public static BitmapFont menuFont40;
    public static BitmapFont menuFont30;
    public static BitmapFont menuFont70;
    public static BitmapFont menuFont19;
    public static BitmapFont menuFont33;
    public static BitmapFont levelSelectFont33;
    public static BitmapFont boldFont30;
    public static BitmapFont yellowMenuFont36;

    public FontManager() {
    }

    public static void defineFonts(){
        FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("Roboto-Thin.ttf"));
        FreeTypeFontGenerator genBold = new FreeTypeFontGenerator(Gdx.files.internal("Roboto-Black.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.color = Color.WHITE;

        // The size is a base pixel size times the density factor, rounded; for example 50 × 1.5
        // gives 75.
        parameter.size = Math.round(50f * GameDataManager.pixelScaleFactor);
        menuFont50 = gen.generateFont(parameter);
        parameter.size = Math.round(40f * GameDataManager.pixelScaleFactor);
        menuFont40 = gen.generateFont(parameter);
        parameter.size = Math.round(30f * GameDataManager.pixelScaleFactor);
        menuFont30 = gen.generateFont(parameter);
        // The bold font reuses the size-30 parameter, so it matches menuFont30 in size.
        boldFont30 = genBold.generateFont(parameter);
        parameter.size = Math.round(70f * GameDataManager.pixelScaleFactor);
        menuFont70= gen.generateFont(parameter);
        parameter.size = Math.round(19f * GameDataManager.pixelScaleFactor);
        menuFont19 = gen.generateFont(parameter);
        parameter.size = Math.round(33f * GameDataManager.pixelScaleFactor);
        menuFont33 = gen.generateFont(parameter);
        // Unlike the others, this font scales with the screen-size ratio instead of density, so it
        // grows with the window.
        parameter.size = Math.round(33f * GameDataManager.scaleFactor);
        levelSelectFont33 = gen.generateFont(parameter);

        parameter.size = Math.round(36f * GameDataManager.pixelScaleFactor);
        // The color is changed last because the parameter object is shared, so only this final
        // font comes out yellow.
        parameter.color = Color.YELLOW;
        yellowMenuFont36 = genBold.generateFont(parameter);

        // The generators are only needed to rasterize, so they can be freed once every font above
        // has been generated.
        genBold.dispose();
        gen.dispose();
    }
}
