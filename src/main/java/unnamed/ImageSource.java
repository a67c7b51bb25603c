/*
 * Looks up an image by name; SpriteAtlas cuts them from one sheet.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface ImageSource {
	
	public abstract Image getImage(String name);

}
