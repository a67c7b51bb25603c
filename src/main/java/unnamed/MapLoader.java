package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads a chunked file. Each chunk is a 4-byte ID, a 4-byte big-endian length, then that many data
 * bytes.
 */
public final class MapLoader {

  private static final Logger log = Logger.forName("MapLoader");
  private Hashtable chunkLoaders = new Hashtable();

  /**
   * Default constructor for MapLoader. Sets up a bunch of BaseDecoder
   * classes for managing this conversion and registers them with the
   * chunk loaders.
   *
   */
  public MapLoader() {
    // Register the chunk processors
    registerChunkLoader("ANDT", new AnimationChunkLoader());
    registerChunkLoader("ATHR", new AuthorInfoReader());
    registerChunkLoader("BGFX", new ImageDecoder());
    registerChunkLoader("BKDT", new BlockReader());
    registerChunkLoader("CMAP", new PaletteChunkLoader());
    registerChunkLoader("FORM", new FmapChunkLoader());
    registerChunkLoader("MPHD", new MapHeaderChunk());
    registerChunkLoader("OBDT", new ObjectDataChunk());
    registerChunkLoader("TSTR", new TextStringChunk());

    // One LayerChunkLoader instance serves BODY and LYR1 to LYR7, so any state it keeps carries
    // across those chunks of one map. Each load call builds a new MapLoader, so no loader is
    // shared between maps.
    LayerChunkLoader lLoader = new LayerChunkLoader();
    registerChunkLoader("BODY", lLoader);
    registerChunkLoader("LYR1", lLoader);
    registerChunkLoader("LYR2", lLoader);
    registerChunkLoader("LYR3", lLoader);
    registerChunkLoader("LYR4", lLoader);
    registerChunkLoader("LYR5", lLoader);
    registerChunkLoader("LYR6", lLoader);
    registerChunkLoader("LYR7", lLoader);
  }

  /**
   * Main method that does all the work to process a Map supplied in the
   * specified InputStream and return a new DecodeRequest object. This method
   * uses the chunk loaders that were set up in the constructor.
   *
   * @param inputStream The java.io.InputStream to read from.
   * @return Returns a new DecodeRequest object.
   * @throws NestedRuntimeException if a problem occurs.
   */
  public static DecodeRequest load(InputStream inputStream) {
    return new MapLoader().parseMap(inputStream);
  }

  private DecodeRequest parseMap(InputStream inputStream) {
    if (inputStream == null) {
      throw new IllegalArgumentException(
              "Input parameter [inputStream] was null");
    }

    log.info("Loading Map from InputStream");
    DecodeRequest request = new DecodeRequest();

    try {
      // The InputStream should start with a "FORM" chunk
      BaseDecoder form = readChunk(inputStream);
      if(!form.getChunkName().equals("FORM"))
        throw new NestedRuntimeException(
                "Map does not start with chunk [FORM] :: Chunk ID = [" +
                        form.getChunkName() + "]");

      // FORM is loaded with a null request, unlike the child chunks.
      form.load(null);
      long length = form.getLength();
      // Starts at 4 because the FORM length covers the 4 bytes read with it. Each child adds its
      // 8-byte header plus its data: a FORM length of 100 with one 88-byte child gives 4 + 96 =
      // 100.
      long bytes_read = 4;
      while(bytes_read < length) {
        BaseDecoder in;

        in = readChunk(inputStream);
        in.load(request);

        // Leftover bytes are only logged. The chunk's data was already fully read, so the stream
        // stays aligned on the next chunk.
        if (in.remaining() > 0) {
          log.warn("Chunk [" + in.getChunkName() +
                          "] still has [" + in.remaining() +
                          "] bytes remaining, skipping...");
        }

        bytes_read += (8 + in.getLength());
      }

      return request;
    } catch (NestedRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new NestedRuntimeException("Could not load map", e);
    }
  }

