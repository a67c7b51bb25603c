package unnamed;

/**
 * Decoder step that reads a value and hands it back to the base decoder.
 *
 * @see DecodeRequest
 */
public final class MapSaver extends BaseDecoder {
	protected MapSaver() {
		super();
	}

	/**
	 * Reads a value and passes it on to the base decoder's write.
	 *
	 * @param request decode request (not used)
	 */
	public final void decode(final DecodeRequest request) {
		int slotIndex = super.read();

		super.write(slotIndex);
	}
}
