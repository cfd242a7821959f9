package com.prirozo.game;

import com.prirozo.game.screen.ScreenManager;
import com.prirozo.game.screen.SplashScreen;
import com.prirozo.game.screenfilter.postprocessing.PostProcessor;
import com.prirozo.game.screenfilter.postprocessing.effects.Pixelator;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

/**
 * The application: shows the current screen of ScreenManager, through the pixelating post
 * processor while a shake runs. It also takes the input that the screens pass on.
 */
public class PriroZoGame extends InputAdapter implements ApplicationListener {

    // The design size, a portrait phone layout, that the scale factors divide by.
    public static final int WIDTH = 768;
    public static final int HEIGHT = 1024;
    // The pixelated picture is this many screen pixels per block.
    private static final int PIXEL_BLOCK = 12;

    public PostProcessor postProcessingScreen;
    public boolean pixelateScreen;
    public boolean lastRender;

    @Override
    public void create() {
        ScreenManager.setScreen(new SplashScreen(new ScreenViewport()));
        Gdx.input.setInputProcessor(new InputMultiplexer(ScreenManager.getCurrentScreen(), this));
    }

    public void definePostProcessing() {
        int width = Gdx.graphics.getBackBufferWidth();
        int height = Gdx.graphics.getBackBufferHeight();
        postProcessingScreen = new PostProcessor(width, height);
        postProcessingScreen.addEffect(new Pixelator(width / PIXEL_BLOCK, height / PIXEL_BLOCK));
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // A screen may hand over to another while it acts, so the current one is drawn after.
        ScreenManager.getCurrentScreen().act(Gdx.graphics.getDeltaTime());
        if (pixelateScreen && postProcessingScreen != null) {
            postProcessingScreen.capture();
            ScreenManager.getCurrentScreen().draw();
            postProcessingScreen.render();
        } else {
            // The normal render that the end of a pixelation asks for.
            lastRender = false;
            ScreenManager.getCurrentScreen().draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        ScreenManager.getCurrentScreen().getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        // A lost GL context comes back here, and the shader's parameters with it.
        if (postProcessingScreen != null) {
            postProcessingScreen.rebind();
        }
    }

    @Override
    public void dispose() {
        ScreenManager.getCurrentScreen().dispose();
        if (postProcessingScreen != null) {
            postProcessingScreen.dispose();
        }
    }
}
