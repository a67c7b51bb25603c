/*
 * Decodes an object table: a 16-byte header gives the record start, the record count and the
 * record length. Each fixed-size record becomes a BlockValues stored on the request.
 */
package unnamed;

public final class ObjectDataChunk extends BaseDecoder {
  private final Logger log = Logger.forClass(getClass());

  public final void load(DecodeRequest request) {
    int key_index = request.getHeader().getTransparentIndex();

    int objstr = readInt ();
    if (objstr < 16)
      throw new ChunkException("Offset to objstr was less than 16.");

    int count = readInt();
    readInt();
    int sizeofA = readInt();
    // The four header ints take 16 bytes, so an offset of 24 skips 8 bytes before the first
    // record.
    skip(objstr - 16);

    BlockValues[] blocks = new BlockValues[count];
    log.info("Reading [" + count + "] Object properties...");

    for (int i = 0; i < count; i++) {
      BlockValues block = new BlockValues();
      // Comparing remaining() before and after a record gives the bytes it consumed. Eleven
      // ignored ints, seven values and one flags int make 76 bytes, so a record size of 80 skips
      // 4.
      int pos = remaining();

      // fields that are read but not used
      readInt();
      readInt();
      readInt();
      readInt();
      readInt();
      readInt();
      readInt();
      readInt();
      readInt();
      readInt();
      readInt();

      int arg, local_array[] = new int[8];

      for (arg = 1; arg < 8; arg++)
        local_array[arg] = readInt();

      for (arg = 1; arg < 8; arg++)
        block.setValue(arg, local_array[arg]);

      int flags = readInt();

      // Bits 0 to 7 of the flags int set flags 0 to 7, in order.
      block.setFlag(0, (flags & 0x01) != 0);
      block.setFlag(1, (flags & 0x02) != 0);
      block.setFlag(2, (flags & 0x04) != 0);
      block.setFlag(3, (flags & 0x08) != 0);
      block.setFlag(4, (flags & 0x10) != 0);
      block.setFlag(5, (flags & 0x20) != 0);
      block.setFlag(6, (flags & 0x40) != 0);
      block.setFlag(7, (flags & 0x80) != 0);

      if (key_index >= 0)
        block.getValue(key_index);

      blocks[i] = block;

      skip(sizeofA - (pos - remaining()));
    }
    request.setObjects(blocks);
  }
}
