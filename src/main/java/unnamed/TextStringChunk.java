/*
 * Reads a string table into the request. The third header int goes to the header as the
 * transparent index, which ObjectDataChunk reads as its key index.
 */
package unnamed;

public final class TextStringChunk extends BaseDecoder {
  private final Logger log = Logger.forClass(getClass());

  public final void load(DecodeRequest request) {
    ImageHeader header = request.getHeader();

    // Subtracting the 12 header bytes just read gives the gap before the strings.
    int length = readInt() - 12;
    int numStrings = readInt();
    int pathChar = readInt();

    String values[] = new String[numStrings];
    skip(length);

    for (int i = 0; i < values.length; i++) {
      values[i] = readString();
      log.debug("TextString [" + i + "] :: " + values[i]);
    }

    header.setTransparentIndex(pathChar);

    request.setNames(values);
    skip(remaining());
  }
}
