/*
 * Opens the game in a 768 by 1024 desktop window, its design size; the LWJGL3 backend then drives
 * PriroZoGame's lifecycle calls.
 */
package com.prirozo.game.desktop;

import com.prirozo.game.PriroZoGame;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(PriroZoGame.WIDTH, PriroZoGame.HEIGHT);
        new Lwjgl3Application(new PriroZoGame(), config);
    }
}
