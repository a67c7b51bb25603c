package unnamed;

/**
 * Reads block properties.
 *
 * @see DecodeRequest
 */
public final class BlockReader extends BaseDecoder {
	/** Class logger for debug output */
	private final Logger logger = Logger.getLogger(super.getClass());

	/**
	 * Read block properties for a decode request.
	 *
	 * @param request parsed decode request
	 */
	public final void decode(final DecodeRequest request) {
		final ImageHeader header = request.getHeader();
		final BlockProperties[] blocks = new BlockProperties[header.getBlockCount()];
		int flags;
		int unitSize = 1;

		final int parallaxFactor = header.getDefaultValue();

		/* Determine block properties unit divisor */
		if (header.getFormat() == 0) {
			unitSize = header.getTileWidth() * header.getTileHeight() * ((header.getBitDepth() + 1) / 8);
		}

		logger.log("Reading [" + header.getBlockCount() + "] block properties...");

		/* Store block properties */
		for (int i = 0; i < header.getBlockCount(); i++) {
			BlockProperties bp = new BlockProperties();

			/* Read main values */
			bp.setValue(0, (super.readShort()) / unitSize);
			bp.setValue(1, (super.readShort()) / unitSize);
			bp.setValue(2, (super.readShort()) / unitSize);
			bp.setValue(3, (super.readShort()) / unitSize);

			/* Read aux values */
			bp.setAltValue(1, super.readShort());
			bp.setAltValue(2, super.readShort());
			bp.setAltValue(3, super.readInt());
			bp.setAltValue(4, super.readInt());
			bp.setAltValue(5, super.readByte());
			bp.setAltValue(6, super.readByte());
			bp.setAltValue(7, super.readByte());

			/* Read aux flags */
			flags = super.readByte();

			bp.setAltFlag(20, (flags & 1) != 0);
			bp.setAltFlag(24, (flags & 2) != 0);
			bp.setAltFlag(36, (flags & 4) != 0);
			bp.setAltFlag(40, (flags & 8) != 0);

			/* Read main flags */
			bp.setFlag(0, (flags & 16) != 0);
			bp.setFlag(1, (flags & 32) != 0);
			bp.setFlag(2, (flags & 64) != 0);
			bp.setFlag(3, (flags & 128) != 0);

			/* Set default value when applicable */
			if (parallaxFactor >= 0) {
				bp.setFallback(parallaxFactor);
			}

			blocks[i] = bp;
		}

		request.setBlocks(blocks);
	}
}
