/*
 * Shows a launch image sized to the screen and, after a one-second delay, runs the game's start-up
 * steps: post-processing setup, scale factor, textures, sound effects, fonts, preferences and JSON
 * data. Each draw then polls TextureManager.allAssets.update(). The first time it returns true,
 * the image fades out and ScreenManager switches to a new MenuScreen. That switch disposes this
 * stage and sends input to the menu stage first, then to the game listener.
 */
package com.prirozo.game.screen;

import com.prirozo.game.PriroZoGame;
import com.prirozo.game.DefaultsManager;
import com.prirozo.game.FontManager;
import com.prirozo.game.GameDataManager;
import com.prirozo.game.TextureManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.io.IOException;

public class SplashScreen extends Stage {
    private Image backgroundImage;
    private Texture backgroundTexture;
    /**
     * Ensures the fade-and-switch sequence is queued only once, even if update() keeps returning
     * true on later frames.
     */
    private boolean loadComplete = false;

    public SplashScreen(ScreenViewport screenViewport) {
        super(screenViewport);

        createBackground();
    }

    public void createBackground() {
        backgroundTexture = new Texture(Gdx.files.internal("LaunchScreenIpad.png"));
        backgroundImage = new Image(backgroundTexture);
        backgroundImage.setName("background");
        backgroundImage.setZIndex(100);
        // The scale comes from width alone, e.g. a 2048-wide image on a 1024-wide screen gives
        // 0.5.
        float scaleFactor = determineScaleFactor(backgroundImage.getWidth(), backgroundImage.getHeight());
        // Any gap between screen height and scaled height stretches the image vertically, e.g. a
        // 1536-high image at 0.5 is 768, so an 800-high screen gives diff 32 and a final height of
        // 800; a taller image is clamped to diff 0 and keeps its scaled height.
        float diff = Gdx.graphics.getHeight() - (backgroundImage.getHeight() * scaleFactor);
        if (diff < 0) {
            diff = 0;
        }
        backgroundImage.setSize(backgroundImage.getWidth() * scaleFactor, (backgroundImage.getHeight() * scaleFactor) + diff);
        // Centres horizontally; with a width-based scale the scaled width matches the screen
        // width, so x comes out near 0.
        float xPosition = (Gdx.graphics.getWidth() - backgroundImage.getWidth()) / 2;
        backgroundImage.setPosition(xPosition, 0);
        this.addActor(backgroundImage);

        // Actions run during act, so the splash is drawn for about a second before this
        // initialization starts.
        backgroundImage.addAction(Actions.sequence(
                Actions.delay(1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        PriroZoGame tempGame = (PriroZoGame) Gdx.app.getApplicationListener();
                        // Post-processing is created only if the game does not already have it.
                        if (tempGame.postProcessingScreen == null) {
                            tempGame.definePostProcessing();
                        }
                        GameDataManager.defineScaleFactor();
                        TextureManager.reloadAssets();
                        GameDataManager.loadSFX();
                        FontManager.defineFonts();
                        // A preferences failure is only printed, and the JSON loading below still
                        // runs.
                        try {
                            DefaultsManager.definePreferences();
                        } catch (IOException iOException) {
                            iOException.printStackTrace();
                        }
                        Json myJson = new Json();
                        GameDataManager.loadJsonFiles(myJson);
                    }
                })
        ));
    }

    /**
     * Returns the horizontal ratio of screen width to image width.
     */
    private float determineScaleFactor(float width, float height) {
        float scaleFactorX = Gdx.graphics.getWidth() / width;
        float scaleFactorY = Gdx.graphics.getHeight() / height;
        return scaleFactorX;
    }

    @Override
    public void dispose() {
        // Called by ScreenManager.setScreen when the menu replaces this stage, which frees the
        // launch texture.
        backgroundTexture.dispose();
        super.dispose();
    }

    @Override
    public void draw() {
        super.draw();
        // allAssets is null-checked first because it can be unset before the delayed
        // initialization has run.
        if (TextureManager.allAssets != null && TextureManager.allAssets.update() && loadComplete == false) {
            loadComplete = true;
            backgroundImage.addAction(
                    Actions.sequence(
                            Actions.fadeOut(0.5f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    backgroundImage.remove();
                                    backgroundImage = null;
                                    // setScreen disposes this splash stage, so the image is
                                    // removed and the field cleared before the switch.
                                    ScreenManager.setScreen(new MenuScreen(new ScreenViewport()));
                                    // The menu stage comes first in the multiplexer and gets each
                                    // event before the game listener.
                                    InputMultiplexer im = new InputMultiplexer(ScreenManager.getCurrentScreen(), (PriroZoGame) Gdx.app.getApplicationListener());
                                    Gdx.input.setInputProcessor(im);
                                }
                            })
                    )
            );
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }
}
