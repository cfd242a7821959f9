/*
 * Checks the JSON data behind the start selection and the three selection controls built from it.
 * The lists must name files that exist, the game mode switches which music list is offered, and
 * each control wraps at both ends. Mirage is offered only after it is unlocked, and Play opens a
 * round with the chosen mode, track and background. The first test loads the lists directly
 * through GameDataManager, and the others go through the menu via start().
 */
package com.prirozo.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.prirozo.game.entity.SelectionControl;
import com.prirozo.game.screen.GameScreen;
import com.prirozo.game.screen.MenuScreen;
import com.prirozo.game.screen.ScreenManager;
import org.junit.jupiter.api.Test;

class StartSelectionTest extends GameTestBase {

    @Test
    void theJsonListsNameEveryFileTheRoundsLoad() {
        GameDataManager.loadJsonFiles(new Json());
        assertTrue(GameDataManager.arcadeMusicList.size() >= 2 && GameDataManager.casualMusicList.size() >= 2);
        for (String name : GameDataManager.arcadeMusicList.keySet()) {
            String file = GameDataManager.arcadeMusicList.get(name);
            // BPM is keyed by the track's file stem, while intro length is keyed by its display
            // name.
            assertTrue(Integer.parseInt(GameDataManager.songToBPM.get(file)) > 0, name);
            assertTrue(Float.parseFloat(GameDataManager.arcadeIntroLength.get(name)) > 0, name);
            // Arcade tracks come as an intro and loop pair sharing one stem, whereas casual
            // entries are full file names.
            assertTrue(Gdx.files.internal("AuraandBlightMusic/" + file + "_intro.mp3").exists(), name);
            assertTrue(Gdx.files.internal("AuraandBlightMusic/" + file + "_loop.mp3").exists(), name);
        }
        for (String file : GameDataManager.casualMusicList.values()) {
            assertTrue(Gdx.files.internal("AuraandBlightMusic/" + file).exists(), file);
        }
        assertTrue(GameDataManager.backgroundList.containsKey("Mirage"));
        for (String file : GameDataManager.backgroundList.values()) {
            assertTrue(Gdx.files.internal("GameBackgrounds/" + file).exists(), file);
        }
    }

    @Test
    void theModeSwitchesTheMusicListAndEachControlWrapsAround() {
        MenuScreen menu = start();
        tap(field(menu, "startButton"));
        SelectionControl mode = field(menu, "gameModeSelection");
        SelectionControl musicList = field(menu, "musicListSelection");
        assertEquals("Arcade", mode.currentSelection);
        // In Arcade mode the music control offers arcade track names, and switching to Casual
        // swaps in the casual list.
        assertTrue(GameDataManager.arcadeMusicList.containsKey(musicList.currentSelection));

        tap(field(mode, "incrementButton"));
        assertEquals("Casual", mode.currentSelection);
        assertTrue(GameDataManager.casualMusicList.containsKey(musicList.currentSelection));
        tap(field(mode, "incrementButton"));
        assertEquals("Arcade", mode.currentSelection);
        assertTrue(GameDataManager.arcadeMusicList.containsKey(musicList.currentSelection));

        String first = musicList.currentSelection;
        // Decrementing from the first entry wraps to the last, and incrementing from there returns
        // to the first.
        tap(field(musicList, "decrementButton"));
        assertEquals(musicList.selectionArray.peek(), musicList.currentSelection);
        tap(field(musicList, "incrementButton"));
        assertEquals(first, musicList.currentSelection);
    }

    @Test
    void mirageIsListedOnlyOnceUnlocked() {
        MenuScreen menu = start();
        Array<String> backgrounds = ((SelectionControl) field(menu, "backgroundSelection")).selectionArray;
        assertFalse(backgrounds.contains("Mirage", false));
        // Every background except Mirage is offered while it is locked.
        assertEquals(GameDataManager.backgroundList.size() - 1, backgrounds.size);

        DefaultsManager.setPreferenceString("SecretBackgroundUnlocked", "YES");
        // The menu is rebuilt so the background list is made again with the unlock set.
        menu = restart();
        backgrounds = ((SelectionControl) field(menu, "backgroundSelection")).selectionArray;
        assertTrue(backgrounds.contains("Mirage", false));
    }

    @Test
    void playOpensTheChosenRoundAndHandsItTheInput() {
        MenuScreen menu = start();
        tap(field(menu, "startButton"));
        SelectionControl mode = field(menu, "gameModeSelection");
        SelectionControl musicList = field(menu, "musicListSelection");
        SelectionControl background = field(menu, "backgroundSelection");
        // Each control is moved off its default, so the round can only match these choices if it
        // received them.
        tap(field(mode, "incrementButton"));
        tap(field(musicList, "incrementButton"));
        tap(field(background, "incrementButton"));
        String track = musicList.currentSelection;
        String image = background.currentSelection;

        tap(field(menu, "playButton"));
        GameScreen round = (GameScreen) ScreenManager.getCurrentScreen();
        assertTrue(round.isCasual);
        assertNull(round.scoreLabel);
        assertEquals(GameDataManager.casualMusicList.get(track), field(round, "musicName"));
        assertEquals(GameDataManager.backgroundList.get(image), round.backgroundImageName);
        // The round replaces the menu as the first input processor.
        assertSame(round, ((InputMultiplexer) input).getProcessors().first());
    }
}
