/*
 * Checks startup from the splash screen to the menu, and the menu's navigation. Startup must load
 * fonts, preferences and JSON lists, start the menu music looping, and make the menu the first
 * input processor. In navigation, each main button hides the menu table and shows its own table,
 * and that table's back button reverses the swap.
 */
package com.prirozo.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.prirozo.game.screen.MenuScreen;
import com.prirozo.game.screen.ScreenManager;
import com.prirozo.game.screen.SplashScreen;
import org.junit.jupiter.api.Test;

class StartAndMenuTest extends GameTestBase {

    @Test
    void splashLoadsEverythingThenGivesWayToTheMenu() {
        // The asset set is cleared before create, so the run begins without a loaded set.
        TextureManager.allAssets = null;
        game.create();
        assertInstanceOf(SplashScreen.class, ScreenManager.getCurrentScreen());
        // At 0.9 seconds the splash is still showing.
        run(0.9f);
        assertInstanceOf(SplashScreen.class, ScreenManager.getCurrentScreen());
        MenuScreen menu = untilMenu();
        assertSame(menu, ((InputMultiplexer) input).getProcessors().first());
        assertNotNull(game.postProcessingScreen);
        assertNotNull(FontManager.menuFont50);
        // Loading sets the defaults: no current level reads "none", and the arcade list maps
        // display names to file stems, such as Daybreak to daybreak.
        assertEquals("none", DefaultsManager.getPreferenceString("CurrentLevelID"));
        assertEquals("daybreak", GameDataManager.arcadeMusicList.get("Daybreak"));
        verify(music.get("menuambiance.mp3")).setLooping(true);
        verify(music.get("menuambiance.mp3")).play();
    }

    @Test
    void eachMenuButtonShowsItsTableAndBackReturns() {
        MenuScreen menu = start();
        Table menuTable = field(menu, "menuTable");
        // Each pair is a menu button and the table it opens.
        String[][] buttons = {{"startButton", "startSelectionTable"}, {"optionButton", "optionTable"},
                {"topScoreButton", "topScoreTable"}, {"creditsButton", "creditsTable"}};
        for (String[] pair : buttons) {
            Table table = field(menu, pair[1]);
            assertFalse(table.isVisible());
            tap(field(menu, pair[0]));
            assertTrue(table.isVisible(), pair[1]);
            assertFalse(menuTable.isVisible());
            // The back button is the table's last cell.
            tap(table.getCells().peek().getActor());
            assertFalse(table.isVisible(), pair[1]);
            assertTrue(menuTable.isVisible());
        }
    }
}
