package unnamed;

/**
 * Block values (indices 1 through 7) and flags (indices 0 through 7).
 */
public final class BlockValues {
	/**
	 * Values are stored at index - 1, so index 1 is slot 0. Flags use their index directly.
	 */
	private int[] values;
	private boolean[] flags;

	/**
	 * Creates a new block value list.
	 */
	public BlockValues() {
		values = new int[7];
		flags = new boolean[8];
	}

	/**
	 * Sets the i-th block value.
	 *
	 * @param index index of the value (1 through 7)
	 * @param value value to store
	 */
	public final void setValue(final int index, final int value) {
		ByteCipher.checkRange(index, "index", 1, 7);
		values[index - 1] = value;
	}

	/**
	 * Returns the value at a certain index.
	 *
	 * @param index index to return
	 *
	 * @return integer value at the given index
	 */
	public final int getValue(final int index) {
		// Same bounds as setValue, 1 through 7. Both 0 and 8 throw IllegalArgumentException.
		if (index <= 0 || index > 7) {
			throw new IllegalArgumentException("Input parameter [index :: " + index + "] was out of bounds :: "
				+ 1 + " >= index =< " + 7);
		} else {
			return values[index - 1];
		}
	}

	/**
	 * Sets the i-th block flag.
	 *
	 * @param index index of the flag (0 through 7)
	 * @param value flag value to store
	 */
	public final void setFlag(final int index, final boolean value) {
		ByteCipher.checkRange(index, "flag", 0, 7);
		flags[index] = value;
	}
}
