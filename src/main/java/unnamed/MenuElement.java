/*
 * A menu entry holding string items with a cursor index, plus key, action, condition and separator
 * strings. setValue adds a missing item then moves the cursor to it, and nextItem and previousItem
 * move the cursor with wrap-around. The static helpers pull the text between <key> and </key> tags
 * from a source string.
 */
package unnamed;

import java.util.Vector;

public class MenuElement {
    private String key;
    private String action;
    private String condition;
    private String separator;
    private Vector items;
    private int index;


    public MenuElement(String key){
        this.condition = null;
        this.separator = "-";
        this.items = new Vector();
        this.index = 0;
        this.key = key;
    }

    /**
     * Leaves items null; addItem creates the vector on first use.
     */
    public MenuElement() {}

    final public String getKey() {
        return key;
    }

    final public void setKey(String key) {
        this.key = key;
    }

    /**
     * The current item, or null while the element holds no items.
     */
    final public String getValue() {
        if ((items==null) || (items.size()==0))
            return null;

        return getCurrentItem();
    }

    /**
     * Selects the item v, adding it first if the element does not hold it.
     */
    final public void setValue(String v) {
        // Adding only when absent avoids duplicates; selectItem then picks the first equal item.
        if (items==null || !items.contains(v)) {
            addItem(v);
        }
        selectItem(v);
    }

    /**
     * The first item, or "" while the element holds no items.
     */
    final public String getDefaultValue() {
        if ((items==null) || (items.size()==0))
            return "";

        return (String)items.elementAt(0);
    }

    final public String getAction() {
        return action;
    }

    final public void setAction(String action) {
        this.action = action;
    }

    final public String getCondition() {
        return condition;
    }

    final public void setCondition(String condition) {
        this.condition = condition;
    }

    final public void setSeparator(String separator) {
        this.separator = separator;
    }

    final public String getSeparator() {
        return separator;
    }

    final public void addItem(String item) {
        if (items==null)
            items = new Vector();

        items.addElement(item);
    }

    final public String nextItem() {
        if ((items==null) || (items.size()==0))
            return "NA";

        // Example: with three items, index 2 moves to 0; an empty list returns NA and leaves index
        // alone.
        index++;
        if (index>(items.size()-1))
            index = 0;

        return (String)items.elementAt(index);
    }

    final public String previousItem() {
        if ((items==null) || (items.size()==0))
            return "NA";

        index--;
        // Example: with three items, index 0 moves to 2.
        if (index<0)
            index = items.size()-1;

        return (String)items.elementAt(index);
    }

    final public void selectItem(String key2) {
        // With no equal item the index stays where it was.
        for (int i=0; i<items.size(); i++) {
            if (((String)items.elementAt(i)).equals(key2)) {
                index = i;
                return;
            }
        }
    }

    final public String getCurrentItem() {
        // Expects a non-empty list with index in range; getValue checks for empty first.
        return (String)items.elementAt(index);
    }


    /** Static methods **/
    public static String extractTag(String source, String key) {
        if (source.indexOf("<"+key+">")!=-1) {
            if (source.indexOf("</"+key+">")!=-1) {
                // Uses the first opening and first closing tag: extractTag("<a>hi</a>", "a") gives
                // hi; a missing tag gives an empty string.
                return source.substring(source.indexOf("<"+key+">")+("<"+key+">").length(),source.indexOf("</"+key+">"));
            } else
                return "";
        } else
            return "";
    }


    public static int extractIntTag(String source, String key) {
        if (source.indexOf("<"+key+">")!=-1) {
            if (source.indexOf("</"+key+">")!=-1) {
                String result = source.substring(source.indexOf("<"+key+">")+("<"+key+">").length(),source.indexOf("</"+key+">"));
                try {
                    // Example: <n>12</n> gives 12; non-numeric text or a missing tag gives 0.
                    return Integer.parseInt(result);
                } catch(Exception e) {
                    return 0;
                }
            } else
                return 0;
        } else
            return 0;
    }
}
