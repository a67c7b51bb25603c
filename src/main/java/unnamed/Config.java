/*
 * Reads an encrypted configuration resource once, at construction, and takes the game id and
 * version tags from it. It also builds a table of font descriptions keyed by name. A font object
 * is built only when getFont asks for it, and it stays cached in loadedFonts until clearFontCache
 * empties that cache.
 */
package unnamed;

import java.util.Hashtable;

public final class Config {

    private String appId;
    private String appUrl;
    private String gameId;
    private String jbfVersion;
    private String coreVersion;
    private String gameVersion;
    private Hashtable fonts = new Hashtable();
    private Hashtable loadedFonts = new Hashtable();

    public Config(String appId, String appUrl) {
	this.appId = appId;
	this.appUrl = appUrl;
	loadConfig();
    }

    private void loadConfig() {

	String config = null;
	try {

	    // The resource is tried under /res first, and any exception there falls back to the root
	    // path.
	    config = HttpUtil.readDecryptedResource("/res/config.enc");

	} catch (Exception e) {
	    try {

		config = HttpUtil.readDecryptedResource("/config.enc");

	    } catch (Exception e1) {
		e1.printStackTrace();
	    }

	}

	// Game settings
	gameId = MenuElement.extractTag(config, "game_id");
	MenuElement.extractTag(config, "resolution");
	jbfVersion = MenuElement.extractTag(config, "jbf_version");
	coreVersion = MenuElement.extractTag(config, "core_version");
	gameVersion = MenuElement.extractTag(config, "game_version");

	// Fonts initialization
	while (config.indexOf("</font>") != -1) {
	    String text = config.substring(config.indexOf("<font>"), config
		    .indexOf("</font>")
		    + "</font>".length());
	    ResourceEntry r = new ResourceEntry();

	    r.name = MenuElement.extractTag(text, "name");
	    r.type = MenuElement.extractTag(text, "type");
	    r.pngFile = MenuElement.extractTag(text, "png_file");
	    r.indexFile = MenuElement.extractTag(text, "index_file");

	    fonts.put(r.name, r);
	    config = config.substring(config.indexOf("</font>")
		    + "</font>".length());

	}
    }

    private void loadFont(String name) {
	ResourceEntry resourceEntry = (ResourceEntry) fonts.get(name);

	if (resourceEntry == null)
	    throw new NullPointerException("Font doesn't exits.");

	// A type of HEX, in any letter case, builds a BitmapFont. Every other type builds a
	// SpriteAtlas from the same two files.
	if (resourceEntry.type.equalsIgnoreCase("HEX")) {
	    loadedFonts.put(name, new BitmapFont(resourceEntry.pngFile,
		    resourceEntry.indexFile));
	} else {
	    loadedFonts.put(name, new SpriteAtlas(resourceEntry.pngFile,
		    resourceEntry.indexFile));
	}
    }

    /**
     * @return Returns the appId.
     */
    public String getAppId() {
	return appId;
    }

    /**
     * @return Returns the appUrl.
     */
    public String getAppUrl() {
	return appUrl;
    }

    /**
     * @return Returns the gameId.
     */
    public String getGameId() {
	return gameId;
    }

    /**
     * @return Returns the coreVersion.
     */
    public String getCoreVersion() {
	return coreVersion;
    }

    /**
     * @return Returns the gameVersion.
     */
    public String getGameVersion() {
	return gameVersion;
    }

    /**
     * @return Returns the jbfVersion.
     */
    public String getJbfVersion() {
	return jbfVersion;
    }

    public ImageSource getFont(String title) {

	if (!loadedFonts.containsKey(title)) {
	    try {
		loadFont(title);
	    } catch (NullPointerException e) {
		// An unknown name, signalled by loadFont's own NullPointerException, falls back to
		// whichever entry the fonts enumeration yields first. With no fonts at all, nextElement
		// throws NoSuchElementException. The font is cached under the fallback name, so each later
		// call with the unknown name repeats this lookup.
		title = ((ResourceEntry) fonts.elements().nextElement()).name;
		loadFont(title);
	    }
	}

	return (ImageSource) loadedFonts.get(title);
    }

    public void clearFontCache() {
	loadedFonts.clear();
    }
}
