/*
 * Base game screen; clearing running tells the subclass's run loop to stop.
 */
package com.rennolix.jbf;

import javax.microedition.lcdui.game.GameCanvas;

public abstract class JBGameCanvas extends GameCanvas implements Runnable {

    protected volatile boolean running = false;

    protected JBGameCanvas() {
        super(false);
    }
}
