/*
 * A single command loop that drives the game shell: callers queue GameCommand objects, a
 * background thread started by the constructor drains the queue every 100 ms, and handleCommand
 * dispatches on the text before the first ':'. Commands load the config and menus, fill image
 * caches, switch menus, start, resume or leave a game, and open platform URLs. They share three
 * tables: menus by id, image caches by prefix, and persistent menu option values. The midlet field
 * must be set and "load_config_xml" run before any command or method that uses config.
 */
package com.rennolix.jbf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Config;
import unnamed.HttpUtil;
import unnamed.Menu;
import unnamed.MenuConfig;
import unnamed.MenuElement;
import unnamed.MidiPlayer;
import unnamed.TopScoreTask;
import unnamed.UpdateChecker;

public final class GameController implements Runnable {

    /**
     * Created when the class loads, so the polling thread is already running before any midlet is
     * attached; it only idles until something is queued.
     */
    private static final GameController instance = new GameController();

    protected JBMIDlet midlet;

    /**
     * Menus by id, such as "M0" for the main menu and "P0" for the pause menu, filled by
     * MenuConfig during "load_menu_xml".
     */
    private Hashtable menus = new Hashtable();

    /**
     * Maps a cache prefix to its own Hashtable: "si" and "mi" hold ImageResource objects by path,
     * while "ti" holds rendered text images keyed by text plus font name.
     */
    private Hashtable resourceCaches = new Hashtable();

    private boolean running = true;

    /**
     * FIFO of pending GameCommand objects; enqueue appends and processCommands removes from the
     * front, both locking this Vector.
     */
    private Vector eventQueue = new Vector();

    /**
     * Stores each menu option value under "menuId-elementKey".
     */
    private RecordSettings menuSettings = new RecordSettings("MENU_SETTINGS");

    /** A settings object to be used for implemented games. */
    public final RecordSettings gameSettings = new RecordSettings("GAME_SETTINGS");

    private Config config;
    private boolean showIntro = true;
    private boolean menuLoaded = false;
    private boolean showSoundDialog = false;
    private String musicPath;

    private GameController() {
        new Thread(this).start();
    }

    public static GameController getInstance() {
        return instance;
    }

    /**
     * Deferred rather than run at once: a command queued from inside handleCommand runs after the
     * current one returns, in the same drain loop.
     */
    public final void enqueue(GameCommand cmd) {
        this.eventQueue.addElement(cmd);
    }

