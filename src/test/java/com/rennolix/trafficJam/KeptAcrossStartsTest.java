/*
 * Writes a menu option value and a top score, then exits and starts the MIDlet again in the same
 * JVM. It checks that both values come back from MENU_SETTINGS and GAME_SETTINGS.
 */
package com.rennolix.trafficJam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import com.rennolix.jbf.GameController;
import com.rennolix.jbf.RecordSettings;

import unnamed.Menu;
import unnamed.MenuElement;

/** Job 11: GAME_SETTINGS and MENU_SETTINGS are found again by a new start. */
public class KeptAcrossStartsTest {

    /**
     * Searches all of the menu's choices, not just the active ones, for the label; an
     * AssertionError names a label that is not there.
     */
    private static MenuElement element(String menu, String label) {
        Menu m = GameController.getInstance().getMenu(menu);
        for (int i = 0; i < m.getChoices().size(); i++) {
            MenuElement e = (MenuElement) m.getChoices().elementAt(i);
            if (label.equals(e.getKey())) {
                return e;
            }
        }
        throw new AssertionError("no element " + label);
    }

    @Test
    public void aMenuOptionAndTheScoresAreRestoredByTheNextStart() throws Exception {
        Phone.startToMainMenu();
        GameController controller = GameController.getInstance();
        // The value is stored under the menu id, a dash and the label, which is the key the
        // MENU_SETTINGS check below reads.
        controller.setMenuOptionValue(controller.getMenu("M0"), element("M0", "Exit"), "chosen");
        controller.gameSettings.setAndSave("score:mytop", "900");
        Phone.choose("Exit");
        Phone.await("the MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof TMidlet));

        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // The second start asks about sound again; answering NO reaches M0 before the stored
        // values are checked.
        Phone.await("the second start", () -> MIDletBridge.getCurrentMIDlet() instanceof TMidlet);
        Phone.answerSoundPrompt(false);
        assertEquals("chosen", element("M0", "Exit").getValue());
        assertEquals("chosen", new RecordSettings("MENU_SETTINGS").getValue("M0-Exit"));
        assertEquals("900", new RecordSettings("GAME_SETTINGS").getValue("score:mytop"));
        // the top scores choice needs score:mytop
        assertTrue(Phone.labels().contains("Top Scores"));
    }
}
