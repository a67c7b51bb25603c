package unnamed;

/**
 * Container for a tile map layers.
 *
 */
public final class MapLayers {
	private final ImageHeader header;
	private final short[][] layerData;
	private final BlockProperties[] blocks;
	private final AnimatedBlock[] animBlocks;

	private final int width;
	private final int height;

	/**
	 * Creates a new map layer.
	 *
	 * @param header map header for metadata information
	 * @param layerData map data
	 * @param blocks block properties
	 * @param animBlocks animated block list
	 */
	public MapLayers(
		final ImageHeader header,
		final short[][] layerData, final BlockProperties[] blocks,
		final AnimatedBlock[] animBlocks) {

		/* Enforce required properties */
		ByteCipher.checkNotNull(header, "mapHeader");
		ByteCipher.checkNotNull(layerData, "layerData");
		ByteCipher.checkNotNull(blocks, "blocks");
		ByteCipher.checkNotNull(animBlocks, "animBlocks");

		this.header = header;
		this.layerData = layerData;
		this.blocks = blocks;
		this.animBlocks = animBlocks;

		// Width comes from the first row, and every bounds check uses it for all rows. Empty
		// layerData gives a 0 by 0 map, so every position lookup fails its range check.
		if (layerData.length > 0) {
			this.width = layerData[0].length;
		} else {
			this.width = 0;
		}
		this.height = layerData.length;
	}

	/**
	 * Returns the header reference.
	 */
	public final ImageHeader getHeader() {
		return header;
	}

	/**
	 * Returns the map data.
	 */
	public final short[][] getLayerData() {
		return layerData;
	}

	/**
	 * Returns the animated block list.
	 */
	public final AnimatedBlock[] getAnimBlocks() {
		return animBlocks;
	}

	/**
	 * Returns the raw layer value of the given block
	 * (negative values refer to animated blocks).
	 *
	 * @param blockX X position on the map
	 * @param blockY Y position on the map
	 */
	public final int getLayerValue(final int blockX, final int blockY) {
		/* Enforce bounds */
		ByteCipher.checkRange(blockX, "blockX", 0, width - 1);
		ByteCipher.checkRange(blockY, "blockY", 0, height - 1);

		// Data is indexed row first, as [y][x].
		return layerData[blockY][blockX];
	}

	/**
	 * Returns the block (animation aware) at the given position.
	 *
	 * @param blockX X position on the map
	 * @param blockY Y position on the map
	 */
	public final BlockProperties getBlock(final int blockX, final int blockY) {
		/* Enforce bounds */
		ByteCipher.checkRange(blockX, "blockX", 0, width - 1);
		ByteCipher.checkRange(blockY, "blockY", 0, height - 1);

		int blockIndex = layerData[blockY][blockX];

		/* Handle animations */
		if (blockIndex < 0) {
			// Negative values name animated blocks: -1 is animBlocks[0] and -2 is animBlocks[1].
			// That block's current frame index then picks the block properties.
			blockIndex = animBlocks[-blockIndex - 1].getFrameIndex();
		}

		/* Enforce bounds */
		ByteCipher.checkRange(blockIndex, "blockIndex", 0, blocks.length - 1);

		return blocks[blockIndex];
	}

	/**
	 * Returns whether the block at the given position is animated.
	 *
	 * @param blockX X position on the map
	 * @param blockY Y position on the map
	 */
	public final boolean isAnimated(final int blockX, final int blockY) {
		/* Enforce bounds */
		ByteCipher.checkRange(blockX, "blockX", 0, width - 1);
		ByteCipher.checkRange(blockY, "blockY", 0, height - 1);

		// Any negative value counts as animated. Values of 0 and up are plain block indices.
		if (layerData[blockY][blockX] < 0) {
			return true;
		} else {
			return false;
		}
	}
}
