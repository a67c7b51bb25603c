/*
 * Checks the chunk opens with the four bytes FMAP, else fails.
 */
package unnamed;

public final class FmapChunkLoader extends BaseDecoder {

	public final void load(DecodeRequest request) {
		if (!super.readFourCC(4).equals("FMAP")) {
			fail("Chunk does not start with [FMAP]");
		}
	}
}