    /** Runs a command of the form "NAME:argument". */
    public final void handleCommand(GameCommand cmd) {
        System.gc();
        // For example "si:/res/intro.png" gives arr[0] "si" and arr[1] "/res/intro.png".
        String[] arr = HttpUtil.split(cmd.getText(), ':');
        try {
            if (arr[0].equals("load_config_xml")) {
                config = new Config(midlet.getAppProperty("p"), midlet.getAppProperty("u"));
                // "Server-URL", when set, replaces the score and update servers' built-in lists.
                String server = midlet.getAppProperty("Server-URL");
                if (server != null) {
                    TopScoreTask.serverUrls = new String[] { server };
                    UpdateChecker.serverUrls = new String[] { server };
                }
                return;
            } else if (arr[0].equals("load_menu_xml")) {
                MenuConfig menuConfig = new MenuConfig(menus);
                showIntro = menuConfig.isShowIntro();
                showSoundDialog = menuConfig.isShowSoundDialog();
                musicPath = menuConfig.getMusicPath();
                // restore stored option values, or store the defaults
                for (Enumeration e = menus.keys(); e.hasMoreElements();) {
                    Object s = e.nextElement();
                    Menu menu = (Menu) menus.get(s);
                    for (int ii = 0; ii < menu.getChoices().size(); ii++) {
                        MenuElement el = (MenuElement) menu.getChoices().elementAt(ii);
                        // Only elements with no value yet are touched; for menu "M0" and element
                        // key "sound" the stored key is "M0-sound", and a missing entry gets the
                        // element's default.
                        if (el.getValue() == null) {
                            String settingsKey = menu.getId() + "-" + el.getKey();
                            String v = menuSettings.getValue(settingsKey);
                            if (v != null) {
                                el.setValue(v);
                            } else {
                                menuSettings.set(settingsKey, el.getDefaultValue());
                            }
                        }
                    }
                }
                // A single record write covers every default set in the loop above.
                menuSettings.save();
                menuLoaded = true;
                return;
            } else if (arr[0].equals("si") || arr[0].equals("mi")) {
                String key = arr[1];
                // Each prefix gets its cache on first use, so "si" and "mi" exist only after one
                // of them has been loaded.
                Hashtable cache = (Hashtable) resourceCaches.get(arr[0]);
                if (cache == null) {
                    cache = new Hashtable();
                    resourceCaches.put(arr[0], cache);
                }
                // A key already present is not loaded again; the entry goes in before load so
                // getImage can find it.
                if (cache.get(key) == null) {
                    ImageResource res = new ImageResource(key);
                    cache.put(key, res);
                    res.load();
                }
                return;
            } else if (arr[0].equals("clearti")) {
                ((Hashtable) resourceCaches.get("ti")).clear();
                return;
            } else if (arr[0].equals("VN")) {
                midlet.menuScreen.showMenu((Menu) menus.get(arr[1]), null);
                // Queued, not run now, so text images left from the previous menu are dropped
                // after this menu is shown.
                enqueue(new GameCommand(this, "clearti"));
                // Only the main menu restarts the music, and only when it has stopped.
                if (arr[1].equals("M0")) {
                    if (!MidiPlayer.getInstance().isPlaying()) {
                        MidiPlayer.getInstance().play();
                    }
                }
                return;
            } else if (arr[0].equals("CHECK")) {
                Menu m = (Menu) menus.get(arr[1]);
                midlet.menuScreen.showMenu(m, "check:start");
                enqueue(new GameCommand(this, "clearti"));
                // The menu is shown in its "check:start" state first, so it is on screen while the
                // check runs.
                new UpdateChecker(m).start();
                return;
            } else if (arr[0].equals("GO")) {
                if (arr[1].equals("download")) {
                    midlet.platformRequest(UpdateChecker.updateUrl);
                } else if (arr[1].equals("related")) {
                    midlet.platformRequest(UpdateChecker.updateNotes);
                }
                // Opening an external URL is followed by exiting the MIDlet once this command
                // returns.
                enqueue(new GameCommand(this, "EG:"));
                return;
            } else if (arr[0].equals("MG")) {
                // The parameters are taken from config and the producer name, so "load_config_xml"
                // must have run before "MG".
                String url = new StringBuffer(this.midlet.getMoreGamesBase())
                        .append("&vj=").append(config.getJbfVersion())
                        .append("&vc=").append(config.getCoreVersion())
                        .append("&vg=").append(config.getGameVersion())
                        .append("&id=").append(config.getGameId())
                        .append("&p=").append(config.getAppId())
                        .append("&u=").append(config.getAppUrl())
                        .append("&producer=").append(midlet.getProducer())
                        .toString();
                midlet.platformRequest(url);
                enqueue(new GameCommand(this, "EG:"));

                return;
            } else if (arr[0].equals("TOP")) {
                Menu m = (Menu) menus.get(arr[1]);
                midlet.menuScreen.showMenu(m, "top:start");
                enqueue(new GameCommand(this, "clearti"));
                return;
            } else if (arr[0].equals("SUBMIT")) {
                // With no stored name, a form asks for one and NameSubmitListener stores it and
                // starts the submission; otherwise the score task starts at once with the current
                // menu.
                if (gameSettings.getValue("score:myname") == null) {
                    JBMIDlet mid = midlet;
                    Form form = new Form("Enter your name");
                    TextField nameField = new TextField("Name", "", 32, TextField.ANY);
                    form.append(nameField);
                    form.addCommand(new Command("SUBMIT", "Submit", Command.OK, 0));
                    form.setCommandListener(new NameSubmitListener(mid, nameField));
                    Display.getDisplay(mid).setCurrent(form);
                } else {
                    new TopScoreTask(midlet.menuScreen.getMenu()).start();
                }
                enqueue(new GameCommand(this, "clearti"));
                return;
            } else if (arr[0].equals("RG")) {
                // Marked active before memory is freed so the menu screen treats the game as
                // running while the game screen is brought back.
                midlet.menuScreen.gameActive = true;
                // Before resuming, the loaded fonts are dropped and the menu images are released, and the
                // "ti" cache is emptied, to free memory for the game; the "si", "mi" and "ti"
                // caches must already exist.
                config.clearFontCache();                
                for (Enumeration e = ((Hashtable) resourceCaches.get("si")).elements(); e.hasMoreElements();) {
                    ((ImageResource) e.nextElement()).release();
                }
                for (Enumeration e = ((Hashtable) resourceCaches.get("mi")).elements(); e.hasMoreElements();) {
                    ((ImageResource) e.nextElement()).release();
                }
                ((Hashtable) resourceCaches.get("ti")).clear();

                // Collection is requested and the thread pauses 500 ms before the game screen
                // returns.
                System.gc();
                try {
                    Thread.sleep(500);
                } catch (Exception ex) {
                }
                midlet.resumeGame(arr[1]);
                return;
            } else if (arr[0].equals("MM")) {
                // Leaving the game: fonts dropped, main menu shown, game state cleaned up by the
                // subclass, then the canvas loop stopped and its reference cleared.
                config.clearFontCache();                
                this.midlet.menuScreen.showMenu((Menu) menus.get("M0"), null);
                this.midlet.cleanupGame();
                // The flag is volatile in JBGameCanvas, so the canvas thread sees the stop.
                this.midlet.gameCanvas.running = false;
                this.midlet.gameCanvas = null;
                enqueue(new GameCommand(this, "clearti"));
                MidiPlayer.getInstance().play();
                return;
            } else if (arr[0].equals("SG")) {
                MidiPlayer.getInstance().stop();
                // A second "SG" while a game is active only stops the music.
                if (midlet.menuScreen.gameActive == false) {
                    midlet.menuScreen.gameActive = true;
                    config.clearFontCache();                   
                    for (Enumeration e = ((Hashtable) resourceCaches.get("si")).elements(); e.hasMoreElements();) {
                        ((ImageResource) e.nextElement()).release();
                    }
                    for (Enumeration e = ((Hashtable) resourceCaches.get("mi")).elements(); e.hasMoreElements();) {
                        ((ImageResource) e.nextElement()).release();
                    }
                    ((Hashtable) resourceCaches.get("ti")).clear();

                    System.gc();
                    try {
                        Thread.sleep(250);
                    } catch (Exception ex) {
                    }
                    // Same freeing steps as "RG" but with a 250 ms pause, and startGame builds a
                    // new canvas instead of showing the old one.
                    midlet.startGame(arr[1]);
                }
                return;
            } else if (arr[0].equals("EG")) {
                try {
                    // destroyApp disables music, shuts down the menu screen and notifies the
                    // platform.
                    midlet.destroyApp(true);
                } catch (MIDletStateChangeException ex) {
                    ex.printStackTrace();
                }
                return;
            } else if (arr[0].equals("ED")) {
                // Queued in order, so the menu cleanup of "MM" finishes before "EG" exits.
                this.enqueue(new GameCommand(this, "MM:"));
                this.enqueue(new GameCommand(this, "EG:"));
                return;
            }
        } catch (IOException ex) {
            // An I/O failure is printed and the command is dropped; the queue keeps going.
            ex.printStackTrace();
        }
    }

