package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.GameController;
import com.rennolix.jbf.JBMIDlet;

/**
 * The full-screen menu screen. Its thread shows the intro while the menus load, asks about sound
 * when the menu data wants it, opens M0 and then repaints until shutdown. Up and down move the
 * choice; fire, or a tap on a button, runs the chosen element's action.
 */
public final class MenuCanvas extends Canvas implements Runnable {

	/** Set while a game is running (or being resumed), so a second "SG" starts no other game. */
	public boolean gameActive = false;

	private final JBMIDlet midlet;
	/**
	 * Written by showMenu and read by the painting and input threads; volatile makes each new menu
	 * visible to them.
	 */
	private volatile Menu menu;
	/**
	 * Volatile so the run loop sees shutdown from another thread.
	 */
	private volatile boolean running = true;
	/** The buttons drawn last: x, y, width, height for each active choice. */
	private int[][] buttons = new int[0][];

	public MenuCanvas(JBMIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
	}

	/** Shows the menu with the choices that fit the status (null for the plain menu). */
	public final void showMenu(Menu menu, String status) {
		menu.updateChoices(status);
		// Renders the labels now, so the "ti" cache exists before the commands that clear it.
		Vector choices = menu.getActiveChoices();
		for (int i = 0; i < choices.size(); i++) {
			label(menu, ((MenuElement) choices.elementAt(i)).getKey());
		}
		// Set after updateChoices, so paint and keys never see the new menu before its choices are
		// updated.
		this.menu = menu;
		repaint();
	}

	/** The menu shown, which the score and update tasks report to. */
	public final Menu getMenu() {
		return menu;
	}

	public final void shutdown() {
		running = false;
	}

	public final void run() {
		GameController controller = GameController.getInstance();
		// Loading runs through the controller's queue; the loop below paints the intro until it is
		// done.
		controller.enqueue(new GameCommand(this, "load_menu_xml:"));
		while (running && !controller.isMenuLoaded()) {
			repaint();
			pause(100);
		}
		// Skipped after shutdown; the prompt blocks this thread until it is answered.
		if (running && controller.isShowSoundDialog()) {
			SoundPromptCanvas prompt = new SoundPromptCanvas(midlet);
			prompt.show();
			prompt.awaitFinish();
			// the prompt goes back to what was shown when it was made, which may not be this yet
			Display.getDisplay(midlet).setCurrent(this);
			// Only choice 1 sets the music path and enables playing; any other answer leaves music
			// off.
			if (prompt.getChoice() == 1) {
				MidiPlayer.getInstance().setResourcePath(controller.getMusicPath());
				MidiPlayer.getInstance().enable();
			}
		}
		// Sent only after any sound prompt has been answered.
		controller.enqueue(new GameCommand(this, "VN:M0"));
		// Repaints every 100 ms, about ten frames a second, until shutdown.
		while (running) {
			repaint();
			pause(100);
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * The text drawn in the menu's font, through the controller's image cache.
	 */
	private static Image label(Menu menu, String text) {
		return GameController.getInstance().getCachedImage(text, menu.getFont());
	}

	protected final void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		GameController controller = GameController.getInstance();
		Menu m = menu;
		// Before the first showMenu only the intro, when wanted, is drawn on black.
		if (m == null) {
			if (controller.isShowIntro()) {
				Image intro = controller.getImage("si:/res/intro.png");
				if (intro != null) {
					g.drawImage(intro, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			return;
		}
		Vector backgrounds = m.getEntries();
		// Drawn in list order, so later backgrounds cover earlier ones.
		for (int i = 0; i < backgrounds.size(); i++) {
			BackgroundImage bg = (BackgroundImage) backgrounds.elementAt(i);
			Image img = controller.getImage(bg.getPath());
			if (img != null) {
				g.drawImage(img, bg.getX(), bg.getY(), bg.getAnchor());
			}
		}
		// message lines, split on ';'
		int y = m.getTopSpace();
		String[] lines = HttpUtil.split(m.getMessage(), ';');
		for (int i = 0; i < lines.length; i++) {
			// An empty line adds a 6-pixel gap instead of a label.
			if (lines[i].length() == 0) {
				y += 6;
				continue;
			}
			Image line = label(m, lines[i]);
			int x = m.getLeftSpace();
			if (m.getAlignment().equals("center")) {
				// Centring ignores the left and right spaces.
				x = (width - line.getWidth()) / 2;
			} else if (m.getAlignment().equals("right")) {
				x = width - m.getRightSpace() - line.getWidth();
			}
			g.drawImage(line, x, y, Graphics.TOP | Graphics.LEFT);
			// A 12-high line moves y down by 14.
			y += line.getHeight() + 2;
		}
		y += m.getTitlePadding();
		// active choices as buttons
		Vector choices = m.getActiveChoices();
		Image button = controller.getImage(m.getButton());
		Image selected = controller.getImage(m.getButtonSelected());
		// Built fresh each frame and swapped in at the end, so taps test the buttons last drawn.
		int[][] rects = new int[choices.size()][];
		for (int i = 0; i < choices.size(); i++) {
			Image img = (i == m.getSelectedIndex()) ? selected : button;
			Image text = label(m, ((MenuElement) choices.elementAt(i)).getKey());
			// Without a button image the box is the label plus 4 pixels a side: a 60x12 label
			// gives 68x20.
			int w = img != null ? img.getWidth() : text.getWidth() + 8;
			int h = img != null ? img.getHeight() : text.getHeight() + 8;
			int x = (width - w) / 2;
			if (img != null) {
				g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
			}
			// The label is centred in its box whether or not a button image is drawn.
			g.drawImage(text, width / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
			rects[i] = new int[] { x, y, w, h };
			// With 26-high buttons and a bottom space of 6, each button starts 32 below the last.
			y += h + m.getBottomSpace();
		}
		buttons = rects;
	}

	protected final void keyPressed(int keyCode) {
		Menu m = menu;
		// Keys do nothing until a menu has been shown.
		if (m == null) {
			return;
		}
		// registers itself while shown: the game drops its own canvas on the way back here
		DeviceInput.getInstance().setCanvas(this);
		switch (DeviceInput.getInstance().mapKey(keyCode)) {
			case DeviceInput.UP:
				m.previousChoice();
				break;
			case DeviceInput.DOWN:
				m.nextChoice();
				break;
			case DeviceInput.FIRE:
				runChoice(m, m.getSelectedIndex());
				break;
			// Other keys return without a repaint.
			default:
				return;
		}
		repaint();
	}

	protected final void pointerPressed(int x, int y) {
		Menu m = menu;
		int[][] rects = buttons;
		// Right and bottom edges are exclusive, and the first button containing the point wins.
		for (int i = 0; m != null && i < rects.length; i++) {
			if (x >= rects[i][0] && x < rects[i][0] + rects[i][2] && y >= rects[i][1] && y < rects[i][1] + rects[i][3]) {
				runChoice(m, i);
				return;
			}
		}
	}

	/** Enqueues the action of the i-th active choice. */
	private void runChoice(Menu m, int i) {
		Vector choices = m.getActiveChoices();
		// An index out of range, from an empty menu or stale buttons, does nothing.
		if (i < 0 || i >= choices.size()) {
			return;
		}
		String action = ((MenuElement) choices.elementAt(i)).getAction();
		// A choice with no action is shown but does nothing.
		if (action != null) {
			GameController.getInstance().enqueue(new GameCommand(this, action));
		}
	}
}
