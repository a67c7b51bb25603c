package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Renders a string by copying glyph rectangles from one sheet into a single-row image. Glyphs are
 * keyed by the uppercase hex code of the character, such as "41" for 'A', and '?' ("3F") must be
 * in the map because it is the fallback.
 */
public final class BitmapFont implements ImageSource {

	private Hashtable glyphTable = new Hashtable();

	private String[] charCodes;

	private int charCount; // number of characters

	private int totalWidth = 0; // total pixel count of the rendered text

	private int rowWidth = 0; // row width in pixels

	private int glyphHeight; // character glyph height

	private Image sheetImage;

	// Read encoded map
	private void parseGlyphMap(String path) {

		// File format ;
		// HEXSYMBOL:X:Y:WIDTH:HEIGHT:\n
		// separator ':'
		// line separator '\n'
		//
		// uses HEX values of UTF code.

		StringBuffer strData = new StringBuffer();
		try {
			InputStream is = this.getClass().getResourceAsStream(path);
			byte[] buff = new byte[50000];
			int read;
			while ((read = is.read(buff)) != -1) {
				strData.append(new String(buff, 0, read));
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// get char map data
		String mapData = strData.toString().trim();
		// add last end-line char
		mapData = new StringBuffer().append(mapData).append("\n").toString();
		// parse each line into a glyph record
		while (mapData.indexOf('\n') != -1) {
			int newLineCursor = mapData.indexOf('\n');
			String lineData = mapData.substring(0, newLineCursor);
			mapData = mapData.substring(newLineCursor + 1);

			String hex = lineData.substring(0, lineData.indexOf(':'));
			lineData = lineData.substring(lineData.indexOf(':') + 1);
			int x = Integer.parseInt(lineData.substring(0, lineData
					.indexOf(':')));
			lineData = lineData.substring(lineData.indexOf(':') + 1);
			int y = Integer.parseInt(lineData.substring(0, lineData
					.indexOf(':')));
			lineData = lineData.substring(lineData.indexOf(':') + 1);
			int w = Integer.parseInt(lineData.substring(0, lineData
					.indexOf(':')));
			lineData = lineData.substring(lineData.indexOf(':') + 1);
			// HEIGHT must also be followed by ':'. Whatever comes after that last ':', such as the
			// '\r' of CRLF line ends, is dropped.
			int h = Integer.parseInt(lineData.substring(0, lineData
					.indexOf(':')));
			// put new glyph record in to storage
			glyphTable.put(hex, new int[] { x, y, w, h });
		}
	}

	/**
	 * The glyph map is parsed before the sheet loads. If the image fails to load, the error is
	 * only printed and sheetImage stays null.
	 */
	public BitmapFont(String fontImageSourcePath, String fontGlyphTableSource) {
		parseGlyphMap(fontGlyphTableSource);
		try {
			sheetImage = Image.createImage(fontImageSourcePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// renders the text into a single image; synchronized, as the menu, the game and the controller
	// threads share the font and its fields
	public synchronized Image getImage(String source) {
		// build characters codes

		{
			// calculate new character length
			int length = 0;
			for (int i = 0; i < source.length(); i++) {
				// An "&#" escape counts as one character spanning five source characters: these 4
				// plus the loop's own i++, matching cursor + 5 below.
				if (source.startsWith("&#", i)) {
					i += 4;
					length++;
				} else {
					length++;
				}
			}
			charCount = length;
		}
		{
			String[] strArr = new String[charCount];

			int cursor = 0;
			for (int i = 0; i < charCount; i++) {
				// check for &# escapes
				if (source.startsWith("&#", cursor)) {
					// Decimal digits are kept as written, not converted, so "&#065" looks up the
					// key "065".
					if (source.charAt(cursor + 2) != 'x') {
						// decimal 3 digits
						String currentChar = source.substring(cursor + 2,
								cursor + 5).toUpperCase();
						// set new char position
						strArr[i] = currentChar;
						cursor = cursor + 5;
					} else {
						// hex 2 digits
						String currentChar = source.substring(cursor + 3,
								cursor + 5).toUpperCase();
						// set new char position
						strArr[i] = currentChar;
						// "&#x41" looks up "41". A ';' after the escape is not consumed and is
						// rendered as its own glyph.
						cursor = cursor + 5;
					}
				}
				// add plain char as its hex code
				else {
					// The key is lowercase-free hex with no leading zeros, so map keys must use
					// the same form, e.g. 'a' gives "61".
					String currentChar = Integer.toHexString(
							source.charAt(cursor)).toUpperCase();
					strArr[i] = currentChar;
					// set new value
					cursor++;
				}
			}
			
			charCodes = strArr;

			rowWidth = 0;
			totalWidth = 0;

			// sum up the glyph sizes
			for (int i = 0; i < charCodes.length; i++) {

				// get character glyph values from font map
				int[] charData = (int[]) glyphTable
						.get(charCodes[i]);
				// fall back to '?'
				if (glyphTable.get(charCodes[i]) == null) {
					charData = (int[]) glyphTable.get("3F");
				}
				rowWidth += charData[2];
				// The buffer is sized as the sum of width*height. It equals rowWidth*glyphHeight
				// only when every glyph has the same height, which the layout below relies on.
				totalWidth += (charData[2] * charData[3]);
			}
		}
		
		
		
		
		// store render source char data
		int[] pixelData = new int[totalWidth];

		// fill new image data
		for (int i = 0; i < charCodes.length; i++) {

			// get character glyph values from font map
			int[] charData = (int[]) glyphTable.get(charCodes[i]);
			// fall back to '?'
			if (glyphTable.get(charCodes[i]) == null) {
				charData = (int[]) glyphTable.get("3F");
			}
			// copy new char data

			Image tempImage = Image.createImage(sheetImage, charData[0],
					charData[1], charData[2], charData[3], Sprite.TRANS_NONE);

			// read glyph pixels
			int size = tempImage.getWidth() * tempImage.getHeight();
			int[] charBuffer = new int[size];

			tempImage.getRGB(charBuffer, 0, tempImage.getWidth(), 0, 0,
					tempImage.getWidth(), tempImage.getHeight());

			// horizontal offset of this glyph in the row
			int startPixelPosition = 0;
			// The offset is the sum of the widths of all preceding glyphs; widths 5 and 7 put the
			// third glyph at column 12.
			for (int j = 0; j < i; j++) {
				int[] otherCharData = (int[]) glyphTable.get(charCodes[j]);
				if (otherCharData == null) {
					otherCharData = (int[]) glyphTable.get("3F");
				}
				startPixelPosition += otherCharData[2];
			}

			// Row j of this glyph starts at startPixelPosition + rowWidth*j. With rowWidth 12, row
			// 2 of a glyph at column 5 starts at index 29.
			int currentStart = startPixelPosition;

			int charDatacounter = 0;

			// for each glyph height
			for (int j = 0; j < charData[3]; j++) {
				// for each glyph width
				for (int k = 0; k < charData[2]; k++) {
					// set pixel data for new char
					pixelData[currentStart] = charBuffer[charDatacounter];
					// add to position
					currentStart++;
					charDatacounter++;
				}
				// move to the next row
				currentStart = startPixelPosition + ((rowWidth) * (j + 1));
			}
		}

		// empty text: one transparent column as high as '?'
		if (charCodes.length == 0) {
			glyphHeight = ((int[]) glyphTable.get("3F"))[3];
			return Image.createRGBImage(new int[glyphHeight], 1, glyphHeight, true);
		}

		// glyph height of the first character
		int[] firstCharData = (int[]) glyphTable.get(charCodes[0]);
		if (firstCharData == null) {
			firstCharData = (int[]) glyphTable.get("3F");
		}
		// The output height comes from the first glyph only, which is why all glyphs need one
		// height.
		glyphHeight = firstCharData[3];

		Image newImage = Image.createRGBImage(pixelData, rowWidth, glyphHeight,
				true);
		return newImage;
	}
}
