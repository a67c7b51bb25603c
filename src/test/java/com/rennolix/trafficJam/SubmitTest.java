/*
 * Runs a score submit against GameServers on a free local port and then against no server. The
 * first submit opens a name form, posts the score, shows the returned top list in T0 and keeps the
 * name in the settings. After the server stops, a second submit goes straight to the request
 * without a form and shows the score error with only Back left.
 */
package com.rennolix.trafficJam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.rennolix.jbf.GameController;

import servers.GameServers;
import unnamed.MenuCanvas;
import unnamed.TopScoreTask;

/** Job 7: Submit asks for a name once, sends the score and shows the top list, or the error. */
public class SubmitTest {

    /**
     * Reaches T0 by way of U0: it waits until the check shows at least one choice and a message
     * without CHECKING, goes Back to M0, then picks Top Scores, which MenuRulesTest shows only
     * while score:mytop exists.
     */
    private static void openTopScores() throws Exception {
        Phone.choose("Check Updates");
        Phone.awaitMenu("U0");
        Phone.await("the check's answer", () -> Phone.labels().size() > 0 && Phone.menu().getMessage().indexOf("CHECKING") == -1);
        Phone.choose("Back");
        Phone.awaitMenu("M0");
        Phone.choose("Top Scores");
        Phone.awaitMenu("T0");
    }

    @Test
    public void theNameIsAskedOnceAndTheTopListIsShownOrTheErrorWithoutAServer() throws Exception {
        // Port 0 lets the system pick a free port, and getPort reads it back so the game can be
        // pointed at it.
        GameServers servers = new GameServers(0, "1.0.0", "http://localhost/new.jad", null);
        Phone.start("http://localhost:" + servers.getPort() + "/");
        Phone.answerSoundPrompt(false);
        GameController.getInstance().gameSettings.set("score:mylast", "700");
        // setAndSave stores both values, and score:mytop makes Top Scores appear in M0.
        GameController.getInstance().gameSettings.setAndSave("score:mytop", "700");
        openTopScores();

        Phone.choose("Submit");
        Phone.await("the name form", () -> Phone.current() instanceof Form);
        Form form = (Form) Phone.current();
        ((TextField) form.get(0)).setString("ann");
        // Sends the form an OK command labelled SUBMIT, as the form's own button would.
        Phone.display().commandAction(new Command("SUBMIT", Command.OK, 0), form);
        Phone.awaitMenu("T0");
        Phone.await("the top list", () -> Phone.menu().getMessage().endsWith(";1. ann 700"));
        // The stored name is why the second Submit below asks for none.
        assertEquals("ann", GameController.getInstance().gameSettings.getValue("score:myname"));
        assertEquals(Arrays.asList("Back"), Phone.labels());

        // a second submit asks no name; with no server the error text shows
        servers.stop();
        Phone.choose("Back");
        Phone.awaitMenu("M0");
        Phone.choose("Top Scores");
        Phone.awaitMenu("T0");
        Phone.choose("Submit");
        Phone.await("the error", () -> TopScoreTask.titleScoreError.equals(Phone.menu().getMessage()));
        assertTrue(Phone.current() instanceof MenuCanvas);
        assertEquals(Arrays.asList("Back"), Phone.labels());
    }
}
