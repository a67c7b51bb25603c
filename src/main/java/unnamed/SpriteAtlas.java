/*
 * Cuts named rectangles out of one sheet image. The constructor parses an atlas text resource into
 * name to x, y, width, height entries, then loads the sheet; getImage crops the stored rectangle.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteAtlas implements ImageSource {
	private Hashtable regions;
	private Image sheet;
	
	public SpriteAtlas(String spriteSheetSource, String spriteAtlasSource) {
		this.regions = new Hashtable();
		loadConfig(spriteAtlasSource);
		try {
			sheet = Image.createImage(spriteSheetSource);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loadConfig(String spriteAtlasSource) {
		StringBuffer buffer = new StringBuffer();
		try {
			InputStream stream = getClass().getResourceAsStream(spriteAtlasSource);
			byte data[] = new byte[50000];
			int read;
			// Reads in 50000-byte pieces, turning each into text on its own.
			while((read = stream.read(data)) != -1)
				buffer.append(new String(data, 0, read));
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// each line: name:x:y:w:h:
		String config = buffer.toString().trim() + "\n";
		// The trim and added newline let the loop end cleanly on the last line. Each field ends at
		// the next colon, so tree:0:16:8:8: stores {0, 16, 8, 8} under tree.
		while(config.indexOf('\n') != -1) {
			int lineEndIdx = config.indexOf('\n');
			String line = config.substring(0, lineEndIdx);
			config = config.substring(lineEndIdx + 1);
			String spriteName = line.substring(0, line.indexOf(':'));
			line = line.substring(line.indexOf(':') + 1);
			int spriteX = Integer.parseInt(line.substring(0, line.indexOf(':')));
			line = line.substring(line.indexOf(':') + 1);
			int spriteY = Integer.parseInt(line.substring(0, line.indexOf(':')));
			line = line.substring(line.indexOf(':') + 1);
			int spriteW = Integer.parseInt(line.substring(0, line.indexOf(':')));
			line = line.substring(line.indexOf(':') + 1);
			int spriteH = Integer.parseInt(line.substring(0, line.indexOf(':')));
			regions.put(spriteName, new int[] { spriteX, spriteY, spriteW, spriteH });
		}
	}
	
	public final Image getImage(String spriteName) {
		// A name missing from the atlas makes get return null and this line throw
		// NullPointerException.
		int spriteH = ((int[]) regions.get(spriteName))[3];
		int spriteW = ((int[]) regions.get(spriteName))[2];
		int spriteY = ((int[]) regions.get(spriteName))[1];
		int spriteX = ((int[]) regions.get(spriteName))[0];
		// Transform 0 crops without rotation or mirroring.
		return Image.createImage(sheet, spriteX, spriteY, spriteW, spriteH, 0);
	}

}
