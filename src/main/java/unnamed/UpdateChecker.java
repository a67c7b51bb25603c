/*
 * Runs as a thread that asks each server in serverUrls in turn for version information and reports
 * "check:error", "check:success:A", "check:success:Y" or "check:success:N" to the given menu
 * through updateChoices. The title strings are static and overwritten by MenuConfig when a menu
 * node supplies them; updateUrl and updateNotes are static results left for other code to read
 * after a check.
 */
package unnamed;

import com.rennolix.jbf.GameController;

/**
 * Background thread that asks the version check servers for updates.
 *
 */
public final class UpdateChecker extends Thread {
	public static String titleCheckStart = "";
	public static String titleCheckSuccessA = "";
	public static String titleCheckSuccessY = "";
	public static String titleCheckSuccessN = "";
	public static String titleCheckError = "";

	public static String updateUrl = "";
	public static String updateNotes = "";

	public static String[] serverUrls = new String[] {
		"http://203.0.113.1/",
		"http://203.0.113.2/",
		"http://203.0.113.3/",
		"http://updates.example/"
	};

	/* Involved menu node */
	private final Menu menuNode;

	/**
	 * Creates a new update checker task.
	 */
	public UpdateChecker(Menu menuNode) {
		super();

		this.menuNode = menuNode;
	}

	/**
	 * Queries the servers in turn and reports the result to the menu node.
	 */
	public final void run() {
		Config config = GameController.getInstance().getConfig();
		String data = null, url;

		// The first server that answers without an exception wins; any exception moves on to the
		// next, and data stays null only if every server fails.
		for (int i = 0; i < serverUrls.length; i++) {
			url = serverUrls[i] + "checkversion.jsp?vj=" + config.getJbfVersion() + "&vc=" + config.getCoreVersion() +
				"&vg=" + config.getGameVersion() + "&id=" + config.getGameId() + "&p=" + config.getAppId() +
				"&u=" + config.getAppUrl();

			try {
				data = HttpUtil.fetchUrl(url).trim();
			} catch (Exception e) {
				data = null;
			}

			if (data != null) {
				break;
			}
		}
		
		/* Error */
		if (data == null) {
			menuNode.updateChoices("check:error");
			return;
		}

		/* Handle server response */
		String[] parts = HttpUtil.split(data, '@');

		// The response is split on '@' with the code first, compared case-insensitively; "A" needs
		// url and notes, "Y" only a url, e.g. "Y@x" sets updateUrl to "x". Too few fields throw
		// ArrayIndexOutOfBoundsException, which is caught below and reported as an error.
		try {
			if (parts[0].equalsIgnoreCase("A")) {
				updateUrl = parts[1];
				updateNotes = parts[2];
				menuNode.updateChoices("check:success:A");
			} else if (parts[0].equalsIgnoreCase("Y")) {
				updateUrl = parts[1];
				menuNode.updateChoices("check:success:Y");
			} else if (parts[0].equalsIgnoreCase("N")) {
				menuNode.updateChoices("check:success:N");
			} else {
				menuNode.updateChoices("check:error");
			}
		} catch (Exception e) {
			menuNode.updateChoices("check:error");
			e.printStackTrace();
		}
	}
}
