/*
 * Shared result that chunk loaders fill in turn: the header they read and change, then palette,
 * animations, sprites and indexed map layers. Getters hand back the stored arrays.
 */
package unnamed;

public final class DecodeRequest {
	
	private ImageHeader header;
	private MapLayers[] layers;
	private BlockProperties[] sprites;
	private AnimatedBlock[] animations;
	private int[] cmap;
	private String[] names;
	private ImageFrame[] frames;
	private BlockValues[] objects;
	
	/**
	 * Arrays start empty rather than null, so loaders can read lengths before any chunk sets them.
	 * names, frames and objects stay null until their chunks are read.
	 */
	public DecodeRequest() {
		// The header is built here and has no setter, so loaders update this one object in place.
		this.header = new ImageHeader();
		this.layers = new MapLayers[0];
		this.sprites = new BlockProperties[0];
		// LayerChunkLoader reads animations and sprites when it builds a layer, so these must be
		// set earlier to take part.
		this.animations = new AnimatedBlock[0];
		this.cmap = new int[0];
	}
	
	public final ImageHeader getHeader() {
		return header;
	}
	
	public final MapLayers[] getLayers() {
		return layers;
	}
	
	public final BlockProperties[] getSprites() {
		return sprites;
	}
	
	public final AnimatedBlock[] getAnimations() {
		return animations;
	}
	
	public final int[] getCmap() {
		return cmap;
	}
	
	public final void setLayers(MapLayers[] layers) {
		// LayerChunkLoader swaps in a longer array for a higher layer index; unfilled slots stay
		// null.
		this.layers = layers;
	}
	
	public final void setAnimations(AnimatedBlock[] animations) {
		this.animations = animations;
	}
	
	public final void setSprites(BlockProperties[] sprites) {
		this.sprites = sprites;
	}
	
	public final void setCmap(int[] cmap) {
		this.cmap = cmap;
	}
	
	public final void setNames(String[] names) {
		this.names = names;
	}

	public final ImageFrame[] getFrames() {
		return frames;
	}

	public final void setFrames(ImageFrame[] frames) {
		this.frames = frames;
	}

	public final BlockValues[] getObjects() {
		return objects;
	}

	public final void setObjects(BlockValues[] objects) {
		this.objects = objects;
	}

}