    /**
     * Takes "prefix:key", e.g. "si:/res/intro.png", and returns null when the cache or entry is
     * missing.
     */
    public final Image getImage(String keyString) {
        String[] k = HttpUtil.split(keyString, ':');
        Hashtable cache = (Hashtable) resourceCaches.get(k[0]);
        if (cache == null) {
            return null;
        }
        ImageResource res = (ImageResource) cache.get(k[1]);
        if (res == null) {
            return null;
        }
        Image img = res.getImage();
        // Images released by "RG" or "SG" come back here by reloading on demand.
        if (img == null) {
            res.load();
            img = res.getImage();
        }
        return img;
    }

    public final Image getCachedImage(String text, String font) {
        Hashtable cache = (Hashtable) resourceCaches.get("ti");
        if (cache == null) {
            cache = new Hashtable();
            resourceCaches.put("ti", cache);
        }
        // Entries are keyed by the text followed by the font name, with no separator.
        Image img = (Image) cache.get(text + font);
        if (img == null) {
            // On a miss the text is rendered with the named font from config and kept until the
            // next "clearti", "RG" or "SG".
            img = config.getFont(font).getImage(text);
            ((Hashtable) resourceCaches.get("ti")).put(text + font, img);
        }
        return img;
    }

    public final void flushResources() {
        // Only fonts are dropped; image caches keep their entries.
        config.clearFontCache();
    }

    public final Menu getMenu(String m) {
        return (Menu) menus.get(m);
    }

    public final void run() {
        // Polls every 100 ms; an interrupt is printed and the loop goes on.
        while (this.running) {
            processCommands();
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Runs the queued commands in FIFO order on the calling thread. */
    public final void processCommands() {
        while (true) {
            GameCommand cmd;
            // Taking and removing the head under the lock keeps two threads from running the same
            // command.
            synchronized (eventQueue) {
                if (eventQueue.size() == 0) {
                    return;
                }
                cmd = (GameCommand) eventQueue.elementAt(0);
                eventQueue.removeElementAt(0);
            }
            // Run outside the lock so other threads can keep queueing while a long command runs.
            this.handleCommand(cmd);
        }
    }

    public final void setMenuOptionValue(Menu menu, MenuElement el, String v) {
        // Same key form as the restore loop in "load_menu_xml", so the saved value is picked up on
        // the next load.
        String key = menu.getId() + "-" + el.getKey();
        menuSettings.setAndSave(key, v);
    }

    public final Config getConfig() {
        return config;
    }

    public final boolean isShowIntro() {
        return showIntro;
    }

    public final boolean isMenuLoaded() {
        return menuLoaded;
    }

    public final boolean isShowSoundDialog() {
        return showSoundDialog;
    }

    public final String getMusicPath() {
        return musicPath;
    }
}
