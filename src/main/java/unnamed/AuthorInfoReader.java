package unnamed;

/**
 * Reads and logs author information.
 *
 * @see DecodeRequest
 */
public final class AuthorInfoReader extends BaseDecoder {
	/** Class logger for debug output */
	private final Logger logger = Logger.getLogger(super.getClass());

	/**
	 * Read and print author information.
	 *
	 * @param request decode request (not used)
	 */
	public final void decode(final DecodeRequest request) {
		final String[] properties = new String[4];

		/* Read meta-information */
		for (int i = 0; i < properties.length; i++) {
			properties[i] = super.readString();
		}

		/* Print meta-information */
		logger.log("Author      :: " + properties[0]);
		logger.log("Description :: " + properties[1]);
		logger.log("            :: " + properties[2]);
		logger.log("            :: " + properties[3]);
	}
}
