/*
 * Plays arcade rounds without a display through the GameTestBase helpers and checks the game's
 * rules: scoring and combos, lives lost to blights with a pixelated shake, the music handover, the
 * tempo speed-up, the dice bonus, the special auras and virus conversion. Each test begins with
 * start(), which wipes the leaderboard and preferences, and play() enters a round; spawn() and
 * special() force chosen auras so a tap hits only them.
 */
package com.prirozo.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.prirozo.game.entity.AuraNode;
import com.prirozo.game.entity.SelectionControl;
import com.prirozo.game.screen.GameScreen;
import com.prirozo.game.screen.MenuScreen;
import org.junit.jupiter.api.Test;

class ArcadeRoundTest extends GameTestBase {

    @Test
    void whitesScoreAndABlightCostsALifeWithAPixelatedShake() {
        GameScreen round = play(start());
        // 31 frames of 0.1 s; a plain or a special spawn satisfies the check.
        run(3.1f);
        assertTrue(round.objectArray.size > 0 || round.blackHole != null || round.auraBombNode != null
                || round.auraWhispNode != null || round.x23AuraNode != null, "a wave spawns after 3 s");

        // The asserts expect 10 per white times the combo before the hit and the multiplier: 1 × 1
        // × 10 = 10 here, then 2 × 1 × 10 = 20 for the dragged one, making 30.
        tap(spawn(round, "White").first());
        assertEquals(10, round.score);
        assertEquals(2, round.comboCount);
        AuraNode dragged = spawn(round, "White").first();
        Vector2 over = round.stageToScreenCoordinates(dragged.localToStageCoordinates(new Vector2(26, 26)));
        // A second finger goes down away from the aura and slides over it; passing over counts as
        // a hit and scores like a tap.
        input.touchDown(700, 1000, 1, 0);
        input.touchDragged((int) over.x, (int) over.y, 1);
        input.touchUp((int) over.x, (int) over.y, 1, 0);
        assertTrue(dragged.touched);
        assertEquals(30, round.score);

        tap(spawn(round, "Black").first());
        assertEquals(2, round.lives);
        assertEquals(1, round.comboCount);
        assertTrue(game.pixelateScreen);
        // With pixelation on, the frame goes through the post processor, whose Pixelator draws a
        // four-vertex triangle fan; clearing the mock first keeps earlier frames' calls out.
        clearInvocations(gl);
        game.render();
        verify(gl).glDrawArrays(GL20.GL_TRIANGLE_FAN, 0, 4);

        // After a second the shake has ended, and no glDrawArrays call at all shows the post
        // processor is out of the path.
        run(1);
        assertFalse(game.pixelateScreen);
        clearInvocations(gl);
        game.render();
        verify(gl, never()).glDrawArrays(anyInt(), anyInt(), anyInt());
    }

    @Test
    void theIntroTrackLeadsIntoTheLoopTrack() {
        MenuScreen menu = start();
        // The round plays the track the menu has selected; its intro length is stored as a string.
        String shown = ((SelectionControl) field(menu, "musicListSelection")).currentSelection;
        float introLength = Float.parseFloat(GameDataManager.arcadeIntroLength.get(shown));
        GameScreen round = play(menu);
        String track = field(round, "musicName");
        Music intro = music.get(track + "_intro.mp3");
        Music loop = music.get(track + "_loop.mp3");
        verify(intro).play();
        // One second before the intro's end the loop must not start yet, and 0.05 s before it
        // must.
        when(intro.isPlaying()).thenReturn(true);
        when(intro.getPosition()).thenReturn(introLength - 1);
        run(0.5f);
        verify(loop, never()).play();
        when(intro.getPosition()).thenReturn(introLength - 0.05f);
        run(0.5f);
        verify(loop).play();
    }

    @Test
    void everyEightBarsTheSpawnIntervalShrinksToSixtyPercentAndTheParticlesSpeedUp() {
        GameScreen round = play(start());
        // Timer keeps its tasks in a private field; the first one is the tempo task.
        Array<Timer.Task> tasks = field(round.currentTimer, "tasks");
        Timer.Task tempo = tasks.first();
        String track = field(round, "musicName");
        float bpm = Integer.parseInt(GameDataManager.songToBPM.get(track));
        // Eight bars of four beats: at 120 bpm that is 0.5 s × 32 = 16 s, or 16000 ms.
        assertEquals((long) (60 / bpm * 4 * 8 * 1000), (long) field(tempo, "intervalMillis"));

        ParticleEmitter.ScaledNumericValue velocity = round.backgroundEmitter.getEffect().getEmitters().first().getVelocity();
        float speed = velocity.getHighMin();
        // Running the task by hand stands for one eight-bar step: timeLaps goes from 3 to 1.8
        // (60%), and the emitter's minimum high velocity gains 40.
        tempo.run();
        assertEquals(1.8f, round.timeLaps, 1e-5);
        assertEquals(speed + 40, velocity.getHighMin());
        // At 60% per step, 3 × 0.6^8 is already about 0.05, so after eleven steps the asserts
        // expect the interval held at 0.07 and the velocity held below 240.
        for (int i = 0; i < 10; i++) {
            tempo.run();
        }
        assertEquals(0.07f, round.timeLaps, 1e-6);
        assertTrue(velocity.getHighMin() >= 200 && velocity.getHighMin() < 240);
    }

