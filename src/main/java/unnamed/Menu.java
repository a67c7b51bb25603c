package unnamed;

import java.util.Vector;

import com.rennolix.jbf.GameController;

public final class Menu {

    private String title;
    private String message = "";
    private Vector entries = new Vector();
    private int offsetX = 5;
    private int offsetY = 5;
    private int paddingX = 5;
    private int paddingY = 5;
    private int maxWidth = 50;
    private String alignment = "left";
    private Vector choices = new Vector();
    private Vector activeChoices = new Vector();
    private int selectedIndex = 0;

    private String imagePath;
    private String soundPath;
    private String iconPath;

    public Menu(String title) {
	this.title = title;
    }

    /**
     * @return Returns the title.
     */
    public String getTitle() {
	return title;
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
     * @return Returns the offsetX.
     */
    public int getOffsetX() {
	return offsetX;
    }

    /**
     * @param offsetX
     *            The offsetX to set.
     */
    public void setOffsetX(int offsetX) {
	this.offsetX = offsetX;
    }

    /**
     * @return Returns the offsetY.
     */
    public int getOffsetY() {
	return offsetY;
    }

    /**
     * @param offsetY
     *            The offsetY to set.
     */
    public void setOffsetY(int offsetY) {
	this.offsetY = offsetY;
    }

    /**
     * @param marginX
     *            The paddingX to set.
     */
    public void setPaddingX(int marginX) {
	this.paddingX = marginX;
    }

    /**
     * @return Returns the paddingX.
     */
    public int getPaddingX() {
	return paddingX;
    }

    /**
     * @return Returns the paddingY.
     */
    public int getPaddingY() {
	return paddingY;
    }

    /**
     * @param marginY
     *            The paddingY to set.
     */
    public void setPaddingY(int marginY) {
	this.paddingY = marginY;
    }

    /**
     * @return Returns the maxWidth.
     */
    public int getMaxWidth() {
	return maxWidth;
    }

    /**
     * @param maxWidth
     *            The maxWidth to set.
     */
    public void setMaxWidth(int maxWidth) {
	this.maxWidth = maxWidth;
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

    public void updateChoices(String breed) {
	activeChoices.removeAllElements();
	if (breed == null) {
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		if (element.getSubtitle() == null
			|| GameController.getInstance().gameSettings
				.getSetting(element.getSubtitle()) != null)
		    activeChoices.addElement(element);
	    }
	} else if (breed.equals("check:start")) {
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		if (element.getTitle() != null
			&& element.getTitle().equals("VN:M0"))
		    activeChoices.addElement(element);
	    }
	    message = UpdateChecker.titleCheckStart;
	} else if (breed.equals("check:success:A")) {
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		activeChoices.addElement(element);
	    }
	    message = UpdateChecker.titleCheckSuccessA;
	} else if (breed.equals("check:success:Y")) {
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		if (element.getTitle() != null) {
		    if (element.getTitle().equals("VN:M0")
			    || element.getTitle().equals("GO:download"))
			activeChoices.addElement(element);
		}
	    }
	    message = UpdateChecker.titleCheckSuccessY;
	} else if (breed.equals("check:success:N")) {
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		if (element.getTitle() != null
			&& element.getTitle().equals("VN:M0"))
		    activeChoices.addElement(element);
	    }
	    message = UpdateChecker.titleCheckSuccessN;
	} else if (breed.equals("check:error")) {
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		if (element.getTitle() != null
			&& element.getTitle().equals("VN:M0"))
		    activeChoices.addElement(element);
	    }
	    message = UpdateChecker.titleCheckError;
	} else if (breed.equals("top:start")) {
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		activeChoices.addElement(element);
	    }
	    message = TopScoreTask.statusMessage;
	    String mylast = GameController.getInstance().gameSettings
		    .getSetting("score:mylast");
	    String mytop = GameController.getInstance().gameSettings
		    .getSetting("score:mytop");
	    if (mylast != null) {
		message += ";" + TopScoreTask.lastResult + " : " + mylast;
	    }
	    if (mytop != null) {
		message += ";" + TopScoreTask.lastError + " : " + mytop;
	    }
	    message += ";";
	    for (int top = 1; top <= 10; top++) {
		String topn = GameController.getInstance().gameSettings
			.getSetting("score:top" + top);
		if (topn != null) {
		    message += ";" + topn;
		}
	    }
	} else if (breed.equals("top:error")) {
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		if (element.getTitle() != null
			&& element.getTitle().equals("VN:M0"))
		    activeChoices.addElement(element);
	    }
	    message = TopScoreTask.lastDetail;
	} else if (breed.equals("top:success")) {
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		if (element.getTitle() != null
			&& element.getTitle().equals("VN:M0"))
		    activeChoices.addElement(element);
	    }
	    message = TopScoreTask.statusMessage;
	    String mylast = GameController.getInstance().gameSettings
		    .getSetting("score:mylast");
	    String mytop = GameController.getInstance().gameSettings
		    .getSetting("score:mytop");
	    if (mylast != null) {
		message += ";" + TopScoreTask.lastResult + " : " + mylast;
	    }
	    if (mytop != null) {
		message += ";" + TopScoreTask.lastError + " : " + mytop;
	    }
	    message += ";";
	    for (int top = 1; top <= 10; top++) {
		String topn = GameController.getInstance().gameSettings
			.getSetting("score:top" + top);
		if (topn != null) {
		    message += ";" + topn;
		}
	    }
	} else {
	    for (int i = 0; i < choices.size(); i++) {
		MenuElement element = (MenuElement) choices.elementAt(i);
		activeChoices.addElement(element);
	    }
	}

	if (selectedIndex > activeChoices.size() - 1)
	    selectedIndex = 0;
    }

    public int nextChoice() {
	if (choices.size() == 0)
	    return 0;
	selectedIndex++;
	if (selectedIndex > activeChoices.size() - 1)
	    selectedIndex = 0;

	return selectedIndex;
    }

    public int previousChoice() {
	if (choices.size() == 0)
	    return 0;
	selectedIndex--;
	if (selectedIndex < 0)
	    selectedIndex = activeChoices.size() - 1;

	return selectedIndex;
    }

    public int getSelectedIndex() {
	return selectedIndex;
    }

    /**
     * @return Returns the imagePath.
     */
    public String getImagePath() {
	return imagePath;
    }

    /**
     * @param imagePath
     *            The imagePath to set.
     */
    public void setImagePath(String imagePath) {
	this.imagePath = imagePath;
    }

    /**
     * @return Returns the soundPath.
     */
    public String getSoundPath() {
	return soundPath;
    }

    /**
     * @param soundPath
     *            The soundPath to set.
     */
    public void setSoundPath(String soundPath) {
	this.soundPath = soundPath;
    }

    /**
     * @return Returns the iconPath.
     */
    public String getIconPath() {
	return iconPath;
    }

    /**
     * @param iconPath
     *            The iconPath to set.
     */
    public void setIconPath(String iconPath) {
	this.iconPath = iconPath;
    }
}
