package unnamed;

/**
 * One decoded frame: keeps its ARGB pixels. The one-array form passes an empty colour-map array.
 */
public final class ImageFrame {

	private final int[] pixels;

	public ImageFrame(int[] rawPixelData, boolean hasAlpha) {
		this(rawPixelData, new byte[0], hasAlpha);
	}
	
	public ImageFrame(int[] rawPixelData, byte[] cmapPixelData, boolean hasAlpha) {
		ByteCipher.checkNotNull(rawPixelData, "rawPixelData");
		ByteCipher.checkNotNull(cmapPixelData, "cmapPixelData");
		this.pixels = rawPixelData;
	}

	public final int[] getPixels() {
		return pixels;
	}
	
}
