package unnamed;

import javax.microedition.lcdui.Graphics;

/** A menu background: the "si:" path of its image, where it stands and how it is anchored. */
public final class BackgroundImage {

	private final String path;
	private int x;
	private int y;
	/**
	 * The defaults give a top-left anchor, so x and y place the image's top-left corner.
	 */
	private int horizontalAlign = Graphics.LEFT;
	private int verticalAlign = Graphics.TOP;

	public BackgroundImage(String path) {
		this.path = path;
	}

	public final String getPath() {
		return path;
	}

	public final int getX() {
		return x;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final int getY() {
		return y;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final void setHorizontalAlign(int horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
	}

	public final void setVerticalAlign(int verticalAlign) {
		this.verticalAlign = verticalAlign;
	}

	/** The anchor for Graphics.drawImage. */
	public final int getAnchor() {
		// The horizontal and vertical flags are separate bits, so OR joins them: LEFT (4) | TOP
		// (16) is 20.
		return horizontalAlign | verticalAlign;
	}
}
