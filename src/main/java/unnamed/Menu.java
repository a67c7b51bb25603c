/*
 * Holds one menu: layout margins, alignment, font and button names, background entries and the
 * full list of choices. updateChoices rebuilds activeChoices from choices according to a status
 * string, and it may replace the message with update-check or score text. nextChoice and
 * previousChoice then move selectedIndex cyclically within activeChoices. The getters for entries
 * and for both choice lists return the live Vectors, so changes made by callers alter the menu
 * itself.
 */
package unnamed;

import java.util.Vector;

import com.rennolix.jbf.GameController;

public final class Menu {

    private String id;
    private String message = "";
    private Vector entries = new Vector();
    private int leftSpace = 5;
    private int topSpace = 5;
    private int rightSpace = 5;
    private int bottomSpace = 5;
    private int titlePadding = 50;
    private String alignment = "left";
    /**
     * Holds every choice added, in insertion order. activeChoices is the filtered subset currently
     * offered, and it is rebuilt on each updateChoices call.
     */
    private Vector choices = new Vector();
    private Vector activeChoices = new Vector();
    /**
     * This is a position in activeChoices, not in choices.
     */
    private int selectedIndex = 0;

    private String font;
    private String button;
    private String buttonSelected;

    public Menu(String id) {
	this.id = id;
    }

    /**
     * @return Returns the id.
     */
    public String getId() {
	return id;
    }

    /**
     * @return Returns the message.
     */
    public String getMessage() {
	return message;
    }

    /**
     * @param message
     *            The message to set.
     */
    public void setMessage(String message) {
	this.message = message;
    }

    /**
     * @return Returns the entries.
     */
    public Vector getEntries() {
	return entries;
    }

    public void addEntry(BackgroundImage entry) {
	entries.addElement(entry);
    }

    /**
     * @return Returns the leftSpace.
     */
    public int getLeftSpace() {
	return leftSpace;
    }

    /**
     * @param leftSpace
     *            The leftSpace to set.
     */
    public void setLeftSpace(int leftSpace) {
	this.leftSpace = leftSpace;
    }

    /**
     * @return Returns the topSpace.
     */
    public int getTopSpace() {
	return topSpace;
    }

    /**
     * @param topSpace
     *            The topSpace to set.
     */
    public void setTopSpace(int topSpace) {
	this.topSpace = topSpace;
    }

    /**
     * @param marginX
     *            The rightSpace to set.
     */
    public void setRightSpace(int marginX) {
	this.rightSpace = marginX;
    }

    /**
     * @return Returns the rightSpace.
     */
    public int getRightSpace() {
	return rightSpace;
    }

    /**
     * @return Returns the bottomSpace.
     */
    public int getBottomSpace() {
	return bottomSpace;
    }

    /**
     * @param marginY
     *            The bottomSpace to set.
     */
    public void setBottomSpace(int marginY) {
	this.bottomSpace = marginY;
    }

    /**
     * @return Returns the titlePadding.
     */
    public int getTitlePadding() {
	return titlePadding;
    }

    /**
     * @param titlePadding
     *            The titlePadding to set.
     */
    public void setTitlePadding(int titlePadding) {
	this.titlePadding = titlePadding;
    }

    /**
     * @return Returns the alignment.
     */
    public String getAlignment() {
	return alignment;
    }

    /**
     * @param alignment
     *            The alignment to set.
     */
    public void setAlignment(String alignment) {
	this.alignment = alignment;
    }

    /**
     * @param choice
     *            The choice to add.
     */
    public void addChoice(MenuElement choice) {
	choices.addElement(choice);
    }

    public Vector getChoices() {
	return choices;
    }

    public Vector getActiveChoices() {
	return activeChoices;
    }

