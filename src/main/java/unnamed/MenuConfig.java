/*
 * Reads an encrypted menu description, trying "/res/menu.enc" and then "/menu.enc", and parses its
 * tag-delimited text by slicing with indexOf and substring. The constructor reads the intro and
 * sound settings, then hands each of four menu sections to parseNodes. parseNodes builds one Menu
 * per node, fills it with backgrounds and with elements from parseElements and parseElement, and
 * stores it in the shared hashtable by id. Node parsing also overwrites static title strings on
 * UpdateChecker and TopScoreTask, so the last node parsed with a non-empty value decides them.
 */
package unnamed;

import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.GameController;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * Menu configuration reader. Parsed menus are put into the
 * given {@code Hashtable} keyed by their id.
 *
 */
public final class MenuConfig {
	/**
	 * Table supplied by the caller and filled in place; a node whose id is already present
	 * replaces the earlier menu, since Hashtable.put overwrites.
	 */
	private final Hashtable nodes;
	private boolean showIntro;
	private boolean showSoundDialog;
	private String musicPath;

	/**
	 * Initialises a new menu configuration reader.
	 *
	 * @param nodes menu hashtable to write into.
	 */
	public MenuConfig(final Hashtable nodes) {
		this.nodes = nodes;

		// Defaults that stay in effect when the matching section is missing from the file.
		showIntro = true;
		showSoundDialog = false;
		musicPath = "";

		/* Load menu list */
		String data = null;

		// The resource under /res/ is tried first; the root path is read only if that attempt
		// throws.
		try {
			data = HttpUtil.readDecryptedResource("/res/menu.enc");
		} catch (Exception e1) {
			try {
				data = HttpUtil.readDecryptedResource("/menu.enc");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		/* Intro screen is shown unless disabled */
		try {
			// If "<intro_image>" is absent, indexOf gives -1 and substring(-1, ...) throws
			// StringIndexOutOfBoundsException, which the empty catch swallows, so showIntro keeps
			// its default of true.
			String part = data.substring(data.indexOf("<intro_image>"),
				data.indexOf("</intro_image>") + "</intro_image>".length());

			// Any value other than exactly "false", including an empty one, leaves the intro
			// shown.
			showIntro = !MenuElement.extractTag(part, "show").equals("false");
		} catch (StringIndexOutOfBoundsException sioobe) {
		}

		/* Sound dialog and music path */
		try {
			String part = data.substring(data.indexOf("<sound>"), data.indexOf("</sound>") + "</sound>".length());

			// Only exactly "true" turns the dialog on; unlike the intro setting, the default here
			// is off.
			showSoundDialog = MenuElement.extractTag(part, "show_sound_dialog").equals("true");
			musicPath = MenuElement.extractTag(part, "music_path");
		} catch (StringIndexOutOfBoundsException sioobe) {
		}

		/* Main menu */
		this.parseNodes(data.substring(data.indexOf("<main_menu>"), data.indexOf("</main_menu>") + "</main_menu>".length()));

		/* Pause menu */
		this.parseNodes(data.substring(data.indexOf("<pause_menu>"), data.indexOf("</pause_menu>") + "</pause_menu>".length()));
		// Sections are parsed in the order main, pause, update, top score, which decides which
		// node's static titles win; like the main and pause calls, nothing is caught here, so a
		// missing section ends the constructor with an exception.
		this.parseNodes(data.substring(data.indexOf("<update_menu>"), data.indexOf("</update_menu>") + "</update_menu>".length()));
		this.parseNodes(data.substring(data.indexOf("<top_score>"), data.indexOf("</top_score>") + "</top_score>".length()));
	}

	/**
	 * Returns whether an intro image should be shown.
	 */
	public final boolean isShowIntro() {
		return showIntro;
	}

	/**
	 * Returns whether sound dialog should be shown.
	 */
	public final boolean isShowSoundDialog() {
		return showSoundDialog;
	}

	/**
	 * Returns the path to the music file.
	 */
	public final String getMusicPath() {
		return musicPath;
	}

	/**
	 * Parses menu nodes in the given {@code String} and adds
	 * them to the given menu hashtable.
	 *
	 * @param data menu xml section data
	 */
	private void parseNodes(final String data) {
		String part;

		String rawData = data;
		// Each pass slices from the first "<node>" to the end of the first "</node>", then drops
		// everything through that closing tag, so the loop ends once no "</node>" is left and text
		// between nodes is ignored.
		while (rawData.indexOf("</node>") != -1) {
			part = rawData.substring(rawData.indexOf("<node>"), rawData.indexOf("</node>") + "</node>".length());

			/* Parse node properties */
			String nodeId = MenuElement.extractTag(part, "id");
			String nodeTitle = MenuElement.extractTag(part, "title");
			int nodeTitlePadding = MenuElement.extractIntTag(part, "title_padding");
			int nodeLeftSpace = MenuElement.extractIntTag(part, "left_space");
			int nodeRightSpace = MenuElement.extractIntTag(part, "right_space");
			int nodeTopSpace = MenuElement.extractIntTag(part, "top_space");
			int nodeBottomSpace = MenuElement.extractIntTag(part, "bottom_space");
			String nodeTextAlign = MenuElement.extractTag(part, "align");
			String nodeFont = MenuElement.extractTag(part, "font");
			String nodeButton = MenuElement.extractTag(part, "button");
			String nodeButtonSelected = MenuElement.extractTag(part, "button_selected");

			Menu menu = new Menu(nodeId);

			/* Parse node backgrounds */
			BackgroundImage bg;
			// Every node needs a <backgrounds> block; without it indexOf returns -1 and this
			// substring throws out of parseNodes.
			String backgrounds = part.substring(part.indexOf("<backgrounds>"), part.indexOf("</backgrounds>") + "</backgrounds>".length());
			String backgroundPart, backgroundPath, backgroundAlignH, backgroundAlignV;
			int backgroundX, backgroundY;

			String rawBackgrounds = backgrounds;
			Vector backgroundList = new Vector();
			// Same slice-and-advance scheme as the node loop: for two <background> blocks, the
			// first pass takes the first block and the cut leaves the second for the next pass.
			while (rawBackgrounds.indexOf("</background>") != -1) {
				backgroundPart = rawBackgrounds.substring(rawBackgrounds.indexOf("<background>"), rawBackgrounds.indexOf("</background>") + "</background>".length());

				/* Parse background properties */
				backgroundPath = MenuElement.extractTag(backgroundPart, "path");
				backgroundX = MenuElement.extractIntTag(backgroundPart, "x");
				backgroundY = MenuElement.extractIntTag(backgroundPart, "y");
				backgroundAlignH = MenuElement.extractTag(backgroundPart, "alignh");
				backgroundAlignV = MenuElement.extractTag(backgroundPart, "alignv");

				bg = new BackgroundImage(backgroundPath);
				bg.setX(backgroundX);
				bg.setY(backgroundY);

				/* Align horizontally */
				if (!backgroundAlignH.equals("")) {
					if (backgroundAlignH.equals("left")) {
						bg.setHorizontalAlign(Graphics.LEFT);
					} else if (backgroundAlignH.equals("right")) {
						bg.setHorizontalAlign(Graphics.RIGHT);
					} else {
						bg.setHorizontalAlign(Graphics.HCENTER);
					}
				}

				/* Align vertically */
				if (!backgroundAlignV.equals("")) {
					if (backgroundAlignV.equals("top")) {
						bg.setVerticalAlign(Graphics.TOP);
					} else if (backgroundAlignV.equals("bottom")) {
						bg.setVerticalAlign(Graphics.BOTTOM);
					} else {
						bg.setVerticalAlign(Graphics.VCENTER);
					}
				}

				backgroundList.addElement(bg);

				rawBackgrounds = rawBackgrounds.substring(rawBackgrounds.indexOf("</background>") + "</background>".length());
			}

			/* Pre-cache background images */
			for (int i = 0; i < backgroundList.size(); i++) {
				// Backgrounds are collected first and only then sent, path by path, to the
				// controller as GameCommands and added to the menu, keeping file order.
				bg = (BackgroundImage)backgroundList.elementAt(i);

				GameController.getInstance().handleCommand(new GameCommand(this, bg.getPath()));
				menu.addEntry(bg);
			}

			menu.setMessage(nodeTitle);
			menu.setTitlePadding(nodeTitlePadding);
			menu.setLeftSpace(nodeLeftSpace);
			menu.setRightSpace(nodeRightSpace);
			menu.setTopSpace(nodeTopSpace);
			menu.setBottomSpace(nodeBottomSpace);
			menu.setAlignment(nodeTextAlign);
			menu.setFont(nodeFont);
			// Both button image names are stored on the menu and also sent to the controller as
			// commands, the normal one before the selected one.
			menu.setButton(nodeButton);
			menu.setButtonSelected(nodeButtonSelected);

			/* Pre-cache buttons */
			GameController.getInstance().handleCommand(new GameCommand(this, nodeButton));
			GameController.getInstance().handleCommand(new GameCommand(this, nodeButtonSelected));

			/* Parse menu elements */
			String elementsPart = part.substring(part.indexOf("<elements>"), part.indexOf("</elements>") + "</elements>".length());
			// Elements come back in document order, so the menu's choices follow the file.
			Vector elements = parseElements(elementsPart);
			for (int i = 0; i < elements.size(); i++) {
				menu.addChoice((MenuElement)elements.elementAt(i));
			}

			/* Parse update title */
			String titleStart = MenuElement.extractTag(part, "title_check_start");
			String titleSuccessA = MenuElement.extractTag(part, "title_check_success_a");
			String titleSuccessY = MenuElement.extractTag(part, "title_check_success_y");
			String titleSuccessN = MenuElement.extractTag(part, "title_check_success_n");
			String titleError = MenuElement.extractTag(part, "title_check_error");

			// Any node may carry these update-check titles; only non-empty values overwrite the
			// static fields, so a later node overrides an earlier one and a node without them
			// keeps what came before.
			if (!titleStart.equals("")) {
				UpdateChecker.titleCheckStart = titleStart;
			}
			if (!titleSuccessA.equals("")) {
				UpdateChecker.titleCheckSuccessA = titleSuccessA;
			}
			if (!titleSuccessY.equals("")) {
				UpdateChecker.titleCheckSuccessY = titleSuccessY;
			}
			if (!titleSuccessN.equals("")) {
				UpdateChecker.titleCheckSuccessN = titleSuccessN;
			}
			if (!titleError.equals("")) {
				UpdateChecker.titleCheckError = titleError;
			}

			/* Parse score titles */
			String scoreTitleStart = MenuElement.extractTag(part, "title_score_start");
			String scoreTitleResultYourScore = MenuElement.extractTag(part, "title_your_score");
			String scoreTitleResultYourTopScore = MenuElement.extractTag(part, "title_your_top_score");
			String scoreTitleResultTopScores = MenuElement.extractTag(part, "title_top_scores");
			String scoreTitleError = MenuElement.extractTag(part, "title_score_error");

			/* Parse max top score to show */
			String scoreMaxTop = MenuElement.extractTag(part, "max_top");

			// Same rule for the score titles; max_top is kept as raw text, not parsed to a number.
			if (!scoreTitleStart.equals("")) {
				TopScoreTask.titleScoreStart = scoreTitleStart;
			}
			if (!scoreTitleResultYourScore.equals("")) {
				TopScoreTask.titleYourScore = scoreTitleResultYourScore;
			}
			if (!scoreTitleResultYourTopScore.equals("")) {
				TopScoreTask.titleYourTopScore = scoreTitleResultYourTopScore;
			}
			if (!scoreTitleResultTopScores.equals("")) {
			}
			if (!scoreTitleError.equals("")) {
				TopScoreTask.titleScoreError = scoreTitleError;
			}
			if (!scoreMaxTop.equals("")) {
				TopScoreTask.maxTop = scoreMaxTop;
			}

			/* Commit menu */
			nodes.put(menu.getId(), menu);

			/* Set next index */
			rawData = rawData.substring(rawData.indexOf("</node>") + "</node>".length());
		}
	}

	/**
	 * Parses menu elements from the given XML node.
	 *
	 * @param data XMl node containing the elements
	 *
	 * @return parsed menu elements
	 */
	private static Vector parseElements(final String data) {
		String part;
		MenuElement element;

		String rawData = data;
		Vector elements = new Vector();
		// Same slice-and-advance scheme as parseNodes, each element block being parsed on its own.
		while (rawData.indexOf("</element>") != -1) {
			part = rawData.substring(rawData.indexOf("<element>"), rawData.indexOf("</element>") + "</element>".length());
			element = parseElement(part);

			elements.addElement(element);
			rawData = rawData.substring(rawData.indexOf("</element>") + "</element>".length());
		}

		return elements;
	}

	/**
	 * Parses a single menu element from the given XML node.
	 *
	 * @param data XML node containing the element
	 *
	 * @return parsed menu element
	 */
	private static MenuElement parseElement(final String data) {
		int lastIndex = 0;
		String part = data;
		String[] options;
		MenuElement element;

		String action = MenuElement.extractTag(part, "action");
		String title = MenuElement.extractTag(part, "title");
		String condition = MenuElement.extractTag(part, "condition");
		String key = MenuElement.extractTag(part, "key");

		/* Parse option values from raw data string */
		String tag = "option";
		// Options are collected by taking the text between the first <option> and first </option>
		// and cutting past that closing tag; "<option>A</option><option>B</option>" yields {"A",
		// "B"}, and without both tags the result is an empty array.
		if (data.indexOf("<" + tag + ">") != -1 && part.indexOf("</" + tag + ">") != -1) {
			Vector rawOptions = new Vector();

			while (part.indexOf("</" + tag + ">") != -1) {
				rawOptions.addElement(part.substring(part.indexOf("<" + tag + ">") + ("<" + tag + ">").length(), part.indexOf("</" + tag + ">")));
				lastIndex = part.indexOf("</" + tag + ">") + ("</" + tag + ">").length();

				part = part.substring(lastIndex);
			}

			options = new String[rawOptions.size()];
			for (int i = 0; i < rawOptions.size(); i++) {
				// Concatenating with "" turns each Vector entry into a String.
				options[i] = "" + rawOptions.elementAt(i);
			}
		} else {
			options = new String[] {};
		}

		/* Parse element properties */
		element = new MenuElement(title);
		if (!action.equals("")) {
			element.setAction(action);
		} else {
			/* Try no-edit version of action property */
			action = MenuElement.extractTag(data, "action_noedit");

			if (!action.equals("")) {
				element.setAction(action);
			}
		}
		// An empty condition or key leaves the element's own default untouched.
		if (!condition.equals("")) {
			element.setCondition(condition);
		}
		if (!key.equals("")) {
			element.setKey(key);
		}

		/* Add options */
		if (options.length > 0) {
			for (int i = 0; i < options.length; i++) {
				element.addItem(options[i]);
			}
		}

		return element;
	}
}
