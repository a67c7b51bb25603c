/*
 * Checks MapLoader against the twenty shipped level maps and against small maps built in memory.
 * The helpers write chunks as a 4-byte id, a 4-byte big-endian length and the data, with values
 * written as big-endian shorts or ints. map() wraps MPHD, BKDT, any extra chunks and BODY inside
 * an outer chunk whose id is given, so the tests can vary it. Other tests call LayerChunkLoader
 * and MapLayers directly to check the decoding of layer rows and animated cells.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/** The map loader that the levels rest on. */
public class MapLoaderTest {

    /**
     * writeBytes keeps only the low byte of each char, so a 4-letter id takes 4 bytes and the
     * whole chunk has an 8-byte header before its data.
     */
    private static byte[] chunk(String id, byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes(id);
        out.writeInt(data.length);
        out.write(data);
        return bytes.toByteArray();
    }

    /**
     * Each value is written as two bytes, high byte first; values outside the short range are cut
     * to their low 16 bits.
     */
    private static byte[] shorts(int... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int v : values) {
            out.writeShort(v);
        }
        return bytes.toByteArray();
    }

    /** A 2x1 map of format 1 with two blocks, and the chunks given between MPHD and BODY. */
    private static byte[] map(String first, byte[] extra) throws IOException {
        // "FMAP" comes right after the outer chunk's header, and the outer length counts it along
        // with every inner chunk.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write("FMAP".getBytes());
        byte[] header = new byte[] { 1, 0, 0, 1 };
        body.write(chunk("MPHD", concat(header, shorts(2, 1, 0, 0, 24, 24, 16, 0, 2, 2))));
        // Two block records of six shorts plus 12 zero bytes, 24 bytes each; their first values
        // are 0 and 1.
        body.write(chunk("BKDT", concat(concat(shorts(0, 0, 0, 0, 0, 0), new byte[12]), concat(shorts(1, 0, 0, 0, 0, 0), new byte[12]))));
        body.write(extra);
        // One value per cell of the 2x1 map; anUnregisteredChunkIsSkipped expects cell (0,0) to
        // show 1 and cell (1,0) to show 0.
        body.write(chunk("BODY", shorts(1, 0)));
        return chunk(first, body.toByteArray());
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    @Test
    public void theShippedLevelMapsLoadWithTheirBackgroundAndMarkers() throws IOException {
        // Every level from 1 to 20 must be 10 by 12 with two layers and 20 sprites, a nonzero
        // background in every cell, and at least one marker from 16 to 19 in layer 1.
        for (int n = 1; n <= 20; n++) {
            InputStream in = getClass().getResourceAsStream("/img/level" + n + ".FMA");
            DecodeRequest map = MapLoader.load(in);
            in.close();
            assertEquals(2, map.getLayers().length);
            assertEquals(10, map.getHeader().getWidth());
            assertEquals(12, map.getHeader().getHeight());
            assertEquals(24, map.getHeader().getOffsetX());
            assertEquals(24, map.getHeader().getDepth());
            assertEquals(20, map.getSprites().length);
            boolean lane = false;
            for (int y = 0; y < 12; y++) {
                for (int x = 0; x < 10; x++) {
                    int marker = map.getLayers()[1].getBlock(x, y).getLayerImage(0);
                    lane |= marker >= 16 && marker <= 19;
                    assertTrue(map.getLayers()[0].getBlock(x, y).getLayerImage(0) > 0);
                }
            }
            assertTrue("level " + n + " has a lane", lane);
        }
    }

    @Test
    public void aMapThatDoesNotStartWithFormIsRefused() throws IOException {
        try {
            // FARM in place of FORM must be refused, with the expected id named in the message.
            MapLoader.load(new ByteArrayInputStream(map("FARM", new byte[0])));
            fail();
        } catch (NestedRuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("[FORM]") != -1);
        }
    }

    @Test
    public void anUnregisteredChunkIsSkipped() throws IOException {
        // The 3-byte XTRA chunk is passed over, leaving the map the same as one without it.
        DecodeRequest map = MapLoader.load(new ByteArrayInputStream(map("FORM", chunk("XTRA", new byte[] { 9, 9, 9 }))));
        assertEquals(1, map.getLayers().length);
        assertEquals(1, map.getLayers()[0].getBlock(0, 0).getLayerImage(0));
        assertEquals(0, map.getLayers()[0].getBlock(1, 0).getLayerImage(0));
    }

    private static byte[] ints(int... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int v : values) {
            out.writeInt(v);
        }
        return bytes.toByteArray();
    }

    @Test
    public void aTruncatedMapIsRefused() throws IOException {
        byte[] whole = map("FORM", new byte[0]);
        // the stream ends where the BODY chunk, which FORM's length counts, should start
        byte[] cut = new byte[whole.length - 12];
        System.arraycopy(whole, 0, cut, 0, cut.length);
        try {
            MapLoader.load(new ByteArrayInputStream(cut));
            fail();
        } catch (NestedRuntimeException e) {
            // refused
        }
    }

    @Test
    public void theObjectsAndTheBlockGraphicsOfAMapAreKept() throws IOException {
        // OBDT: strings at offset 20 (4 bytes of padding), one object of 76 bytes: 11 unused ints,
        // values 1 to 7, flags
        byte[] object = ints(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 0x05);
        // The object is 19 ints, 19 × 4 = 76 bytes, matching the size given in the OBDT header.
        byte[] obdt = concat(concat(ints(20, 1, 0, 76), new byte[4]), object);
        // BGFX: two frames of 2x1 16-bit pixels
        byte[] bgfx = new byte[] { (byte) 0xF8, 0, 0, 0x1F, 0, 0, 0x07, (byte) 0xE0 };
        DecodeRequest map = MapLoader.load(new ByteArrayInputStream(map("FORM", concat(chunk("OBDT", obdt), chunk("BGFX", bgfx)))));
        assertEquals(1, map.getObjects().length);
        assertEquals(3, map.getObjects()[0].getValue(3));
        assertEquals(7, map.getObjects()[0].getValue(7));
        assertEquals(2, map.getFrames().length);
        // Pixels are 16-bit 5-6-5 values, big-endian, widened to ARGB with full alpha: 0xF800
        // gives red 0xF8, 0x001F gives blue 0xF8, and 0x07E0 gives green 0xFC.
        assertEquals(0xFFF80000, map.getFrames()[0].getPixels()[0]);
        assertEquals(0xFF0000F8, map.getFrames()[0].getPixels()[1]);
        assertEquals(0xFF00FC00, map.getFrames()[1].getPixels()[1]);
    }

    /**
     * Builds a 4x1 header with the given format and scale, loads one LYR2 chunk directly, and
     * expects it at layer index 2 of three.
     */
    private static short[][] layer(int format, int scale, byte[] data) {
        DecodeRequest request = new DecodeRequest();
        request.getHeader().setWidth(4);
        request.getHeader().setHeight(1);
        request.getHeader().setFormat(format);
        request.getHeader().setScale(scale);
        LayerChunkLoader loader = new LayerChunkLoader();
        loader.reset("LYR2", data);
        loader.load(request);
        assertEquals(3, request.getLayers().length);
        return request.getLayers()[2].getLayerData();
    }

    @Test
    public void layerRowsOfFormatZeroAreScaledAndRowsOfFormatTwoAreRunLengthCoded() throws IOException {
        // format 0: values by the header's scale, negative ones by 16
        short[][] scaled = layer(0, 32, shorts(64, 96, -32, 0));
        // 64 / 32 = 2 and 96 / 32 = 3; -32 is divided by 16, giving -2 rather than the -1 that the
        // scale would give.
        assertEquals(2, scaled[0][0]);
        assertEquals(3, scaled[0][1]);
        assertEquals(-2, scaled[0][2]);
        // format 2: 2 literal values, then one value repeated twice
        short[][] runs = layer(2, 1, shorts(2, 7, 8, -2, 5));
        // A count of 2 copies the next two values, 7 and 8; a count of -2 repeats the one value
        // after it, 5, twice, filling all four cells.
        assertEquals(7, runs[0][0]);
        assertEquals(8, runs[0][1]);
        assertEquals(5, runs[0][2]);
        assertEquals(5, runs[0][3]);
    }

    @Test
    public void anAnimatedCellShowsTheBlockOfItsCurrentFrame() {
        BlockProperties[] blocks = new BlockProperties[3];
        for (int i = 0; i < 3; i++) {
            blocks[i] = new BlockProperties();
            blocks[i].setLayerImage(0, 10 + i);
        }
        AnimatedBlock anim = new AnimatedBlock();
        // Frame index 1 points at frame value 2, so the animated cell shows block 2, whose first
        // image is 12.
        anim.setFrames(new int[] { 1, 2 });
        anim.setFrameIndex(1);
        // A cell value of 0 selects block 0 directly, while -1 selects animation 0, whose current
        // frame supplies the block.
        MapLayers layers = new MapLayers(new ImageHeader(), new short[][] { { 0, -1 } }, blocks, new AnimatedBlock[] { anim });
        assertFalse(layers.isAnimated(0, 0));
        assertEquals(10, layers.getBlock(0, 0).getLayerImage(0));
        assertTrue(layers.isAnimated(1, 0));
        assertEquals(12, layers.getBlock(1, 0).getLayerImage(0));
        try {
            // The row holds only two cells, so x = 2 lies outside the map and is refused.
            layers.getBlock(2, 0);
            fail();
        } catch (IllegalArgumentException e) {
            // out of the map
        }
    }
}
