/*
 * Builds one AnimatedBlock per 16-byte record stored backwards from the chunk's end, read by
 * absolute index. Each record holds type, delay and count bytes, then current, start and end
 * offsets into a table of 4-byte frame values.
 */
package unnamed;

public final class AnimationChunkLoader extends BaseDecoder {
	
	private final Logger log = Logger.forClass(super.getClass());
	
	public final void load(DecodeRequest request) {
		int numBlks = 0;

		// 16-byte block records are stored backwards from the end of the chunk, terminated by a -1 byte
		for (int i = super.getLength() - 16; (super.byteAt(i) != (byte) 0xFFFFFFFF); i -= 16)
		{
			numBlks++;
		}

		int factor = 1;
		int shiftLen = 1;
		// Format 0 offsets step 4 bytes per frame and values are divided by scale; other formats
		// step 1 unit per frame.
		if (request.getHeader().getFormat() == 0)
		{
			factor = request.getHeader().getScale();
			shiftLen = 4;
		}
	
		log.info("Reading [" + numBlks + "] AniBlock properties...");
		AnimatedBlock[] anibs = new AnimatedBlock[numBlks];

		int pt = super.getLength() - 16;

		for (int i = 0; (super.byteAt(pt) != (byte)0xFFFFFFFF); )
		{
			AnimatedBlock anib = new AnimatedBlock();

			byte type = super.byteAt(pt);
			ByteCipher.checkRange(type, "type", 0, 9);

			byte delay = super.byteAt(pt + 1);
			ByteCipher.checkMin(delay, "delay", 0);

			byte tt = super.byteAt(pt + 2);
			ByteCipher.checkMin(tt, "count", 0);

			int base = readIntAt(pt + 8);
			int base2 = readIntAt(pt + 12);
			// Example, format 0: base 0x100 and end 0x110 give 16/4 = 4 frames; a current offset
			// of 0x108 gives index 2.
			int animationLength = (base2-base)/shiftLen;
			int[] aniSeq = new int[animationLength];
			int currentFrameIndex = (readIntAt(pt + 4) - base) / shiftLen;

			anib.setFrames(aniSeq);
			// With no frames the allowed range is 0..-1, so any index would throw.
			if (animationLength > 0)
			    anib.setFrameIndex(currentFrameIndex);
			
			if (request.getHeader().getFormat() != 0)
			{
				// Other formats count base in 4-byte words from the chunk start: base 3 makes the
				// first read at (3 << 2) - 4 = 8.
				base = (base << 2) - super.getLength();
			}

			StringBuffer sb = new StringBuffer(animationLength << 2);
			
			for (int j = 0; j < animationLength; j++)
			{
				aniSeq[j] = readIntAt(super.getLength() + base - 4);
				aniSeq[j] = aniSeq[j] / factor;
				base += 4;
				sb.append(aniSeq[j]);
				if (j != (animationLength - 1)) sb.append(", ");
			}

			pt -= 16;
			log.debug("AniBlock [" + i	 + "] sequence = [" + sb + "]");
			anibs[i++] = anib;
		}

		request.setAnimations(anibs);
		// Reads used absolute indices, so this marks the chunk consumed.
		super.skip(super.remaining());
	}
	
	private int readIntAt(int idx)
    {
        byte[] data = new byte[4];
        data[0] = super.byteAt(idx);
        data[1] = super.byteAt(idx + 1);
        data[2] = super.byteAt(idx + 2);
        data[3] = super.byteAt(idx + 3);

        if (BaseDecoder.isBigEndian()) {
            byte temp;
            temp = data[3];
            data[3] = data[0];
            data[0] = temp;

            temp = data[2];
            data[2] = data[1];
            data[1] = temp;
        }
        
        int result = 0;

        for (int i=0; i<4; i++)
           result = (result << 8) | (data[i] & 0xFF);

        return result;
    }
}
