package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.jbf.GameController;
import com.rennolix.trafficJam.Phone;

/** The fonts the screens draw with: BitmapFont's rendering and Config's font fallback. */
public class FontTest {

    @BeforeClass
    public static void phone() throws Exception {
        Phone.startToMainMenu();
    }

    @Test
    public void aBitmapFontRendersTheGlyphsSideBySideAndFallsBackToQuestionMark() {
        ImageSource font = GameController.getInstance().getConfig().getFont("tombique");
        assertTrue(font instanceof BitmapFont);
        Image text = font.getImage("Level 12");
        // The tombique glyphs are 12 wide and 16 high, so "Level 12", at 8 characters, is 96 wide.
        assertEquals(8 * 12, text.getWidth());
        assertEquals(16, text.getHeight());
        // no glyph for these: each is drawn as '?'
        assertEquals(3 * 12, font.getImage("\u00e9\u00e8\u00ea").getWidth());
        // "&#x41" is one character, 'A'
        assertEquals(12, font.getImage("&#x41").getWidth());
        // empty text is a blank image as high as the font
        assertEquals(16, font.getImage("").getHeight());
    }

    @Test
    public void anUnknownFontFallsBackToAFontOfTheConfig() {
        Config config = GameController.getInstance().getConfig();
        ImageSource font = config.getFont("no-such-font");
        // Which configured font stands in for an unknown name is not fixed, so any of the three is
        // accepted.
        assertTrue(font == config.getFont("10x10") || font == config.getFont("tombique")
                || font == config.getFont("space_shadow"));
        // 10x10 is 10 high, unlike tombique's 16.
        assertEquals(10, config.getFont("10x10").getImage("x").getHeight());
    }
}
