package unnamed;

/**
 * Decodes the frames of an image into ARGB pixel data.
 */
public final class ImageDecoder extends BaseDecoder {

	private final Logger logger = Logger.forClass(getClass());

	public void load(DecodeRequest request) {

		ImageHeader header = request.getHeader();

		int[] palette = request.getCmap();

		// bits per pixel
		int bitDepth = header.getOffsetY();
		// store bitmap frames
		ImageFrame[] frames = new ImageFrame[header.getFrameCount()];
		// alpha channel value
		int int_alpha = 0;
		// color channel values
		int red = 0;
		int green = 0;
		int blue = 0;
		// image bounds
		int width = header.getWidth();
		int height = header.getHeight();

		int transparentValue;

		// For 8-bit data the transparent key is the palette colour at the transparent index. For
		// other depths the header value is compared directly with the combined ARGB pixel.
		if (header.getOffsetY() == 8) {
			transparentValue = palette[header.getTransparentIndex()];
		} else {
			transparentValue = header.getTileHeight();
		}
		logger.info("Reading [" + header.getFrameCount() + "] images...");

		for (int frameIndex = 0; frameIndex < header.getFrameCount(); frameIndex++) {

			// frame pixel data
			int[] imageData = new int[header.getHeight() * header.getWidth()];
			byte[] indexedImageData = new byte[header.getHeight()
					* header.getWidth()];
			// pixel index
			int index = 0;
			// set when the frame has transparent pixels
			boolean bFilled_transparent = false;

			// decode the pixels of the frame
			for (int y = 0; y < width; y++) {
				// Only the pixel count matters here, because pixels are stored in read order
				// through index.
				for (int x = 0; x < height; x++) {

					switch (bitDepth) {

					// read in two bytes C9 CA
					// first byte;
					// 7 6 5 4 3 2 1 0
					// 1 1 0 0 1 0 0 1
					//
					// A R R R R R G G
					// second byte ;
					// 7 6 5 4 3 2 1 0
					// 1 1 0 0 1 0 1 0
					// G G G B B B B B

					case 15: {
						int_alpha = 0xff;
						int src = readUnsignedByte();
						int red_1 = readUnsignedByte();
						// The top bit of the first byte is skipped and alpha is forced opaque. For
						// C9 CA this gives red 0x90, green 0x70, blue 0x50.
						red = (src & 0x7C) << 1;
						green = (src & 0x03) << 6 | (red_1 & 0xE0) >> 2;
						blue = (red_1 & 0x1F) << 3;
						break;
					}

					// expand 16 bit (565) to 24 bit
					case 16: {
						int_alpha = 0xff;
						int src = readUnsignedByte();
						int red_1 = readUnsignedByte();
						// For C9 CA this gives red 0xC8, green 0x38, blue 0x50. Each channel is
						// moved to the top of its byte, so its low bits stay zero.
						red = src & 0xF8;
						green = (src & 0x07) << 5 | (red_1 & 0xE0) >> 3;
						blue = (red_1 & 0x1F) << 3;
						break;
					}

					case 24:
						int_alpha = 0xff;
						red = readUnsignedByte();
						green = readUnsignedByte();
						blue = readUnsignedByte();
						break;

					// 32 bit ARGB
					case 32:
						int_alpha = readUnsignedByte();
						red = readUnsignedByte();
						green = readUnsignedByte();
						blue = readUnsignedByte();
						// transparency comes from the alpha channel
						transparentValue = 0;
						break;

					// 8 bit: palette index
					case 8: {
						int data = readUnsignedByte();
						// use 32 bit values
						int_alpha = palette[data] >>> 24;
						red = (palette[data] >> 16) & 0xff;
						green = (palette[data] >> 8) & 0xff;
						blue = palette[data] & 0xff;
						// keep the palette index
						indexedImageData[index] = (byte) data;
						break;
					}
					}
					// combine channels into ARGB
					int pixel = int_alpha << 24 | red << 16 | green << 8 | blue;
					if (pixel == transparentValue) {
						// make the transparent color fully transparent
						pixel &= 0x00ffffff;
						bFilled_transparent = true;
					}
					// Partly transparent pixels also mark the frame as transparent.
					if (int_alpha != 255) {
						bFilled_transparent = true;
					}
					// add pixels to frame data
					imageData[index++] = pixel;
				}
			}
			// create image frame
			ImageFrame imageFrame = null;

			if (bitDepth == 8) {
				imageFrame = new ImageFrame(imageData, indexedImageData,
						bFilled_transparent);
			} else {
				imageFrame = new ImageFrame(imageData, bFilled_transparent);
			}
			frames[frameIndex] = imageFrame;
		}
		request.setFrames(frames);
	}
}
