/*
 * Plays a level and opens the pause menu P0 in three ways: the 9 key, the right soft key and a tap
 * near the bottom of the screen. It then checks Resume, Main Menu and Exit.
 */
package com.rennolix.trafficJam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 5: the pause key, a soft key or the bottom strip opens P0; RG, MM and ED. */
public class PauseTest {

    @Test
    public void pauseStopsTheCountdownResumeGoesOnAndMainMenuAndExitEndTheGame() throws Exception {
        Phone.startToMainMenu();
        final GameScreen screen = Game.start();
        final TrafficLevel level = Game.play(screen);
        // the phone pauses and resumes the MIDlet (a call, say): the game stays on screen
        MIDletBridge.getMIDletAccess(Phone.midlet()).pauseApp();
        MIDletBridge.getMIDletAccess(Phone.midlet()).startApp();
        // The half-second wait gives any screen switch caused by the system pause and resume time
        // to show before the check.
        Thread.sleep(500);
        assertSame(screen, Phone.current());
        Phone.key('9');
        Phone.awaitMenu("P0");
        // While P0 is shown, the level's time must not change over 2.5 seconds.
        int frozen = level.timeLeft;
        Thread.sleep(2500);
        assertEquals(frozen, level.timeLeft);
        Phone.choose("Resume");
        Phone.await("the game again", () -> Phone.current() == screen);
        Phone.await("the countdown going on", () -> level.timeLeft < frozen, 5000);

        Phone.key(Phone.SOFT2);
        Phone.awaitMenu("P0");
        Phone.choose("Resume");
        Phone.await("the game again", () -> Phone.current() == screen && (Boolean) Game.get(screen, "playing"));
        Phone.tap(120, 300);
        Phone.awaitMenu("P0");

        Phone.choose("Main Menu");
        Phone.awaitMenu("M0");
        // Main Menu drops the level. The next Start Game makes a new screen with 10 lives.
        assertEquals(null, screen.level);
        GameScreen second = Game.start();
        assertTrue(second != screen);
        assertEquals(10, Game.getInt(second, "lives"));
        Game.play(second);
        Phone.key(Phone.SOFT1);
        Phone.awaitMenu("P0");
        Phone.choose("Exit");
        Phone.await("the MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof TMidlet));
    }
}
