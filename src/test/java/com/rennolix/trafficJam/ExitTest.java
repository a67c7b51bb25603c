/*
 * Chooses Exit on M0 with sound on and checks that the MIDlet is destroyed and the music has
 * stopped.
 */
package com.rennolix.trafficJam;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.MidiPlayer;

/** Job 10: EG closes the MIDlet and stops the music. */
public class ExitTest {

    @Test
    public void exitDestroysTheMidletAndStopsTheMusic() throws Exception {
        Phone.start();
        // Yes to the prompt turns the music on, so there is music to stop.
        Phone.answerSoundPrompt(true);
        Phone.await("the music", () -> MidiPlayer.getInstance().isPlaying());
        Phone.choose("Exit");
        Phone.await("the MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof TMidlet));
        assertFalse(MidiPlayer.getInstance().isPlaying());
    }
}
