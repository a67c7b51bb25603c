/*
 * Starts the game from cold, answers the sound prompt with key '1', checks that menu M0 shows its
 * four choices and its title, and waits until the MIDI player reports that the music is playing.
 */
package com.rennolix.trafficJam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import unnamed.MidiPlayer;
import unnamed.SoundPromptCanvas;

/** Job 1: the start shows the sound prompt; yes starts the music and M0 shows. */
public class StartTest {

    @Test
    public void theSoundPromptLeadsToTheMainMenuWithMusic() throws Exception {
        Phone.start();
        Phone.await("the sound prompt", () -> Phone.current() instanceof SoundPromptCanvas);
        Phone.key('1');
        Phone.awaitMenu("M0");
        assertEquals(Arrays.asList("Start Game", "Check Updates", "More Games", "Exit"), Phone.labels());
        assertEquals("TRAFFIC JAM", Phone.menu().getMessage());
        Phone.await("the music", () -> MidiPlayer.getInstance().isPlaying());
    }
}
