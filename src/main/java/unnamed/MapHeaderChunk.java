/*
 * Decodes a map header chunk. It checks the version and the map type, reads ten 16-bit dimensions
 * and counts, then reads two optional trailing groups only when enough bytes remain, so shorter
 * headers still load with defaults. The values are logged and copied into the request's
 * ImageHeader.
 */
package unnamed;

public final class MapHeaderChunk extends BaseDecoder {
    private final Logger log = Logger.forClass(getClass());

    public final void load(DecodeRequest request) {
	byte version_major = readByte();
	byte version_minor = readByte();
	// Only the major version is checked, and any minor number is accepted when the major is 0 or
	// 1.
	if (version_major > 1)
	    fail("Map version is unsupported :: version=[" + version_major + "."
		    + version_minor + "]");

	boolean lsb = readByte() == 1;
	// The byte-order setting is made before any shorts are read, so every 16-bit field that
	// follows is read with it.
	BaseDecoder.setBigEndian(lsb);

	byte map_type = readByte();
	if (map_type > 3)
	    fail("Map type is unsupported :: type=[" + map_type + "]");

	short map_width = readShort();
	short map_height = readShort();
	short reserved1 = readShort();
	short reserved2 = readShort();
	short block_width = readShort();
	short block_height = readShort();
	short colour_depth = readShort();
	short block_size = readShort();
	short block_count = readShort();
	short images_count = readShort();

	int ckey_8bit = 0;
	int ckey_red = 0;
	int ckey_green = 0;
	int ckey_blue = 0;
	// The colour key is read only if at least four bytes remain. Otherwise all four components
	// stay 0.
	if (remaining() >= 4) {
	    ckey_8bit = readUnsignedByte();
	    ckey_red = readUnsignedByte();
	    ckey_green = readUnsignedByte();
	    ckey_blue = readUnsignedByte();
	}

	short block_gap_x = block_width;
	short block_gap_y = block_height;
	short stagger_x = 0;
	short stagger_y = 0;
	short cMask = -1;
	short cRes = -1;
	// Without this 12-byte group, the block gaps equal the block size, both staggers are 0 and
	// both click fields are -1.
	if (remaining() >= 12) {
	    block_gap_x = readShort();
	    block_gap_y = readShort();
	    stagger_x = readShort();
	    stagger_y = readShort();
	    cMask = readShort();
	    cRes = readShort();
	}

	log.debug("FMP Version     = [" + version_major + "." + version_minor
		+ "]");
	log.debug("LSB             = [" + lsb + "]");
	log.debug("Map Type        = [" + map_type + "]");
	log.debug("Map Width       = [" + map_width + "]");
	log.debug("Map Height      = [" + map_height + "]");
	log.debug("Reserved 1      = [" + reserved1 + "]");
	log.debug("Reserved 2      = [" + reserved2 + "]");
	log.debug("Block Width     = [" + block_width + "]");
	log.debug("Block Height    = [" + block_height + "]");
	log.debug("Colour Depth    = [" + colour_depth + "]");
	log.debug("Block Size      = [" + block_size + "]");
	log.debug("No. Of Blocks   = [" + block_count + "]");
	log.debug("No. Of Images   = [" + images_count + "]");
	log.debug("CKey 8 Bit      = [" + ckey_8bit + "]");
	log.debug("CKey Red        = [" + ckey_red + "]");
	log.debug("CKey Green      = [" + ckey_green + "]");
	log.debug("CKey Blue       = [" + ckey_blue + "]");
	log.debug("Block Gap X     = [" + block_gap_x + "]");
	log.debug("Block Gap Y     = [" + block_gap_y + "]");
	log.debug("Block Stagger X = [" + stagger_x + "]");
	log.debug("Block Stagger Y = [" + stagger_y + "]");
	log.debug("Click Mask      = [" + cMask + "]");
	log.debug("Pillars         = [" + cRes + "]");

	ImageHeader header = request.getHeader();
	header.setFormat(map_type);
	header.setWidth(map_width);
	header.setHeight(map_height);
	header.setOffsetX(block_width);
	header.setDepth(block_height);
	header.setOffsetY(colour_depth);
	header.setScale(block_size);
	header.setFrameCount(block_count);
	header.setTileWidth(images_count);
	header.setColorCount(ckey_8bit);
	// The colour key is packed as opaque ARGB: red 255, green 0 and blue 255 give 0xFFFF00FF.
	header.setTileHeight((0xFF000000) | (ckey_red << 16) | (ckey_green << 8)
		| ckey_blue);
	header.setSpriteCount(stagger_x);
	header.setAnimationCount(stagger_y);
    }
}
