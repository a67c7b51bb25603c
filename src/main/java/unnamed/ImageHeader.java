/*
 * Mutable bag of integer image and map properties; setters take any value unchecked.
 * AnimationChunkLoader and LayerChunkLoader read format, scale, width and height from it. All
 * fields start at 0 except transparentIndex, which starts at -1.
 */
package unnamed;

public final class ImageHeader {
	
	/**
	 * Row count of the layer grid built by LayerChunkLoader.
	 */
	private int height;
    private int offsetY;
    private int depth;
    private int offsetX;
    /**
     * Column count of that grid.
     */
    private int width;
    /**
     * Selects decoding: 0 divides tile and frame values by scale and uses 4-byte animation
     * offsets, 2 makes layers run-length encoded, others keep raw values.
     */
    private int format;
    /**
     * Divisor used in format 0; a zero here makes those divisions throw ArithmeticException.
     */
    private int scale;
    private int frameCount;
    private int tileWidth;
    private int tileHeight;
    private int colorCount;
    private int spriteCount;
    private int animationCount;
	private int transparentIndex = -1;
	
	public ImageHeader() { /* NOP */	}

	public final int getDepth() {
		return depth;
	}

	public final int getScale() {
		return scale;
	}
	
	public final int getOffsetX() {
		return offsetX;
	}

	public final int getTileHeight() {
		return tileHeight;
	}

	public final int getColorCount() {
		return colorCount;
	}

	public final int getOffsetY() {
		return offsetY;
	}

	public final int getHeight() {
		return height;
	}

	public final int getFormat() {
		return format;
	}

	public final int getWidth() {
		return width;
	}

	public final int getFrameCount() {
		return frameCount;
	}

	public final int getTileWidth() {
		return tileWidth;
	}

	public final int getTransparentIndex() {
		return transparentIndex;
	}

	public final void setDepth(int depth) {
		this.depth = depth;
	}

	public final void setScale(int scale) {
		this.scale = scale;
	}
	
	public final void setSpriteCount(int spriteCount) {
		this.spriteCount = spriteCount;
	}

	public final void setAnimationCount(int animationCount) {
		this.animationCount = animationCount;
	}
	
	public final void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}
	
	public final void setTileHeight(int tileHeight) {
		this.tileHeight = tileHeight;
	}
	
	public final void setColorCount(int colorCount) {
		this.colorCount = colorCount;
	}
	
	public final void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
	
	public final void setHeight(int height) {
		this.height = height;
	}
	
	public final void setFormat(int format) {
		this.format = format;
	}
	
	public final void setWidth(int width) {
		this.width = width;
	}
	
	public final void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}
	
	public final void setTileWidth(int tileWidth) {
		this.tileWidth = tileWidth;
	}

	public final void setTransparentIndex(int transparentIndex) {
		this.transparentIndex = transparentIndex;
	}
	
}
