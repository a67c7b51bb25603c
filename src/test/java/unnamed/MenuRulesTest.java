/*
 * Checks the menu rules one by one on small menus built in the test, then on the shipped menus.
 * menu() builds choices from action strings, and active() applies a status and lists the actions
 * that remain visible, in order. A choice with a condition shows only while that setting exists.
 * Update and score statuses pick both the visible choices and the message. Settings go through the
 * shared GameController, so the values set here remain for later tests in the same run. The last
 * test checks what MenuConfig reads from menu.enc, including the intro and sound flags and the
 * music path.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.jbf.GameController;
import com.rennolix.trafficJam.Phone;

/** The rules the menus rest on: the statuses and conditions of Menu, and MenuConfig's reading of menu.enc. */
public class MenuRulesTest {

    @BeforeClass
    public static void phone() throws Exception {
        Phone.startToMainMenu();
    }

    private static Menu menu(String... actions) {
        Menu m = new Menu("X0");
        for (String action : actions) {
            // The key is the action in lower case, so each choice has a distinct key as long as
            // the actions differ.
            MenuElement e = new MenuElement(action.toLowerCase());
            e.setAction(action);
            m.addChoice(e);
        }
        return m;
    }

    private static List<String> active(Menu m, String status) {
        // updateChoices must run first; getActiveChoices reflects only the status it was last
        // given.
        m.updateChoices(status);
        List<String> actions = new ArrayList<String>();
        for (int i = 0; i < m.getActiveChoices().size(); i++) {
            actions.add(((MenuElement) m.getActiveChoices().elementAt(i)).getAction());
        }
        return actions;
    }

    @Test
    public void aConditionShowsTheChoiceOnlyWhileItsSettingExists() {
        Menu m = menu("SG:", "TOP:T0");
        ((MenuElement) m.getChoices().elementAt(1)).setCondition("test:condition");
        // A null status leaves only the condition to decide visibility.
        assertEquals(Arrays.asList("SG:"), active(m, null));
        GameController.getInstance().gameSettings.set("test:condition", "1");
        assertEquals(Arrays.asList("SG:", "TOP:T0"), active(m, null));
        GameController.getInstance().gameSettings.remove("test:condition");
        assertEquals(Arrays.asList("SG:"), active(m, null));
    }

    @Test
    public void theUpdateStatusesChooseTheirChoicesAndMessage() {
        Menu m = menu("VN:M0", "GO:download", "GO:related");
        // Each update status narrows the choices and sets its own title: start and N keep only
        // Back, Y adds download, and A adds related as well.
        assertEquals(Arrays.asList("VN:M0"), active(m, "check:start"));
        assertEquals(UpdateChecker.titleCheckStart, m.getMessage());
        assertEquals(Arrays.asList("VN:M0"), active(m, "check:success:N"));
        assertEquals(UpdateChecker.titleCheckSuccessN, m.getMessage());
        assertEquals(Arrays.asList("VN:M0", "GO:download"), active(m, "check:success:Y"));
        assertEquals(UpdateChecker.titleCheckSuccessY, m.getMessage());
        assertEquals(Arrays.asList("VN:M0", "GO:download", "GO:related"), active(m, "check:success:A"));
        assertEquals(UpdateChecker.titleCheckSuccessA, m.getMessage());
        assertEquals(Arrays.asList("VN:M0"), active(m, "check:error"));
        assertEquals(UpdateChecker.titleCheckError, m.getMessage());
    }

    @Test
    public void theScoreStatusesShowTheScoresOrTheError() {
        Menu m = menu("SUBMIT:", "VN:M0");
        GameController.getInstance().gameSettings.set("score:mylast", "300");
        GameController.getInstance().gameSettings.set("score:mytop", "700");
        GameController.getInstance().gameSettings.set("score:top1", "1. ann 900");
        assertEquals(Arrays.asList("SUBMIT:", "VN:M0"), active(m, "top:start"));
        // The message is built from the settings and joined with ';': the title, YOUR SCORE from
        // score:mylast, YOUR BEST from score:mytop, an empty line, then the top entries.
        assertEquals("TOP SCORES;YOUR SCORE : 300;YOUR BEST : 700;;1. ann 900", m.getMessage());
        // Once a score request has ended, in success or error, SUBMIT is hidden and only the way
        // back is left.
        assertEquals(Arrays.asList("VN:M0"), active(m, "top:success"));
        assertEquals(Arrays.asList("VN:M0"), active(m, "top:error"));
        assertEquals(TopScoreTask.titleScoreError, m.getMessage());
    }

    @Test
    public void menuConfigReadsTheShippedMenus() {
        Hashtable nodes = new Hashtable();
        // The constructor fills the given table with the menus it reads, keyed by id.
        MenuConfig config = new MenuConfig(nodes);
        assertTrue(config.isShowIntro());
        assertTrue(config.isShowSoundDialog());
        assertEquals("/res/music.mid", config.getMusicPath());
        // The shipped configuration holds exactly these four menus.
        assertEquals(new java.util.HashSet<String>(Arrays.asList("M0", "P0", "U0", "T0")), nodes.keySet());
        Menu m0 = (Menu) nodes.get("M0");
        assertEquals("TRAFFIC JAM", m0.getMessage());
        assertEquals("10x10", m0.getFont());
        assertEquals("mi:/res/button.png", m0.getButton());
        assertEquals("si:/res/menu_bg.png", ((BackgroundImage) m0.getEntries().elementAt(0)).getPath());
        MenuElement top = (MenuElement) m0.getChoices().elementAt(1);
        assertEquals("Top Scores", top.getKey());
        assertEquals("TOP:T0", top.getAction());
        assertEquals("score:mytop", top.getCondition());
        assertFalse(UpdateChecker.titleCheckError.equals(""));
        // maxTop is a string, "10".
        assertEquals("10", TopScoreTask.maxTop);
    }
}