  private BaseDecoder readChunk(InputStream inputStream) {
    ByteCipher.checkNotNull(inputStream, "inputStream");
    BaseDecoder chunkLoader = null;
    String lastMessage = null;

    try {
      byte buf[] = new byte[4];
      lastMessage = "Could not read the chunk ID.";
      readFully(inputStream, buf, 4);
      String chunkID = new String(buf);

      // chunk data length
      lastMessage = "Could not read the chunk length for " +
              "Chunk ID [" + chunkID + "]";
      readFully(inputStream, buf, 4);
      int chunkLength = 0;
      for (int i = 0; i < 4; i++) {
        // The length is always big-endian, whatever byte order the header sets: bytes 00 00 01 02
        // give 258.
        chunkLength = (chunkLength << 8) | (buf[i] & 0xFF);
      }

      // chunk data
      lastMessage = "Could not read the raw chunk data for Chunk ID [" +
              chunkID + "]";
      // A length with the top bit set comes out negative here.
      if (chunkLength < 0)
        throw new IOException("Invalid chunk length [" + chunkLength +
                "] for Chunk ID [" + chunkID + "]");
      byte chunkData[];
      if (!chunkID.equals("FORM")) {
        chunkData = readChunkData(inputStream, chunkLength);
      } else {
        // For FORM only its first 4 bytes are read and the rest of the array stays zero; the
        // remaining stream bytes are left for the child chunks.
        chunkData = new byte[chunkLength];
        readFully(inputStream, chunkData, 4);
      }

      lastMessage = "Problem setting Default Chunk Loader attributes.";
      // A default loader is set before the lookup. An unknown ID then only logs a warning and
      // returns this loader holding the data, instead of aborting the map.
      chunkLoader = new MapSaver();
      chunkLoader.reset(chunkID, chunkData);

      // find the chunk_loader
      lastMessage = "Could not find a ChunkLoader for ID=[" + chunkID + "].";
      BaseDecoder registered = (BaseDecoder) chunkLoaders.get(chunkID);
      if(registered == null)
        throw new RuntimeException();
      chunkLoader = registered;

      lastMessage = "Problem initialiising Chunk Loader.";
      // Registered loaders are reused, so each is reset with the new ID and data before use.
      chunkLoader.reset(chunkID, chunkData);

    } catch (Exception ex) {
      // A ChunkException is thrown only if the failure came before any loader existed, that is
      // while reading the ID, the length or the data.
      if (chunkLoader == null)
        throw new ChunkException(lastMessage, ex);

      log.warn(lastMessage);
    }

    log.info(chunkLoader);
    return chunkLoader;
  }

  private void registerChunkLoader(String name, BaseDecoder loader) {
    chunkLoaders.put(name, loader);
  }

  private static byte[] readChunkData(InputStream in, int length) throws IOException {
    byte[] block = new byte[8192];
    // The buffer grows with the bytes actually read; its initial capacity is at most 8192 whatever
    // length the chunk declares.
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, block.length));
    int total = 0;
    while (total < length) {
      int n = in.read(block, 0, Math.min(block.length, length - total));
      if (n < 0)
        throw new IOException("Unexpected end of stream after [" + total +
                "] of [" + length + "] bytes");
      out.write(block, 0, n);
      total += n;
    }
    return out.toByteArray();
  }

    
  /**
   * Helper method which keeps calling java.io.InputStream.read until the
   * requested number of bytes has been read into the buffer.
   *
   * @param in    The InputStream to call read on.
   * @param buf   The byte[] to fill.
   * @param count The number of bytes to fill.
   * @throws java.io.IOException if a read exception occurs or the stream ends first.
   */
  private static void readFully(InputStream in, byte[] buf, int count) throws IOException {
    int pos = 0;

    // Loops because read may return fewer bytes than asked for; end of stream before count throws.
    while((pos >= 0) && (pos < count)) {
      int n = in.read(buf, pos, count-pos);
      if (n < 0)
        throw new IOException("Unexpected end of stream after [" + pos +
                "] of [" + count + "] bytes");
      pos += n;   // increment the stream position...
    }
  }
}