    public void updateChoices(String status) {
	// The active list is cleared first, so choices kept for an earlier status never linger.
	activeChoices.removeAllElements();
	// With no status, a choice is shown if it has no condition, or if gameSettings holds a
	// non-null value under the condition's name.
	if (status == null) {
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		if (element.getCondition() == null
			|| GameController.getInstance().gameSettings
				.getValue(element.getCondition()) != null)
		    activeChoices.addElement(element);
	    }
	} else if (status.equals("check:start")) {
	    // Only choices whose action is exactly "VN:M0" remain. The same filter is used for
	    // check:success:N, check:error, top:error and top:success.
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		if (element.getAction() != null
			&& element.getAction().equals("VN:M0"))
		    activeChoices.addElement(element);
	    }
	    message = UpdateChecker.titleCheckStart;
	} else if (status.equals("check:success:A")) {
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		activeChoices.addElement(element);
	    }
	    message = UpdateChecker.titleCheckSuccessA;
	} else if (status.equals("check:success:Y")) {
	    for (int i = 0; i < choices.size(); i++) {
		// Choices with action "VN:M0" or "GO:download" stay, and choices with a null action are
		// dropped.
		MenuElement element = (MenuElement) choices.elementAt(i);
		if (element.getAction() != null) {
		    if (element.getAction().equals("VN:M0")
			    || element.getAction().equals("GO:download"))
			activeChoices.addElement(element);
		}
	    }
	    message = UpdateChecker.titleCheckSuccessY;
	} else if (status.equals("check:success:N")) {
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		if (element.getAction() != null
			&& element.getAction().equals("VN:M0"))
		    activeChoices.addElement(element);
	    }
	    message = UpdateChecker.titleCheckSuccessN;
	} else if (status.equals("check:error")) {
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		if (element.getAction() != null
			&& element.getAction().equals("VN:M0"))
		    activeChoices.addElement(element);
	    }
	    message = UpdateChecker.titleCheckError;
	} else if (status.equals("top:start")) {
	    // check:success:A and top:start keep every choice, as an unrecognised status does.
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		activeChoices.addElement(element);
	    }
	    message = TopScoreTask.titleScoreStart;
	    String mylast = GameController.getInstance().gameSettings
		    .getValue("score:mylast");
	    String mytop = GameController.getInstance().gameSettings
		    .getValue("score:mytop");
	    // Score lines are joined with semicolons. Say the last score is 120, the top score is 300
	    // and only score:top1 is set. The message is then the start title, the your-score title
	    // with " : 120", the your-top-score title with " : 300", an empty segment, and then the
	    // top1 value.
	    if (mylast != null) {
		message += ";" + TopScoreTask.titleYourScore + " : " + mylast;
	    }
	    if (mytop != null) {
		message += ";" + TopScoreTask.titleYourTopScore + " : " + mytop;
	    }
	    message += ";";
	    // Ranks 1 to 10 are looked up one by one, and a missing rank is skipped without leaving an
	    // empty segment.
	    for (int top = 1; top <= 10; top++) {
		String topn = GameController.getInstance().gameSettings
			.getValue("score:top" + top);
		if (topn != null) {
		    message += ";" + topn;
		}
	    }
	} else if (status.equals("top:error")) {
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		if (element.getAction() != null
			&& element.getAction().equals("VN:M0"))
		    activeChoices.addElement(element);
	    }
	    message = TopScoreTask.titleScoreError;
	} else if (status.equals("top:success")) {
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		if (element.getAction() != null
			&& element.getAction().equals("VN:M0"))
		    activeChoices.addElement(element);
	    }
	    // Builds the same score text as top:start but offers only the "VN:M0" choices.
	    message = TopScoreTask.titleScoreStart;
	    String mylast = GameController.getInstance().gameSettings
		    .getValue("score:mylast");
	    String mytop = GameController.getInstance().gameSettings
		    .getValue("score:mytop");
	    if (mylast != null) {
		message += ";" + TopScoreTask.titleYourScore + " : " + mylast;
	    }
	    if (mytop != null) {
		message += ";" + TopScoreTask.titleYourTopScore + " : " + mytop;
	    }
	    message += ";";
	    for (int top = 1; top <= 10; top++) {
		String topn = GameController.getInstance().gameSettings
			.getValue("score:top" + top);
		if (topn != null) {
		    message += ";" + topn;
		}
	    }
	} else {
	    // A null status and an unrecognised status both leave message as it was.
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		activeChoices.addElement(element);
	    }
	}

	// Keeps the selection valid after filtering. If the active list shrank below the old index,
	// the selection returns to the first item, and an empty list leaves it at 0.
	if (selectedIndex > activeChoices.size() - 1)
	    selectedIndex = 0;
    }

    public int nextChoice() {
	// The guard tests choices, not activeChoices. With choices present but none of them active,
	// the increment wraps straight back to 0.
	if (choices.size() == 0)
	    return 0;
	selectedIndex++;
	// With three active choices, index 2 moves to 3 and is reset to 0.
	if (selectedIndex > activeChoices.size() - 1)
	    selectedIndex = 0;

	return selectedIndex;
    }

    public int previousChoice() {
	if (activeChoices.size() == 0)
	    return 0;
	selectedIndex--;
	// With three active choices, index 0 becomes -1 and then 2.
	if (selectedIndex < 0)
	    selectedIndex = activeChoices.size() - 1;

	return selectedIndex;
    }

    public int getSelectedIndex() {
	return selectedIndex;
    }

    /**
     * @return Returns the font.
     */
    public String getFont() {
	return font;
    }

    /**
     * @param font
     *            The font to set.
     */
    public void setFont(String font) {
	this.font = font;
    }

    /**
     * @return Returns the button.
     */
    public String getButton() {
	return button;
    }

    /**
     * @param button
     *            The button to set.
     */
    public void setButton(String button) {
	this.button = button;
    }

    /**
     * @return Returns the buttonSelected.
     */
    public String getButtonSelected() {
	return buttonSelected;
    }

    /**
     * @param buttonSelected
     *            The buttonSelected to set.
     */
    public void setButtonSelected(String buttonSelected) {
	this.buttonSelected = buttonSelected;
    }
}
