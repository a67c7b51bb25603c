package unnamed;

/**
 * TEA-style cipher over a 128-bit key, plus static argument checks used across the package.
 */
public class ByteCipher {
	
	private int[] key;
	
	public ByteCipher(byte[] keyBytes) {
		this.key = new int[4];
		if (keyBytes == null) {
			throw new RuntimeException("Invalid key: Key was null");
		}
		if (keyBytes.length < 16) {
			throw new RuntimeException("Invalid key: Length was less than 16 bytes");
		}
		// Key words are little-endian: bytes 00 01 02 03 give 0x03020100. Only the first 16 bytes
		// are used.
		for (int i = 0, j = 0; i < 4; i += 1) {
			this.key[i] = (0xff & keyBytes[j++]) | ((0xff & keyBytes[j++]) << 8) |
			((0xff & keyBytes[j++]) << 16) | ((0xff & keyBytes[j++]) << 24);
		}
	} 
	
	/**
	 * Encrypt data using a TEA-style block cipher.
	 * @param inBytes Plain text data to encrypt.
	 * @return Encrypted data.
	 */
	public final byte[] encrypt(byte[] inBytes) {
		// One length word plus two words per 8-byte block. 10 bytes round up to 2 blocks, giving 5
		// ints and 20 output bytes.
		int[] inUInts = new int[(2 * (inBytes.length / 8 + ((inBytes.length % 8 == 0) ? 0 : 1))) + 1];
		// The plaintext length is kept in clear. Encipher starts at word 1, and decryption uses it
		// to trim padding.
		inUInts[0] = inBytes.length;
		packBytes(inBytes, inUInts, 1);
		return Encipher(inUInts);
	}
	
	/**
	 * Decrypt data using a TEA-style block cipher.
	 * @param inBytes Encrypted data to decrypt.
	 * @return Decrypted data, or null if the input length is invalid.
	 */
	public final byte[] decrypt(byte[] inBytes) {
		// Valid ciphertext is a multiple of 4 bytes with an odd word count: the length word plus
		// pairs. Anything else returns null.
		if ((inBytes.length % 4) != 0) {
			return null;
		}
		if (((inBytes.length / 4) % 2) != 1) {
			return null;
		}
		int[] inUInts = new int[inBytes.length / 4];
		packBytes(inBytes, inUInts, 0);
		return Decipher(inUInts);
	}

	/**
	 * Encipher using a TEA-style block cipher.
	 * @param cnts Unsigned (big endian) 32 bit integer array to encrypt.
	 * @return Enciphered data.
	 */
	private byte[] Encipher(int[] cnts) {
		if (cnts.length % 2 == 1) {
			int y, z, sum;
			for (int i = 1; i < cnts.length; i += 2) {
				sum = 0;
				final int delta = 0x9e3779b9;
				int n = 32;
				y = cnts[i];
				z = cnts[i + 1];
				// 32 rounds, with delta added to sum before each round.
				while (n-- > 0) {
					sum += delta;
					y += (((z << 4) + key[0]) ^ z) + (sum ^ (z >>> 5)) + key[1];
					z += (((y << 4) + key[2]) ^ y) + (sum ^ (y >>> 5)) + key[3];
				}
				cnts[i] = y;
				cnts[i + 1] = z;
			}
		}
		return unpackBytes(cnts, 0, (cnts.length << 2));
	}

	/**
	 * Decipher using a TEA-style block cipher.
	 * @param cnts Unsigned (big endian) 32 bit integer array to decrypt.
	 * @return Decrypted data.
	 */
	private byte[] Decipher(int[] cnts) {
		if (cnts.length % 2 == 1) {
			int y, z, sum;
			for (int i = 1; i < cnts.length; i += 2) {
				final int delta = 0x9e3779b9;
				// 0xC6EF3720 is 32 × delta mod 2^32, the sum after the last encipher round. The
				// rounds can then run backwards.
				sum = 0xc6ef3720;
				int n = 32;
				y = cnts[i];
				z = cnts[i + 1];
				while (n-- > 0) {
					// Undoes z before y, the reverse of the encipher order.
					z -= (((y << 4) + key[2]) ^ y) + (sum ^ (y >>> 5)) + key[3];
					y -= (((z << 4) + key[0]) ^ z) + (sum ^ (z >>> 5)) + key[1];
					sum -= delta;
				}
				cnts[i] = y;
				cnts[i + 1] = z;
			}
		}
		// Skips the length word and keeps only that many bytes. A length larger than the data
		// yields null.
		return unpackBytes(cnts, 1, cnts[0]);
	}

	/**
	 * Convert source bytes to unsigned ints.
	 * @param src The bytes to be converted.
	 * @param dst Where to store the values.
	 * @param dstIdx Index in dst at which to start.
	 */
	private static void packBytes(byte[] src, int[] dst, int dstIdx) {
		// Big-endian packing: 01 02 03 04 becomes 0x01020304. A short final word is filled from
		// the high byte down, and its low bytes stay zero.
		if (dstIdx + (src.length / 4) > dst.length) {
			return;
		}
		dst[dstIdx] = 0;
		int shift = 24;
		int dstI = dstIdx;
		for (int i = 0; i < src.length; i += 1) {
			dst[dstI] = dst[dstI] | (((int) src[i] & 0xFF) << shift);
			if (shift == 0) {
				shift = 24;
				dstI += 1;
				// When src ends exactly on the last word, dstI points past the array. This check
				// stops the write there.
				if (dstI < dst.length) {
					dst[dstI] = 0;
				}
			} else {
				shift -= 8;
			}
		}
	}

	/**
	 * Convert unsigned ints to bytes.
	 * @param src The integer values to be converted.
	 * @param srcIdx Index in src at which to start.
	 * @param lngth The number of bytes to pull out.
	 */
	private static byte[] unpackBytes(int[] src, int srcIdx, int lngth) {
		// Returns null when asked for more bytes than the words hold.
		if (lngth > ((src.length - srcIdx) << 2)) {
			return null;
		}
		int num = 0;
		byte[] dst = new byte[lngth];
		for (int i = 0; i < lngth; i += 1) {
			// The cast keeps only the low 8 bits, so the sign-extending shift does no harm.
			dst[i] = (byte) (src[srcIdx] >> (24 - (num << 3)));
			num += 1;
			if (num == 4) {
				num = 0;
				srcIdx += 1;
			}
		}
		return dst;
	}
	
	private ByteCipher() { /* NOP */ }

	public static void checkNotNull(Object object, String paramName) {
		if (object == null) {
			throw new IllegalArgumentException("Input parameter [" + paramName + "] cannot be null");
		}
	}

	public static void checkMin(int i, String paramName, int min) {
		if (i < min) {
			throw new IllegalArgumentException("Input parameter [" + 
					paramName + " :: " + i + "] was out of bounds - " + paramName + " should be greater than or equal to " + min);
		}
	}

	/**
	 * Both bounds are inclusive.
	 */
	public static void checkRange(int i, String paramName, int min, int max) {
		checkMin(i, paramName, min);
		if (i > max) {
			throw new IllegalArgumentException("Input parameter [" + 
					paramName + " :: " + i + "] was out of bounds - " + paramName + " should be less than or equal to " + max);
		}
	}
	
}
