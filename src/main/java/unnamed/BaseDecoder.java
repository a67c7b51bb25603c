/*
 * Holds one chunk's name, bytes and read position for a subclass's load, which decodes them into a
 * DecodeRequest. reset must install the chunk first; sequential reads advance the position and
 * throw ChunkException through fail when too few bytes remain, while byteAt reads any index
 * without moving it. Byte order for multi-byte reads comes from one static flag.
 */
package unnamed;

public abstract class BaseDecoder {
	
	private String chunkName;
	private byte[] data;
	private int position;
	
	/**
	 * Static, so setBigEndian affects every decoder and the subclasses that test isBigEndian.
	 */
	private static boolean bigEndian;
	
	public BaseDecoder() {
		this.chunkName = "";
		this.data = new byte[0];
	}
	
	protected static boolean isBigEndian() {
		return bigEndian;
	}
	
	protected final byte byteAt(int index) {
		return data[index];
	}

	public final int getLength() {
		return data.length;
	}
	
	protected final void fail(Object message) {
		throw new ChunkException("Chunk " + this.chunkName + "> <" + message.toString());
	}

	public final String getChunkName() {
		return chunkName;
	}
	
	protected final String readFourCC(int nccs) {
		if (4 > this.remaining()) {
			fail("No more bytes left in Chunk!");
		}
		String s = new String(this.data, this.position, 4);
		this.position += 4;
		return s;
	}

	/**
	 * Each byte is cast straight to char with no charset decoding; the zero terminator is consumed
	 * but not kept, and a missing one ends in fail.
	 */
	protected final String readString() {
		byte terminator = 0;
		byte b;
		StringBuffer sb = new StringBuffer();

		do {
			b = readByte();
			if (b != terminator) { sb.append((char) b); }
		} while(b != terminator);

		return sb.toString();
	}
	
	protected final byte readByte() {
		if (1 > this.remaining()) {
			fail("No more bytes left in Chunk!");
		}
		return this.data[this.position++];
	}
	
	protected final int readUnsignedByte() {
		return (this.readByte() & 0xFF);
	}
	
	protected final short readShort() {
		if (2 > this.remaining()) {
			fail("No more bytes left in Chunk!");
		}
		
		short retval = 0;
		int p = this.position;
		
		// With the flag set the two bytes are swapped in data before the high-first read, giving
		// low-byte-first order.
		if (bigEndian) {
			byte temp;
            temp = data[p];
            data[p] = data[p + 1];
            data[p + 1] = temp;
		}

		while (this.position < p + 2) {
			retval = (short) ((retval << 8) | (this.data[this.position++] & 0xFF));
		}
		return retval;
	}

	protected final int readInt() {
		if (4 > this.remaining()) {
			fail("No more bytes left in Chunk!");
		}

		int r = 0;
		int p = this.position;
		// Bytes 01 02 03 04 give 0x01020304 with the flag clear and 0x04030201 with it set.
		if (bigEndian) {
			byte temp;
            temp = data[p];
            data[p] = data[p + 3];
            data[p + 3] = temp;

            temp = data[p + 1];
            data[p + 1] = data[p + 2];
            data[p + 2] = temp;
		}

		while (this.position < p + 4) {
			r = (r << 8) | (this.data[this.position++] & 0xFF);
		}
		return r;
	}

	protected final void skip(int noOfBytes) {
	    // A negative count throws IllegalArgumentException, not ChunkException.
	    if (noOfBytes < 0) { 
	    	throw new IllegalArgumentException("Input parameter [noOfBytes] can not be less than zero :: lngNoOfBytes=[" + noOfBytes + "]"); 
	    }
	    if (noOfBytes > this.remaining()) {
	    	fail("No more bytes left in Chunk!");
	    }
	    
		this.position += noOfBytes;
	}
	
	public abstract void load(DecodeRequest request);
	
	public final int remaining() {
		return (this.data.length - this.position);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ChunkLoader");
		sb.append(" :: ");
		sb.append("Name=[" + this.chunkName + "]");
		sb.append(", ");
		sb.append("Length=[" + this.data.length + "]");
		
		return sb.toString();
	}
	
	final void reset(String chunkName, byte[] data) {
		if (this.chunkName == null) {
			throw new IllegalArgumentException("Input parameter [chunkyName] was null.");
		}
		if (data == null) {
			throw new IllegalArgumentException("Input parameter [rawChunkyData] was null.");
		}
		// Position restarts at 0 so one decoder can be reused for chunk after chunk.
		this.position = 0;
		this.chunkName = chunkName;
		this.data = data;
	}

	static void setBigEndian(boolean bigEndian) {
		BaseDecoder.bigEndian = bigEndian;
	}
	
}
