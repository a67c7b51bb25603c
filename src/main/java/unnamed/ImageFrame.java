package unnamed;

/**
 * Only checks its arguments and stores nothing. The one-array form passes an empty colour-map
 * array.
 */
public final class ImageFrame {

	public ImageFrame(int[] rawPixelData, boolean hasAlpha) {
		this(rawPixelData, new byte[0], hasAlpha);
	}
	
	public ImageFrame(int[] rawPixelData, byte[] cmapPixelData, boolean hasAlpha) {
		ByteCipher.checkNotNull(rawPixelData, "rawPixelData");
		ByteCipher.checkNotNull(cmapPixelData, "cmapPixelData");
	}
	
}
