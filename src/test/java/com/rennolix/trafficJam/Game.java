package com.rennolix.trafficJam;

import java.lang.reflect.Field;
import java.util.Vector;

/** Starts games from M0 as a user does and reads the game's own state. */
final class Game {

    private Game() {
    }

    /** M0 -> Start Game: the between-level screen of level 1. */
    static GameScreen start() throws Exception {
        Phone.awaitMenu("M0");
        Phone.choose("Start Game");
        Phone.await("the game screen", () -> Phone.current() instanceof GameScreen);
        final GameScreen screen = (GameScreen) Phone.current();
        // The game screen shows before a level runs; playing false means the between-level screen.
        Phone.await("the between-level screen", () -> !(Boolean) get(screen, "playing"));
        return screen;
    }

    /** Fire on the between-level screen: the level runs. */
    static TrafficLevel play(final GameScreen screen) throws Exception {
        Phone.key(Phone.FIRE);
        Phone.await("the level playing", () -> (Boolean) get(screen, "playing"));
        return screen.level;
    }

    /** Ends the game through the pause menu's Main menu. */
    static void quit() throws Exception {
        // Only a running game needs pausing; otherwise the menu is awaited directly.
        if (Phone.current() instanceof GameScreen) {
            // '9' is the pause key on the game screen.
            Phone.key('9');
            Phone.awaitMenu("P0");
            Phone.choose("Main Menu");
        }
        Phone.awaitMenu("M0");
    }

    static Vector lanes(TrafficLevel level, String name) {
        return (Vector) get(level, name);
    }

    static int getInt(Object o, String name) {
        return ((Integer) get(o, name)).intValue();
    }

    /**
     * Reads a private field by name; a wrong name fails the test with an AssertionError.
     */
    static Object get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * For an int field Field.set unboxes the Integer given.
     */
    static void set(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
