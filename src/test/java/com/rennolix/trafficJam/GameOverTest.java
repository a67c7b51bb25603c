/*
 * Plays to game over through the real screens. Level 1 is won by setting its score, and level 2
 * runs out of time on the last life. Fire then saves the scores and opens the top-scores menu T0.
 */
package com.rennolix.trafficJam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.rennolix.jbf.RecordSettings;

/** Jobs 4 and 6: with no lives left the game ends; fire saves the scores and shows T0. */
public class GameOverTest {

    @Test
    public void theLastLifeEndsTheGameAndFireSavesTheScoresAndShowsTheTopScores() throws Exception {
        Phone.startToMainMenu();
        final GameScreen screen = Game.start();
        TrafficLevel level = Game.play(screen);
        // A score of 5 wins level 1, since the test then waits for level 2, and it leaves a
        // positive total to save.
        level.score = 5;
        Phone.await("level 2", () -> Game.getInt(screen, "levelNumber") == 2);
        final int total = Game.getInt(screen, "totalScore");
        assertTrue(total > 0);
        final TrafficLevel second = Game.play(screen);
        Game.set(screen, "lives", Integer.valueOf(1));
        // With one life and one second left, the countdown ends the level, and the ticking stops
        // before fire is pressed.
        second.timeLeft = 1;
        Phone.await("time up", () -> second.timeLeft == 0 && !GameScreen.ticking);
        Phone.key(Phone.FIRE);
        Phone.await("game over", () -> (Boolean) Game.get(screen, "gameOver"));
        assertEquals(0, Game.getInt(screen, "lives"));
        Phone.key(Phone.FIRE);
        Phone.awaitMenu("T0");
        RecordSettings stored = new RecordSettings("GAME_SETTINGS");
        assertEquals(String.valueOf(total), stored.getValue("score:mylast"));
        assertEquals(String.valueOf(total), stored.getValue("score:mytop"));
        assertEquals("TOP SCORES;YOUR SCORE : " + total + ";YOUR BEST : " + total + ";", Phone.menu().getMessage());
        assertEquals(java.util.Arrays.asList("Submit", "Back"), Phone.labels());
    }
}
