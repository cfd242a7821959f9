/*
 * Plays rounds of the game screen opened from the menu. It checks casual wave contents, the help
 * overlay on early rounds, pause, resume and exit, game over with retry and leave, health spawning
 * again after a retry, and leaderboard submission. gameOver ends a round on a chosen score by
 * tapping a Black node on the last life. gameOverCell reaches the game-over buttons by cell index,
 * board writes and reads the local leaderboard file, and submit types a name into the submission
 * table. Tests share the screen manager, the input processor and that file, so each one begins
 * from start().
 */
package com.prirozo.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Json;
import com.prirozo.game.entity.AuraNode;
import com.prirozo.game.screen.GameScreen;
import com.prirozo.game.screen.MenuScreen;
import com.prirozo.game.screen.ScreenManager;
import java.util.HashMap;
import org.junit.jupiter.api.Test;
import org.mockito.InOrder;

class RoundFlowTest extends GameTestBase {

    /**
     * Ends the round with the given score. With one life left, tapping a Black node takes the last
     * life, and the assertion confirms lives reached 0.
     */
    private static void gameOver(GameScreen round, int score) {
        // A shake moves the world under the finger, so it is let end first.
        run(1);
        round.lives = 1;
        round.score = score;
        // Away from where the game-over table appears under the same finger.
        AuraNode blight = spawn(round, "Black").first();
        // Clearing the node's actions stops its movement, so it stays at (600, 150) for the tap.
        blight.clearActions();
        blight.setPosition(600, 150);
        tap(blight);
        assertEquals(0, round.lives);
    }

    /**
     * As the tests use them, cell 2 of the game-over table retries and cell 3 leaves for the menu.
     */
    private static Actor gameOverCell(GameScreen round, int index) {
        return ((Table) field(round, "gameOverTable")).getCells().get(index).getActor();
    }

    /**
     * With entries, writes them under keys "0", "1", "2" and so on, then reads the file back. With
     * no entries, it only reads the file, so it returns what is currently stored.
     */
    private static HashMap<String, String> board(String... entries) {
        FileHandle file = Gdx.files.local("LocalLeaderBoard.json");
        if (entries.length > 0) {
            HashMap<String, String> board = new HashMap<>();
            for (int i = 0; i < entries.length; i++) {
                board.put(String.valueOf(i), entries[i]);
            }
            new Json().toJson(board, file);
        }
        return new Json().fromJson(HashMap.class, file);
    }

    /**
     * Opens the submission table, types each character through the input processor, then taps cell
     * 3 of that table to send the name.
     */
    private static void submit(GameScreen round, String typed) {
        tap(round.submitButton);
        for (char c : typed.toCharArray()) {
            input.keyTyped(c);
        }
        tap(round.scoreSubmitTable.getCells().get(3).getActor());
    }

    @Test
    void aCasualWaveHoldsOneToFiveWhitesBlightsOrAWhispAndNoScore() {
        MenuScreen menu = start();
        tap(field(menu, "startButton"));
        // One increment moves the mode from Arcade to Casual.
        tap(field(field(menu, "gameModeSelection"), "incrementButton"));
        GameScreen round = play(menu);
        assertTrue(round.isCasual);
        assertNull(round.scoreLabel);
        verify(music.get(field(round, "musicName"))).setLooping(true);
        // Before each of thirty waves, every node is removed and the whisp is cleared. The count
        // then covers only what spawns during the next 1.25 seconds.
        for (int wave = 0; wave < 30; wave++) {
            for (AuraNode node : round.objectArray) {
                node.remove();
            }
            round.objectArray.clear();
            round.auraWhispNode = null;
            round.act(1.25f);
            // The whisp is held outside objectArray, so it is counted separately.
            int count = round.objectArray.size + (round.auraWhispNode == null ? 0 : 1);
            assertTrue(count >= 1 && count <= 5, "wave of " + count);
            for (AuraNode node : round.objectArray) {
                assertTrue(node.auraColor.equals("White") || node.auraColor.equals("Black"), node.auraColor);
            }
            // None of these special nodes may appear in a casual wave.
            assertNull(round.blackHole);
            assertNull(round.auraBombNode);
            assertNull(round.x23AuraNode);
        }
        assertEquals(0, round.score);
    }

