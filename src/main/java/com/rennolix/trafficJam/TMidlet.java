/*
 * Sets up the game screen when the game starts, keeps the static running and GameScreen.ticking
 * flags that other classes poll, and releases the screen's resources on cleanup. The pause and
 * resume methods call the superclass ones and only turn ticking off or on around them.
 */
package com.rennolix.trafficJam;

import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.GameController;
import com.rennolix.jbf.JBMIDlet;

import javax.microedition.lcdui.Display;

import unnamed.DeviceInput;

public class TMidlet extends JBMIDlet {

    /**
     * AnimationThread's loop checks this flag and ends once it is false. prepareGame sets it to
     * true.
     */
    static boolean running;
    /**
     * The Display for this MIDlet, stored in a static field by prepareGame so that other classes
     * can reach it.
     */
    static Display display;
    private GameScreen gameScreen;

    /**
     * gameCanvas is assigned only if GameScreen is built without an exception. If it throws, the
     * error is printed and gameScreen stays unset.
     */
    protected final void prepareGame() {
        display = Display.getDisplay(this);
        running = true;
        // ticking is turned on before the screen exists, so PlayerCountdownTask counts from the
        // start.
        GameScreen.ticking = true;
        try {
            this.gameScreen = new GameScreen(this);
            this.gameCanvas = this.gameScreen;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GameScreen.ticking is cleared after the pause menu opens, so the player countdown task
     * stops counting down while paused.
     */
    public void openPauseMenu() {
        super.openPauseMenu();
        GameScreen.ticking = false;
    }

    /**
     * ticking is set before the superclass resumes, so the countdown is live by the time play
     * continues.
     */
    protected final void resumeGame(String cmd) {
        GameScreen.ticking = true;
        super.resumeGame(cmd);
    }

    /**
     * Releases things in order: label and image references, the digit arrays, the animation
     * thread, the ticker and the level. Then it runs a queued command at once and asks for garbage
     * collection.
     */
    protected final void cleanupGame() {
        try {
            try {
                gameScreen.crashImage = null;
                gameScreen.menuBackgroundImage = null;
                gameScreen.gameOverImage = null;
                gameScreen.continueLabel = null;
                gameScreen.timeUpLabel = null;
                gameScreen.startLabel = null;
                gameScreen.submitLabel = null;
                gameScreen.levelLabel = null;
                gameScreen.totalScoreLabel = null;
                gameScreen.backedUpTooMuchLabel = null;
                gameScreen.backedUpLabel = null;
                gameScreen.pressFireLabel = null;
                gameScreen.controlLabel = null;
                // Each array is cleared slot by slot before the array reference is dropped. If an
                // array is absent, the NullPointerException handler skips the rest of this block.
                for (int i = 9; i >= 0; i--) {
                    if (gameScreen.digitImages[i] != null) {
                        gameScreen.digitImages[i] = null;
                    }
                }
                for (int i = 9; i >= 0; i--) {
                    if (gameScreen.shadowDigitImages[i] != null) {
                        gameScreen.shadowDigitImages[i] = null;
                    }
                }
                for (int i = 9; i >= 0; i--) {
                    if (gameScreen.smallDigitImages[i] != null) {
                        gameScreen.smallDigitImages[i] = null;
                    }
                }
                gameScreen.digitImages = null;
                gameScreen.shadowDigitImages = null;
                gameScreen.smallDigitImages = null;
                // Setting both flags ends AnimationThread, whose loop exits when stopped is true
                // or when thread no longer refers to the running thread.
                AnimationThread.stopped = true;
                AnimationThread.thread = null;
                gameScreen.ticker = null;
                gameScreen.level.dispose();
                gameScreen.level = null;
                // The command is enqueued and processed right away, while gameScreen is still set.
                GameController.getInstance().enqueue(new GameCommand(gameScreen, "clearti"));
                GameController.getInstance().processCommands();
                System.gc();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
            gameScreen = null;
            DeviceInput.getInstance().setCanvas(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
