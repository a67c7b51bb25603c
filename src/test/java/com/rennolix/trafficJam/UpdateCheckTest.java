/*
 * Walks the update check in U0 through its four outcomes on one port: no server (error), a server
 * reporting the game's own version (N), a newer version with a notes URL (A) and a newer one
 * without (Y). For each, the menu message and its choices are compared. Choosing Download must
 * hand the download URL to the emulator and end the MIDlet.
 */
package com.rennolix.trafficJam;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import servers.GameServers;
import unnamed.UpdateChecker;

/** Job 8: the update check's answers, and Download handing its URL to the phone. */
public class UpdateCheckTest {

    /**
     * Starts from M0, waits for U0's message to equal the expected title, then compares the
     * visible choices in order.
     */
    private static void check(String message, List<String> choices) throws Exception {
        Phone.awaitMenu("M0");
        Phone.choose("Check Updates");
        Phone.awaitMenu("U0");
        Phone.await(message, () -> message.equals(Phone.menu().getMessage()));
        assertEquals(choices, Phone.labels());
    }

    @Test
    public void theMenuShowsEachAnswerWithItsChoicesAndDownloadExits() throws Exception {
        // Nothing listens on this port yet, so the first check ends in the error state; later
        // servers bind the same port.
        int port = Phone.closedPort();
        Phone.start("http://localhost:" + port + "/");
        Phone.answerSoundPrompt(false);
        check(UpdateChecker.titleCheckError, Arrays.asList("Back"));
        Phone.choose("Back");

        // GameServers answers N when the game's version equals the one it was given, here 1.0.0.
        GameServers same = new GameServers(port, "1.0.0", "http://localhost/new.jad", null);
        check(UpdateChecker.titleCheckSuccessN, Arrays.asList("Back"));
        Phone.choose("Back");
        same.stop();

        GameServers notes = new GameServers(port, "2.0.0", "http://localhost/new.jad", "http://localhost/notes.html");
        check(UpdateChecker.titleCheckSuccessA, Arrays.asList("Back", "Download", "Related"));
        Phone.choose("Back");
        notes.stop();

        // This server is left running, since the test ends with the MIDlet destroyed.
        new GameServers(port, "2.0.0", "http://localhost/new.jad", null);
        check(UpdateChecker.titleCheckSuccessY, Arrays.asList("Back", "Download"));
        final Vector<String> urls = new Vector<String>();
        // Each emulator message's title and text are collected, which is where the handed-over URL
        // appears.
        Message.addListener((level, title, text, e) -> urls.add(title + " " + text));
        Phone.choose("Download");
        Phone.await("the URL handed to the phone", () -> urls.toString().indexOf("http://localhost/new.jad") != -1);
        Phone.await("the MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof TMidlet));
    }
}