    @Test
    void theHelpOverlayShowsOnTheFirstTwoRoundsAndATapClosesIt() {
        MenuScreen menu = start();
        int textures = 0;
        for (int roundNumber = 1; roundNumber <= 3; roundNumber++) {
            tap(field(menu, "startButton"));
            tap(field(menu, "playButton"));
            GameScreen round = (GameScreen) ScreenManager.getCurrentScreen();
            // The first two rounds open with the overlay, and tapping its background removes it.
            if (roundNumber <= 2) {
                tap(field(round.helpOverlay, "backgroundImage"));
                assertNull(round.helpOverlay);
            } else {
                assertNull(round.helpOverlay);
            }
            round.backToMenu();
            menu = (MenuScreen) ScreenManager.getCurrentScreen();
            // Nothing that a menu, a round and its overlay load is left behind by the next one.
            if (roundNumber == 1) {
                // The texture count after the first round is the baseline, and later rounds must
                // not raise it.
                textures = Texture.getNumManagedTextures();
            }
        }
        assertEquals(textures, Texture.getNumManagedTextures());
        assertEquals(2f, DefaultsManager.getPreferenceFloat("TimesPlayed"));
    }

    @Test
    void pauseHoldsSpawnsTimersAndMusicResumeRestartsThemAndExitLeavesForTheMenu() {
        GameScreen round = play(start());
        // The round's intro track is the music name with an _intro.mp3 suffix.
        Music intro = music.get(field(round, "musicName") + "_intro.mp3");
        when(intro.isPlaying()).thenReturn(true);
        tap(field(round, "pauseButton"));
        assertTrue(round.isPausing);
        assertTrue(((Actor) field(round, "exitButton")).isVisible());
        // Pausing stops the spawn timer, so five seconds pass with no node spawned.
        assertFalse(running(round.currentTimer));
        verify(intro).pause();
        run(5);
        assertEquals(0, round.objectArray.size);

        tap(field(round, "resumeButton"));
        assertFalse(round.isPausing);
        assertTrue(running(round.currentTimer));
        // play is expected twice: once when the round began and again on resume.
        verify(intro, times(2)).play();
        // Within 3.1 seconds of resuming, something must spawn, and any kind of node counts.
        run(3.1f);
        assertTrue(round.objectArray.size > 0 || round.blackHole != null || round.auraBombNode != null
                || round.auraWhispNode != null || round.x23AuraNode != null);

        tap(field(round, "pauseButton"));
        tap(field(round, "exitButton"));
        // The track is released once, as the round is left, and not touched after that.
        InOrder track = inOrder(intro);
        track.verify(intro).dispose();
        track.verifyNoMoreInteractions();
        MenuScreen menu = assertInstanceOf(MenuScreen.class, ScreenManager.getCurrentScreen());
        // After exit, the menu is again the first input processor.
        assertSame(menu, ((InputMultiplexer) input).getProcessors().first());
    }

    @Test
    void theLastLifeShowsTheScoreYesRetriesNoLeavesAndAHighScoreUnlocksMirageOnce() {
        GameScreen round = play(start());
        // A score of 420001 is expected to unlock the Mirage background and show one unlock
        // message.
        gameOver(round, 420001);
        assertTrue(((Actor) field(round, "gameOverTable")).hasParent());
        assertEquals("Score: 420001", round.finalScore.getText().toString());
        assertEquals("YES", DefaultsManager.getPreferenceString("SecretBackgroundUnlocked"));
        int unlockMessages = unlockMessages(round);
        assertEquals(1, unlockMessages);

        // Retry restores three lives and a score of 0, and takes the game-over table off the
        // stage.
        tap(gameOverCell(round, 2));
        assertEquals(3, round.lives);
        assertEquals(0, round.score);
        assertFalse(((Actor) field(round, "gameOverTable")).hasParent());
        // A second game over with a high score adds no new unlock message, since Mirage is already
        // unlocked.
        gameOver(round, 500000);
        assertEquals(unlockMessages, unlockMessages(round));

        tap(gameOverCell(round, 3));
        assertInstanceOf(MenuScreen.class, ScreenManager.getCurrentScreen());
    }

