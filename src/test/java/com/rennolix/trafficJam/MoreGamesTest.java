/*
 * Chooses More Games on M0 and checks that the emulator is handed the more-games URL with its
 * query values, and then that the MIDlet exits.
 */
package com.rennolix.trafficJam;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** Job 9: More Games hands the phone the more-games URL with the config's values, and exits. */
public class MoreGamesTest {

    @Test
    public void moreGamesHandsItsUrlToThePhoneAndExits() throws Exception {
        Phone.startToMainMenu();
        final Vector<String> urls = new Vector<String>();
        // The emulator reports the URL as a message; title and text are joined, so the search
        // finds it in either.
        Message.addListener((level, title, text, e) -> urls.add(title + " " + text));
        Phone.choose("More Games");
        Phone.await("the URL handed to the phone", () -> urls.toString().indexOf(
                "http://studio.example/?linksource=moregames&vj=1.0&vc=1.0&vg=1.0.0&id=trafficjam&p=1&u=1&producer=studio") != -1);
        Phone.await("the MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof TMidlet));
    }
}
