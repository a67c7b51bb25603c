/*
 * Reads a height-by-width grid of 16-bit tile values from sequential shorts, decoded per the
 * header's format, then stores it as a MapLayers at an index taken from the chunk name.
 */
package unnamed;

public final class LayerChunkLoader extends BaseDecoder {
	
	public final void load(DecodeRequest request) {
		ImageHeader header = request.getHeader();
		short[][] layers = new short[header.getHeight()][header.getWidth()];

		for (int i = 0; i < header.getHeight(); i++)
		{
			for (int k = 0; k < header.getWidth(); k++)
			{
				short sh = super.readShort();
                if (header.getFormat() == 2) {
                    // run-length: positive count = literal values, negative count = repeated value
                    int val = sh;
                    if (val >= 0x8000)
                        val = val - 0x10000;
                    // Example: counts 3, a, b, c fill three cells; -2, x fills two cells with x. A
                    // count of 0 consumes one value and fills nothing.
                    if (val > 0) {
                        for (; val > 0; val--) {
                            short s = super.readShort();
                            layers[i][k] = s;
                            k++;
                        }
                    }
                    else {
                        short s = super.readShort();
                        for (; val < 0; val++) {
                            layers[i][k] = s;
                            k++;
                        }
                    }
                    // The run left k one past its last cell and the loop adds one more, so step
                    // back.
                    k--;
                }
                else {
                    layers[i][k]=sh;
                    // Format 0 divides by scale, or by 16 when negative; truncation makes -40 give
                    // -2.
                    if (layers[i][k] >= 0) {
                        if (header.getFormat() == 0)
                            layers[i][k] /= header.getScale();
                    }
                    else {
                        if (header.getFormat() == 0)
                            layers[i][k] /= 16;
                    }
                }
			}
		}
	
		int layer = 0;
		if (!super.getChunkName().equals("BODY")) {
			// Other names parse from the fourth character on, so XYZ3 gives layer 3.
			String indexString = super.getChunkName().substring(3);
			try {
				layer = Integer.parseInt(indexString);
			} catch (NumberFormatException nfe) {
				fail("Cannot find Layer index, invalid chunk name :: chunkName=[" + getChunkName() + "]");
			}
		}
		MapLayers mapLayer = new MapLayers(request.getHeader(), layers, request.getSprites(), request.getAnimations());
		if ((layer + 1) > request.getLayers().length) {
			// Example: one existing layer and index 3 give length 4, slots 1 and 2 null.
			MapLayers[] tmpMapLayers = new MapLayers[(layer + 1)];
			System.arraycopy(request.getLayers(), 0, tmpMapLayers, 0, request.getLayers().length);
			request.setLayers(tmpMapLayers);
		}
		request.getLayers()[layer] = mapLayer;
	}
}
