/*
 * Base MIDlet tying the platform lifecycle to GameController: the first startApp attaches itself,
 * loads the intro image and config at once, then shows a MenuCanvas run on its own thread.
 * Subclasses supply prepareGame, which must set gameCanvas, and cleanupGame; GameController
 * commands call startGame, resumeGame and destroyApp, and returnToMenu swaps the display back to
 * the menu.
 */
package com.rennolix.jbf;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.MenuCanvas;
import unnamed.MidiPlayer;

public abstract class JBMIDlet extends MIDlet {

    private String producer;

    protected MenuCanvas menuScreen;

    protected JBGameCanvas gameCanvas;

    protected abstract void prepareGame();

    protected abstract void cleanupGame();

    /**
     * The producer property is tried as "PRODUCER", "producer", then "Producer"; the first
     * non-null wins, and "studio" is used when none is set.
     */
    public JBMIDlet() {
        producer = this.getAppProperty("PRODUCER");
        if (producer != null) {
            return;
        }
        producer = this.getAppProperty("producer");
        if (producer != null) {
            return;
        }
        producer = this.getAppProperty("Producer");
        if (producer != null) {
            return;
        }
        producer = "studio";
    }

    public String getProducer() {
        return this.producer;
    }

    public String getMoreGamesBase() {
        // The producer decides which base link "MG" builds its URL from.
        if (this.producer.equalsIgnoreCase("studio")) {
            return "http://studio.example/?linksource=moregames";
        } else {
            return "http://partner.example/game/?partner=STD";
        }
    }

    public void openPauseMenu() {
        menuScreen.showMenu(GameController.getInstance().getMenu("P0"), null);
        // returnToMenu switches the display and marks the game inactive, so the next "SG" starts a
        // fresh game.
        this.returnToMenu();
    }

    public JBGameCanvas getJbGameCanvas() {
        return this.gameCanvas;
    }

    /**
     * Runs when the MIDlet is started and again each time it is resumed. Only the first call loads
     * the intro and config and starts the menu thread; a resume keeps the screen that was shown.
     */
    protected final void startApp() {
        if (this.menuScreen != null) {
            return;
        }
        GameController.getInstance().midlet = this;
        GameController.getInstance().handleCommand(new GameCommand(this, "si:/res/intro.png"));
        GameController.getInstance().handleCommand(new GameCommand(this, "load_config_xml:"));
        this.menuScreen = new MenuCanvas(this);
        Display.getDisplay(this).setCurrent(this.menuScreen);
        Thread t = new Thread(this.menuScreen);
        t.start();
    }

    protected final void pauseApp() {
    }

    /**
     * The argument is ignored; shutdown always proceeds.
     */
    protected final void destroyApp(boolean c) throws MIDletStateChangeException {
        MidiPlayer.getInstance().disable();
        this.menuScreen.shutdown();
        notifyDestroyed();
    }

    protected final void returnToMenu() {
        Display.getDisplay(this).setCurrent(this.menuScreen);
        this.menuScreen.gameActive = false;
    }

    protected final void startGame(String gameCaller) {
        // prepareGame must assign gameCanvas; if it does not, the null check below throws before
        // any thread starts.
        this.prepareGame();

        if (this.gameCanvas == null) {
            throw new NullPointerException("jbGameCanvas is null");
        }

        this.gameCanvas.running = true;
        Thread t = new Thread(this.gameCanvas);
        t.start();
        Display.getDisplay(this).setCurrent(this.gameCanvas);

    }

    /**
     * The argument is not used; the existing canvas is shown again, and its thread was never
     * stopped by "RG".
     */
    protected void resumeGame(String gameCaller) {
        menuScreen.gameActive = true;
        Display.getDisplay(this).setCurrent(this.gameCanvas);
    }
    
}