    /**
     * Counts labels among the round's actors whose text is the unlock message.
     */
    private static int unlockMessages(GameScreen round) {
        int count = 0;
        for (Actor actor : round.getActors()) {
            if (actor instanceof Label && ((Label) actor).getText().toString().equals("New Background Unlocked")) {
                count++;
            }
        }
        return count;
    }

    @Test
    void aRetriedRoundSpawnsHealthAgainAfterOneWasOnScreenAtGameOver() {
        GameScreen round = play(start());
        round.lives = 1;
        // spawnHealth is repeated until a health node exists, so one is on screen when the game
        // ends.
        while (!round.healthAvailable) {
            round.spawnHealth();
        }
        gameOver(round, 0);
        tap(gameOverCell(round, 2));
        // The retry must clear the flag, otherwise health could not spawn again.
        assertFalse(round.healthAvailable);
        round.lives = 2;
        // The flag is cleared 100 times, and each time spawnHealth is called up to 100000 times
        // until it spawns. The newest node must then be Health.
        for (int spawned = 0; spawned < 100; spawned++) {
            round.healthAvailable = false;
            for (int i = 0; i < 100000 && !round.healthAvailable; i++) {
                round.spawnHealth();
            }
            assertEquals("Health", round.objectArray.peek().auraColor);
        }
    }

    @Test
    void aSubmittedScoreOfThreeLettersReplacesTheLowestOfAFullBoard() {
        GameScreen round = play(start());
        // The board is full: one entry at 500 and five at 0, so a score of 1000 takes the place of
        // a zero.
        board("AAA /$$! 500", "NA /$$! 0", "NA /$$! 0", "NA /$$! 0", "NA /$$! 0", "NA /$$! 0");
        gameOver(round, 1000);
        // Four letters are typed and only three are kept: BOBS becomes BOB.
        submit(round, "BOBS");
        assertEquals("BOB", ((TextField) field(round, "scoreNameField")).getText());
        HashMap<String, String> board = board();
        assertEquals(6, board.size());
        assertTrue(board.containsValue("BOB /$$! 1000"), board.toString());
        assertTrue(board.containsValue("AAA /$$! 500"), board.toString());
        // After saving, the submit button is hidden while the game-over table stays on the stage.
        assertFalse(round.submitButton.isVisible());
        assertTrue(((Actor) field(round, "gameOverTable")).hasParent());
    }

    @Test
    void anEmptyNameCancelsAndAScoreBelowTheBoardLeavesIt() {
        GameScreen round = play(start());
        // All six scores are above 1000, so the round's score has no place on the board.
        HashMap<String, String> full = board("A /$$! 2000", "B /$$! 3000", "C /$$! 4000", "D /$$! 5000", "E /$$! 6000", "F /$$! 7000");
        String before = Gdx.files.local("LocalLeaderBoard.json").readString();
        gameOver(round, 1000);
        // An empty name writes nothing. The file text stays the same, the submission table closes,
        // and the submit button can be tapped again.
        submit(round, "");
        assertEquals(before, Gdx.files.local("LocalLeaderBoard.json").readString());
        assertTrue(((Actor) field(round, "gameOverTable")).hasParent());
        assertFalse(round.scoreSubmitTable.hasParent());
        assertTrue(round.submitButton.isTouchable());

        // A valid name with a score below every entry leaves the board equal to what was written.
        submit(round, "LOW");
        assertEquals(full, board());
        assertNotNull(round.submitButton);
    }
}
