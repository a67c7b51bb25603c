/*
 * Turns the chunk's 3-byte colour entries into opaque ARGB ints stored as the request's cmap,
 * logging them in hex eight per line.
 */
package unnamed;

public final class PaletteChunkLoader extends BaseDecoder {

	private final Logger log = Logger.forClass(super.getClass());
	
	public final void load(DecodeRequest request) {
		// Leftover bytes are ignored: 10 bytes give 3 entries.
		int[] palette = new int[super.remaining()/3];
		
		StringBuffer sb = new StringBuffer();
		
		log.info("Reading " + palette.length + " CMAP entries.");
		
		for (int i = 0; i < palette.length; i++)
        {
            // Bytes 12 34 56, read in that order, give 0xFF123456.
            palette[i] = (255<<24) | ((super.readUnsignedByte() & 0xff)<<16) | ((super.readUnsignedByte() & 0xff) << 8 ) | ((super.readUnsignedByte() & 0xff));
            sb.append("0x");
            sb.append(Integer.toHexString(palette[i]).toUpperCase());
            sb.append(" ");
            
            if ((i+1) % 8 == 0) {
            	log.debug(sb.toString());
            	sb = new StringBuffer();
            }
        }
		
		request.setCmap(palette);
		if (!sb.toString().equals("")) {
			log.debug(sb.toString());
		}
	}
}
