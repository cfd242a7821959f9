/*
 * Keeps one static current Stage; setScreen disposes the previous stage before storing the new
 * one, so a replaced stage must not be reused.
 */
package com.prirozo.game.screen;

import com.badlogic.gdx.scenes.scene2d.Stage;

public class ScreenManager {
    private static Stage currentScreen;

    public static void setScreen(Stage screen) {
        if (currentScreen != null) {
            currentScreen.dispose();
        }
        currentScreen = screen;
    }

    public static Stage getCurrentScreen() {
        return currentScreen;
    }
}
