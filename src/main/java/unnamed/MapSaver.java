package unnamed;

/**
 * Loader for a chunk that no loader is registered for: its bytes are left unread, and MapLoader
 * skips them.
 *
 * @see DecodeRequest
 */
public final class MapSaver extends BaseDecoder {
	/**
	 * Protected on a final class, so only code in this package can create it.
	 */
	protected MapSaver() {
		super();
	}

	/**
	 * Reads nothing.
	 *
	 * @param request decode request (not used)
	 */
	public final void load(final DecodeRequest request) {
	}
}
