/*
 * Drives the menu screen through taps and renders and checks the work behind its controls. It
 * covers volume steps held between 0 and 3 and applied to the music and effects, how many batch
 * draws each widget makes, and the top-score table built from the local leaderboard JSON. It also
 * checks a timed head image that fades in and circles, and level locks and preferences across
 * writing and resetting. Each test starts from a fresh menu via start() and reaches private
 * widgets by field name. Persisted values are read back through DefaultsManager and
 * GameDataManager, and restart() rebuilds the menu after data is written so the rebuilt one is
 * what gets checked.
 */
package com.prirozo.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Timer;
import com.prirozo.game.entity.ChalkBars;
import com.prirozo.game.entity.VolumeControl;
import com.prirozo.game.screen.MenuScreen;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class MenuJobsTest extends GameTestBase {

    @Test
    void volumeLevelsStayWithinZeroToThreeAndTheMusicAndEffectsFollow() {
        MenuScreen menu = start();
        tap(field(menu, "optionButton"));
        Table options = field(menu, "optionTable");
        // Cells 2 and 4 of the options table hold the music and effects volume controls, so these
        // casts depend on the table keeping that layout.
        VolumeControl musicVolume = (VolumeControl) options.getCells().get(2).getActor();
        VolumeControl sfxVolume = (VolumeControl) options.getCells().get(4).getActor();
        Music menuMusic = music.get("menuambiance.mp3");
        // The stub reports the track as playing, because the check after the next render expects
        // setVolume to be called on it.
        when(menuMusic.isPlaying()).thenReturn(true);

        // The music level starts at 1, so one step up gives 2, and the track volume is the level
        // over three: 2/3.
        tap(field(musicVolume, "incrementButton"));
        game.render();
        verify(menuMusic, atLeastOnce()).setVolume(2f / 3);
        // Two more taps from 2 would reach 4, so a stored 3 shows the level is clamped at the top.
        for (int i = 0; i < 2; i++) {
            tap(field(musicVolume, "incrementButton"));
        }
        assertEquals(3f, DefaultsManager.getPreferenceFloat("CurrentMusicVol"));
        // Four taps down from 3 would reach -1, so a stored 0 shows the floor is clamped as well.
        for (int i = 0; i < 4; i++) {
            tap(field(musicVolume, "decrementButton"));
        }
        assertEquals(0f, DefaultsManager.getPreferenceFloat("CurrentMusicVol"));
        game.render();
        // At level 0 the track volume is 0 over 3, that is 0.
        verify(menuMusic, atLeastOnce()).setVolume(0f);

        // The effects level also starts at 1, so one step gives 2.
        tap(field(sfxVolume, "incrementButton"));
        assertEquals(2f, DefaultsManager.getPreferenceFloat("CurrentSFXVol"));
        // The last cell is the back button, and its tap sound plays at the effects level over
        // three: 2/3.
        tap(options.getCells().peek().getActor());
        verify(sounds.get("bloop1.mp3")).play(2f / 3);
        // A sound effect played by name uses the same 2/3 volume and maps the name to its .mp3
        // file.
        GameDataManager.playSoundEffect("bling");
        verify(sounds.get("bling.mp3")).play(2f / 3);
    }

    @Test
    void chalkBarsButtonsAndTheBackgroundPaintEachImageOnce() {
        MenuScreen menu = start();
        VolumeControl musicVolume = (VolumeControl) ((Table) field(menu, "optionTable")).getCells().get(2).getActor();
        // Index 1 of the chalk-bar array is a single bar, and it should issue exactly one batch
        // draw.
        assertEquals(1, paints(((ChalkBars[]) field(musicVolume, "chalkBarArray"))[1]));
        assertEquals(1, paints(field(musicVolume, "incrementButton")));
        // The background texture and the colour wash over it.
        assertEquals(2, paints(menu.getRoot().findActor("background")));
    }

    /**
     * Counts the draw calls an actor makes on a mock batch. getColor and getTransformMatrix return
     * real objects so that drawing code which reads them gets values instead of the mock's null.
     */
    private static long paints(Actor actor) {
        Batch batch = mock(Batch.class);
        when(batch.getColor()).thenReturn(new Color());
        when(batch.getTransformMatrix()).thenReturn(new Matrix4());
        actor.draw(batch, 1);
        // Every overload named draw counts, and all other batch calls such as setColor are
        // ignored.
        return mockingDetails(batch).getInvocations().stream().filter(call -> call.getMethod().getName().equals("draw")).count();
    }

    @Test
    void topScoresAreSixBlanksAtFirstThenTheBoardHighestFirstWithTheHiddenFace() {
        MenuScreen menu = start();
        // Starting the menu leaves a board of six entries, each the placeholder name NA with score
        // 0, joined by the " /$$! " separator.
        FileHandle file = Gdx.files.local("LocalLeaderBoard.json");
        HashMap<String, String> board = new Json().fromJson(HashMap.class, file);
        assertEquals(6, board.size());
        assertTrue(board.values().stream().allMatch("NA /$$! 0"::equals));
        assertNull(field(menu, "amaraFace"));

        // Scores 30, 900 and 120 are written out of order under keys 0 to 2, so the table has to
        // sort them.
        board.put("0", "BOB /$$! 30");
        board.put("1", "MRA /$$! 900");
        board.put("2", "AL /$$! 120");
        new Json().toJson(board, file);
        menu = restart();
        Table table = field(menu, "topScoreTable");
        List<String> names = new ArrayList<>();
        // Cell 0 of the table is skipped, and rows 1 to 6 hold the six entries.
        for (int i = 1; i <= 6; i++) {
            Label name = field(table.getCells().get(i).getActor(), "nameLabel");
            names.add(name.getText().toString());
            assertSame(FontManager.boldFont30, name.getStyle().font);
            assertSame(FontManager.menuFont30, ((Label) field(table.getCells().get(i).getActor(), "valueLabel")).getStyle().font);
        }
        // Highest first gives 900, 120 and 30, followed by the three unchanged placeholder rows.
        assertEquals(List.of("MRA", "AL", "BOB", "NA", "NA", "NA"), names);
        assertNotNull(field(menu, "amaraFace"));
    }

    @Test
    void aMinuteInTheX42HeadFadesInAndCirclesInTheTopRightCorner() {
        MenuScreen menu = start();
        assertNull(field(menu, "x42Head"));
        // The last task in the global timer's list is taken as the head's delayed task and is run
        // directly instead of waiting a minute.
        Array<Timer.Task> tasks = field(Timer.instance(), "tasks");
        tasks.peek().run();
        Image head = field(menu, "x42Head");
        float x = head.getX();
        float y = head.getY();
        // The head starts within 100 units of both the right and the top edges.
        assertTrue(x > PriroZoGame.WIDTH - 100 && y > PriroZoGame.HEIGHT - 100);
        assertEquals(0, head.getColor().a);
        // After 2.5 seconds the fade-in is complete and the head has moved 20 units left.
        run(2.5f);
        assertEquals(1, head.getColor().a);
        assertEquals(x - 20, head.getX(), 0.01f);
        // Another 2.5 seconds brings it back to its starting point, which completes one circuit.
        run(2.5f);
        assertEquals(x, head.getX(), 0.01f);
        assertEquals(y, head.getY(), 0.01f);
    }

    @Test
    void locksRoundTripAndAResetLeavesTheLevelAlone() {
        GameDataManager.levelLock = new HashMap<>(Map.of("Level2", "LOCKED"));
        GameDataManager.writeLocks(new Json());
        // The field is nulled before reading, so the assertion can pass only if readLocks assigns
        // the map stored in the file.
        GameDataManager.levelLock = null;
        GameDataManager.readLocks(new Json());
        assertEquals(Map.of("Level2", "LOCKED"), GameDataManager.levelLock);

        // Each preference is set away from its reset value. After the reset, the volumes return to
        // 1, TimesPlayed to 0 and the secret background to NO, while the current level ID keeps
        // Level2.
        DefaultsManager.setPreferenceString("CurrentLevelID", "Level2");
        DefaultsManager.setPreferenceFloat("CurrentMusicVol", 3f);
        DefaultsManager.setPreferenceFloat("CurrentSFXVol", 0f);
        DefaultsManager.setPreferenceFloat("TimesPlayed", 7f);
        DefaultsManager.setPreferenceString("SecretBackgroundUnlocked", "YES");
        DefaultsManager.resetPreferences();
        assertEquals(1f, DefaultsManager.getPreferenceFloat("CurrentMusicVol"));
        assertEquals(1f, DefaultsManager.getPreferenceFloat("CurrentSFXVol"));
        assertEquals(0f, DefaultsManager.getPreferenceFloat("TimesPlayed"));
        assertEquals("NO", DefaultsManager.getPreferenceString("SecretBackgroundUnlocked"));
        assertEquals("Level2", DefaultsManager.getPreferenceString("CurrentLevelID"));
    }
}
