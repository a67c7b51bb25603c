package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Turns the phone's key codes into the action ids the canvases test: number keys 1-9 give 201-209,
 * the left and right soft keys -201 and -202, and the game actions UP, DOWN, LEFT, RIGHT and FIRE
 * 221-225 (through the canvas that is shown).
 */
public final class DeviceInput {

	public static final int UP = 221;
	public static final int DOWN = 222;
	public static final int LEFT = 223;
	public static final int RIGHT = 224;
	public static final int FIRE = 225;

	private static final DeviceInput instance = new DeviceInput();

	private Canvas canvas;

	private DeviceInput() {
	}

	public static DeviceInput getInstance() {
		return instance;
	}

	/** Registers the canvas that is shown; null drops it. */
	public final void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	/** "blackberry" on such a phone, from microedition.platform; otherwise "generic". */
	public final String getPlatform() {
		String platform = System.getProperty("microedition.platform");
		// Lower-cased first, so any capitalisation of "blackberry" in the platform name matches.
		if (platform != null && platform.toLowerCase().indexOf("blackberry") != -1) {
			return "blackberry";
		}
		return "generic";
	}

	/** The action id of a key code, or 0 for a key with no action. */
	public final int mapKey(int keyCode) {
		if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {
			// The key codes are the digit characters, so KEY_NUM5 (53) gives 200 + (53 - 48) =
			// 205.
			return 200 + (keyCode - Canvas.KEY_NUM0);
		}
		// The soft keys are matched by raw code before getGameAction, so they never map to a game
		// action.
		if (keyCode == -6) {
			return -201;
		}
		if (keyCode == -7) {
			return -202;
		}
		// Local copy, since setCanvas may change the field between the null check and the call.
		Canvas c = canvas;
		if (c == null) {
			return 0;
		}
		int action;
		try {
			action = c.getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
		switch (action) {
			case Canvas.UP:
				return UP;
			case Canvas.DOWN:
				return DOWN;
			case Canvas.LEFT:
				return LEFT;
			case Canvas.RIGHT:
				return RIGHT;
			case Canvas.FIRE:
				return FIRE;
			default:
				return 0;
		}
	}
}
