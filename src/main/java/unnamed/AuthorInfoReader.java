package unnamed;

/**
 * Reads and logs author information.
 *
 * @see DecodeRequest
 */
public final class AuthorInfoReader extends BaseDecoder {
	/** Class logger for debug output */
	private final Logger logger = Logger.forClass(super.getClass());

	/**
	 * Read and print author information.
	 *
	 * @param request decode request (not used)
	 */
	public final void load(final DecodeRequest request) {
		// Four strings are read in stream order: author first, then three description lines. That
		// order decides which log label each one gets.
		final String[] properties = new String[4];

		/* Read meta-information */
		for (int i = 0; i < properties.length; i++) {
			properties[i] = super.readString();
		}

		/* Print meta-information */
		logger.debug("Author      :: " + properties[0]);
		logger.debug("Description :: " + properties[1]);
		logger.debug("            :: " + properties[2]);
		logger.debug("            :: " + properties[3]);
	}
}
