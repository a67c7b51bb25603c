/*
 * Runs the MIDlet under test in MicroEmulator's headless host. It rewrites the JAD's Server-URL to
 * a chosen address, starts TMidlet, and then acts as a user by sending key and pointer events to
 * the shown display and reading the menu canvas's Menu. Each step is paired with await, which
 * polls a condition until it holds; on timeout it dumps all thread stacks and fails.
 */
package com.rennolix.trafficJam;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.Menu;
import unnamed.MenuCanvas;
import unnamed.MenuElement;

/**
 * The phone for the tests: MicroEmulator's headless host started in this JVM with TMidlet (one
 * start a JVM; surefire gives each test class its own), and keys and taps sent the way its window
 * sends them.
 */
public final class Phone {

    /**
     * These are the key codes the emulator's device sends: the game actions are -1 to -5, and the
     * soft keys are -6 and -7, which DeviceInput maps to -201 and -202.
     */
    public static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT1 = -6, SOFT2 = -7;

    private Phone() {
    }

    /** Starts the MIDlet with the JAD's properties; serverUrl is the Server-URL it gets. */
    public static void start(String serverUrl) throws Exception {
        List<String> jad = new ArrayList<String>();
        // Each line of the JAD is copied unchanged except Server-URL, which is replaced so that
        // the MIDlet sees the tests' server address.
        for (String line : Files.readAllLines(new File("src/main/jad/TrafficJam.jad").toPath(), StandardCharsets.UTF_8)) {
            jad.add(line.startsWith("Server-URL:") ? "Server-URL: " + serverUrl : line);
        }
        File file = File.createTempFile("TrafficJam", ".jad");
        file.deleteOnExit();
        Files.write(file.toPath(), jad, StandardCharsets.UTF_8);
        // With the system class loader, the MIDlet's classes are the same ones the tests use, so
        // their fields and instances can be read directly.
        Headless.main(new String[] { "--usesystemclassloader", "--device", "org/microemu/device/large/device.xml",
                "--propertiesjad", file.getPath(), TMidlet.class.getName() });
        await("the MIDlet started", () -> MIDletBridge.getCurrentMIDlet() instanceof TMidlet);
    }

    /** Starts the MIDlet with no server answering. */
    public static void start() throws Exception {
        // The port was free and is now closed, so each request from the MIDlet fails instead of
        // reaching a server.
        start("http://localhost:" + closedPort() + "/");
    }

    /** Starts the MIDlet, answers the sound prompt with NO (3) and waits for M0. */
    public static void startToMainMenu() throws Exception {
        start();
        answerSoundPrompt(false);
    }

    public static void answerSoundPrompt(boolean yes) throws Exception {
        await("the sound prompt", () -> current() instanceof unnamed.SoundPromptCanvas);
        // On the sound prompt, 1 answers yes and 3 answers no.
        key(yes ? '1' : '3');
        awaitMenu("M0");
    }

    public static int closedPort() throws IOException {
        // Port 0 makes the system pick a free port, and closing the socket leaves nothing
        // listening on it.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    public static TMidlet midlet() {
        return (TMidlet) MIDletBridge.getCurrentMIDlet();
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    public static void key(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        // Each key is a press and a release, followed by a 60 ms pause so the MIDlet's threads can
        // react before the next event.
        Thread.sleep(60);
    }

    public static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        Thread.sleep(60);
    }

    /** The menu on the menu screen. */
    public static Menu menu() {
        Displayable d = current();
        // Returns null whenever anything other than the menu canvas is shown, such as the game
        // screen or the sound prompt.
        return d instanceof MenuCanvas ? ((MenuCanvas) d).getMenu() : null;
    }

    public static Menu awaitMenu(final String id) throws Exception {
        await("menu " + id, () -> menu() != null && id.equals(menu().getId()));
        return menu();
    }

    /** The labels of the menu's choices on screen. */
    public static List<String> labels() {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < menu().getActiveChoices().size(); i++) {
            labels.add(((MenuElement) menu().getActiveChoices().elementAt(i)).getKey());
        }
        return labels;
    }

    /** Moves down to the choice with this label and presses fire. */
    public static void choose(String label) throws Exception {
        int target = labels().indexOf(label);
        if (target < 0) {
            throw new AssertionError("no choice " + label + " in " + labels());
        }
        // Moves only down, so a choice above the current one is reached by wrapping from the last
        // choice to the first.
        while (menu().getSelectedIndex() != target) {
            key(DOWN);
        }
        key(FIRE);
    }

    public static void await(String what, Callable<Boolean> condition) throws Exception {
        await(what, condition, 10000);
    }

    public static void await(String what, Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Boolean ok;
            try {
                // A condition that throws, for example on a null menu while screens change, counts
                // as not yet true and is polled again.
                ok = condition.call();
            } catch (RuntimeException e) {
                ok = false;
            }
            if (ok) {
                return;
            }
            Thread.sleep(50);
        }
        // On timeout, every thread's stack is printed before failing, to show where the MIDlet is
        // stuck.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            System.err.println("thread " + t.getKey().getName() + " " + java.util.Arrays.toString(t.getValue()));
        }
        throw new AssertionError("timed out waiting for " + what + " (shown: " + current() + ")");
    }
}
