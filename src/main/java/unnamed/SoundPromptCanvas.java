package unnamed;

import com.rennolix.jbf.GameController;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas for prompt about whether or not to enable sound.
 *
 */
public final class SoundPromptCanvas extends Canvas implements Runnable {
	private MIDlet midlet;
	private Displayable previousDisplayable;
	private Thread thread;
	/**
	 * Volatile because input callbacks set it while the prompt thread polls it.
	 */
	private volatile boolean done = false;
	/**
	 * 1 means yes and 0 means no. It stays 0 until a key or a touch sets it.
	 */
	private byte choice;
	private final Image titleImage;
	private final Image yesImage;
	private final Image noImage;

	/**
	 * Creates a new sound prompt canvas.
	 */
	public SoundPromptCanvas(MIDlet midlet) {
		this.midlet = midlet;
		// Stored so run can restore this screen when the prompt ends.
		this.previousDisplayable = Display.getDisplay(midlet).getCurrent();
		this.setFullScreenMode(true);

		this.titleImage = GameController.getInstance().getCachedImage("ENABLE SOUNDS?", "10x10");

		DeviceInput.getInstance().setCanvas(this);
		// The labels name the keys per platform: q and p on blackberry, 1 and 3 elsewhere.
		if (DeviceInput.getInstance().getPlatform().equals("blackberry")) {
			this.yesImage = GameController.getInstance().getCachedImage("YES (q)", "10x10");
			this.noImage = GameController.getInstance().getCachedImage("NO (p)", "10x10");
		} else {
			this.yesImage = GameController.getInstance().getCachedImage("YES (1)", "10x10");
			this.noImage = GameController.getInstance().getCachedImage("NO (3)", "10x10");
		}
	}

	/**
	 * Returns the chosen option.
	 */
	public final byte getChoice() {
		return choice;
	}

	/**
	 * Starts the prompt (starts presentation and prompt thread).
	 */
	public final void show() {
		Display.getDisplay(midlet).setCurrent(this);
		
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Waits for the prompt thread to finish; the thread restores
	 * the original display before it ends.
	 */
	public final void awaitFinish() {
		try {
			// Blocks until run has restored the previous screen. It must be called after show,
			// since thread is unset before that.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the choice from the mapped key and finishes the prompt.
	 * 
	 * @param key the key that was pressed
	 */
	protected final void keyPressed(final int key) {
		// Mapped codes -202 and 203 choose no (0); -201 and 201 choose yes (1). Other keys are
		// ignored and the prompt stays open.
		switch (DeviceInput.getInstance().mapKey(key)) {
			case -202:
			case 203:
				choice = 0;
				done = true;
				return;

			case -201:
			case 201:
				choice = 1;
				done = true;
				return;

			default:
				return;
		}
	}

	/**
	 * Handles a pointer press event.
	 *
	 * @param x x coordinate
	 * @param y y coordinate
	 */
	protected final void pointerPressed(final int x, final int y) {
		// The touch areas are 50 pixel corners where the images are drawn: yes on the left, no on
		// the right. Example: on a 240x320 screen, yes is x < 50 and y > 270.
		if (x < 50 && y > this.getHeight() - 50) {
			choice = 1;
			done = true;
			return;
		}

		if (x > this.getWidth() - 50 && y > this.getHeight() - 50) {
			choice = 0;
			done = true;
			return;
		}
	}

	/**
	 * Paints the prompt.
	 *
	 * @param graphics reference to canvas graphics
	 */
	protected final void paint(final Graphics graphics) {
		/* Clear screen */
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, this.getWidth(), this.getHeight());

		graphics.drawImage(this.titleImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		graphics.drawImage(this.yesImage, 0, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		graphics.drawImage(this.noImage, this.getWidth(), this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * Runs the prompt thread (just waits for the finish
	 * flag to be set to true).
	 */
	public final void run() {
		while (!done) {
			try {
				// Polls every 250 ms, so the screen switches back up to a quarter second after a
				// choice.
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Input mapping is released before the previous screen returns, reversing the
		// constructor's setCanvas.
		DeviceInput.getInstance().setCanvas(null);
		Display.getDisplay(midlet).setCurrent(previousDisplayable);
	}
}
