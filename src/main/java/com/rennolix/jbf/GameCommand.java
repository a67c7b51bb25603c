package com.rennolix.jbf;

/** A command for GameController, of the form "NAME:argument", with the object that sent it. */
public final class GameCommand {

    /**
     * Kept with the command but never read here; only getText is exposed.
     */
    private final Object source;
    private final String text;

    public GameCommand(Object source, String text) {
        // Text is kept as given, so "load_menu_xml:" keeps its empty argument.
        this.source = source;
        this.text = text;
    }

    public final String getText() {
        return text;
    }
}
