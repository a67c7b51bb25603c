package unnamed;

/**
 * Reads block properties.
 *
 * @see DecodeRequest
 */
public final class BlockReader extends BaseDecoder {
	/** Class logger for debug output */
	private final Logger logger = Logger.forClass(super.getClass());

	/**
	 * Read block properties for a decode request.
	 *
	 * @param request parsed decode request
	 */
	public final void load(final DecodeRequest request) {
		final ImageHeader header = request.getHeader();
		final BlockProperties[] blocks = new BlockProperties[header.getFrameCount()];
		int flags;
		int unitSize = 1;

		/* Determine block properties unit divisor */
		if (header.getFormat() == 0) {
			// Only format 0 divides the layer image values; other formats keep 1, so values pass
			// through unchanged. Example: offsetX 16, depth 16, offsetY 15 gives 16 * 16 * (16 /
			// 8) = 512.
			unitSize = header.getOffsetX() * header.getDepth() * ((header.getOffsetY() + 1) / 8);
		}

		logger.debug("Reading [" + header.getFrameCount() + "] block properties...");

		/* Store block properties */
		for (int i = 0; i < header.getFrameCount(); i++) {
			// Each record has a fixed layout: four shorts, two shorts, two ints, three bytes, then
			// one flag byte. Changing the order misreads every later frame.
			BlockProperties bp = new BlockProperties();

			/* Read main values */
			bp.setLayerImage(0, (super.readShort()) / unitSize);
			bp.setLayerImage(1, (super.readShort()) / unitSize);
			bp.setLayerImage(2, (super.readShort()) / unitSize);
			bp.setLayerImage(3, (super.readShort()) / unitSize);

			/* Read aux values */
			bp.setIndexValue(1, super.readShort());
			bp.setIndexValue(2, super.readShort());
			bp.setIndexValue(3, super.readInt());
			bp.setIndexValue(4, super.readInt());
			bp.setIndexValue(5, super.readByte());
			bp.setIndexValue(6, super.readByte());
			bp.setIndexValue(7, super.readByte());

			/* Read aux flags */
			flags = super.readByte();

			// The low four bits set codes 20, 24, 36 and 40. The high four bits set main flags 0
			// to 3.
			bp.setFlagByCode(20, (flags & 1) != 0);
			bp.setFlagByCode(24, (flags & 2) != 0);
			bp.setFlagByCode(36, (flags & 4) != 0);
			bp.setFlagByCode(40, (flags & 8) != 0);

			/* Read main flags */
			bp.setFlag(0, (flags & 16) != 0);
			bp.setFlag(1, (flags & 32) != 0);
			bp.setFlag(2, (flags & 64) != 0);
			bp.setFlag(3, (flags & 128) != 0);

			blocks[i] = bp;
		}

		request.setSprites(blocks);
	}
}