    @Test
    void theComboLiftsTheMultiplierAndAtTwentyFiveRollsTheDice() {
        GameScreen round = play(start());
        // 10 × 1 × 10 = 100, and reaching a combo of 11 lifts the multiplier to 2.
        round.comboCount = 10;
        tap(spawn(round, "White").first());
        assertEquals(100, round.score);
        assertEquals(2, round.multiplier);
        assertEquals(11, round.comboCount);

        // 24 × 2 × 10 = 480 more; the hit that makes 25 starts the dice.
        round.comboCount = 24;
        tap(spawn(round, "White").first());
        assertEquals(100 + 24 * 2 * 10, round.score);
        assertNotNull(round.bonusIndicator);
        Array<Timer.Task> roll = field(round.bonusTimer, "tasks");
        // Running the first task stands for the end of the roll, which fixes a face from 1 to 6.
        roll.first().run();
        int face = round.bonusNumber;
        assertTrue(face >= 1 && face <= 6);
        // A white face multiplies each white spawn, a black face each blight; the combo stands still.
        Array<AuraNode> spawned = spawn(round, face <= 3 ? "White" : "Black");
        // For example, face 5 brings 5 − 3 = 2 blights per spawn.
        assertEquals(face <= 3 ? face : face - 3, spawned.size);
        tap(spawn(round, "White").first());
        assertEquals(25, round.comboCount);

        run(0.5f);
        // Half a second later the bonus timer holds its ending task, which resets bonusNumber to
        // 0.
        Array<Timer.Task> end = field(round.bonusTimer, "tasks");
        end.first().run();
        assertEquals(0, round.bonusNumber);
    }

    @Test
    void aRoundLostJustAfterTheDiceStopsEndsCleanly() {
        GameScreen round = play(start());
        run(1);
        // The blight is parked off screen with its actions cleared, so it stays out of the way
        // until it is needed.
        AuraNode blight = spawn(round, "Black").first();
        blight.clearActions();
        blight.setPosition(-200, -200);
        round.comboCount = 24;
        tap(spawn(round, "White").first());
        Array<Timer.Task> roll = field(round.bonusTimer, "tasks");
        roll.first().run();
        // With one life left, the blight is brought back and tapped, ending the round while the
        // rolled bonus still shows.
        round.lives = 1;
        blight.setPosition(600, 150);
        tap(blight);
        assertEquals(0, round.lives);
        // Once the round has ended, neither the bonus indicator nor its timer may be left behind.
        run(3);
        assertNull(round.bonusIndicator);
        assertNull(round.bonusTimer);
    }

    @Test
    void aBombClearsTheBlightsAndAWhispCollectsTheWhites() {
        GameScreen round = play(start());
        round.timeLaps = 1000; // no waves while the specials act
        AuraNode bomb = special(round, "AuraBomb");
        AuraNode blight = spawn(round, "Black").first();
        tap(bomb);
        // The bomb clears over several frames, so 1.5 s run before the blight and the bomb slot
        // are checked.
        run(1.5f);
        assertFalse(round.objectArray.contains(blight, true));
        assertNull(round.auraBombNode);

        AuraNode whisp = special(round, "AuraWhisp");
        AuraNode white = spawn(round, "White").first();
        tap(whisp);
        // Within 0.4 s the whisp has collected the white, marking it touched and scoring at least
        // 10.
        run(0.4f);
        assertTrue(white.touched);
        assertTrue(round.score >= 10);
    }

    @Test
    void xTwoDoublesTheScoreAndABlackHoleSwallowsWhitesWithoutScore() {
        GameScreen round = play(start());
        round.timeLaps = 1000; // no waves while the specials act
        tap(special(round, "AuraX2"));
        assertEquals(2, round.bonusMultiplier);
        // With bonusMultiplier at 2, a first white scores 20 instead of 10.
        tap(spawn(round, "White").first());
        assertEquals(20, round.score);

        special(round, "BlackHole");
        AuraNode white = spawn(round, "White").first();
        // The black hole pulls the white in and removes it, and the score stays at 20.
        run(3.5f);
        assertTrue(white.touched, "pulled in and swallowed");
        assertFalse(round.objectArray.contains(white, true));
        assertEquals(20, round.score);
    }

    @Test
    void aDiceCopyKeepsItsOwnImageWhenAVirusConvertsTheOriginal() {
        GameScreen round = play(start());
        // The virus is parked far off screen with its actions cleared, so it meets nothing until
        // placed.
        AuraNode virus = spawn(round, "BlackVirus").first();
        virus.clearActions();
        virus.setPosition(-500, -500);
        // A bonus of 2 makes the next white spawn bring two whites, an original and its copy.
        round.bonusNumber = 2;
        Array<AuraNode> whites = spawn(round, "White");
        AuraNode original = whites.get(0);
        AuraNode copy = whites.get(1);
        copy.clearActions();
        // The copy moves to the other half of the 768-wide board, so only the original meets the
        // virus.
        copy.setPosition(original.getX() < 384 ? 700 : 10, original.getY());
        virus.setPosition(original.getX(), original.getY());
        // One short step with the virus on the original lets it turn that aura black.
        round.act(0.01f);

        assertEquals("Black", original.auraColor);
        assertEquals("White", copy.auraColor);
        // The copy must still show the white texture, so the two do not share the image the
        // conversion changes.
        assertSame(TextureManager.getTextureAsset(TextureManager.AURAWHITE),
                ((TextureRegionDrawable) copy.auraImage.getDrawable()).getRegion().getTexture());
    }
}
