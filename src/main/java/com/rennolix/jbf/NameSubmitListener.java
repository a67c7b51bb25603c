/*
 * Handles the name form that the "SUBMIT" command shows when no player name is stored: it saves
 * the name, starts a score submission for the current menu and returns to the menu screen.
 */
package com.rennolix.jbf;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import unnamed.TopScoreTask;

final class NameSubmitListener implements CommandListener {

    private final TextField nameField;
    private final JBMIDlet midlet;

    NameSubmitListener(JBMIDlet midlet, TextField nameField) {
        this.midlet = midlet;
        this.nameField = nameField;
    }

    public final void commandAction(Command c, Displayable d) {
        // Any command triggers this, and an empty name is stored as given, so "SUBMIT" will not
        // ask again.
        final String gamerName = nameField.getString();
        GameController.getInstance().gameSettings.setAndSave("score:myname", gamerName);
        new TopScoreTask(midlet.menuScreen.getMenu()).start();
        midlet.returnToMenu();
    }
}
