package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/** TiledLayer for a map layer.
 *
 */
public final class TiledLayerBuilder {
	private final TiledLayer tiledLayer;
	private final int[] animatedTileIds;
	
	/* Constructs a new tiled layer using a map layer.
	 *
	 * @param layer map layer to build from
	 * @param layerId the layer ID (unused)
	 * @param tileSheetImage tile sheet image
	 * @param doAnimate animation switch (unused)
	 */
	public TiledLayerBuilder(
			final MapLayers layer,
			final int layerId, final Image tileSheetImage, final boolean doAnimate) {

		ByteCipher.checkNotNull(layer, "layer");
		ByteCipher.checkNotNull(tileSheetImage, "tileSheetImage");

		final ImageHeader header = layer.getHeader();

		// Grid size comes from the header, so layerData must fit within header width and height
		// for setCell to accept every cell.
		final int layerColumns = header.getWidth();
		final int layerRows = header.getHeight();
		final int layerBlockWidth = header.getOffsetX();
		final int layerBlockHeight = header.getDepth();

		this.tiledLayer = new TiledLayer(layerColumns, layerRows, tileSheetImage, layerBlockWidth, layerBlockHeight);

		AnimatedBlock[] animBlocks = layer.getAnimBlocks();
		if (animBlocks == null) {
			animBlocks = new AnimatedBlock[0];
		}

		// Slot i holds the TiledLayer id created for animBlocks[i], using that block's current
		// frame as the first tile.
		animatedTileIds = new int[animBlocks.length];

		for (int i = 0; i < animBlocks.length; i++) {
			int animId = this.tiledLayer.createAnimatedTile(animBlocks[i].getFrameIndex());
			animatedTileIds[i] = animId;
		}

		final short[][] layerData = layer.getLayerData();
		for (int y = 0; y < layerData.length; y++) {
			for (int x = 0; x < layerData[y].length; x++) {
				int layerValue;

				if (layer.isAnimated(x, y)) {
					int animIndex = layer.getLayerValue(x, y);
					// Same offset as MapLayers: map value -1 selects animatedTileIds[0].
					layerValue = animatedTileIds[-animIndex - 1];
				} else {
					// Plain cells use layer image 0 of their block as the tile index.
					layerValue = layer.getBlock(x, y).getLayerImage(0);
				}

				this.tiledLayer.setCell(x, y, layerValue);
			}
		}
	}

	/**
	 * Returns the tiled layer reference.
	 */
	public final TiledLayer getTiledLayer() {
		return tiledLayer;
	}
}
