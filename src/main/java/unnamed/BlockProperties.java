/*
 * Holds per-block settings in fixed-size arrays allocated by the constructor: four layer image ids
 * addressed 0 to 3, seven values addressed 1 to 7, and two groups of four booleans. Setters check
 * ranges through ByteCipher.checkRange, while getters check inline and throw
 * IllegalArgumentException.
 */
package unnamed;

public final class BlockProperties {

  private int[] layerImageIds;
  private int[] indexValues;
  private boolean[] layerVisible;
  private boolean[] flagStates; 

  public final void setLayerImage(int imageLayer, int id) {
    ByteCipher.checkRange(imageLayer, "imageLayer", 0, 3);
    layerImageIds[imageLayer] = id;
  }

  public final int getLayerImage(int imageLayer) {
    if (!(imageLayer >= 0) || !(imageLayer <= 3)) {
      throw new IllegalArgumentException(
               "Input parameter [imageLayer :: " + imageLayer +
               "] was out of bounds :: 0 >= imageLayer =< 3");
    }

    return layerImageIds[imageLayer];
  }

  /**
   * Indexes are one-based, so index 7 lands in slot 6 of indexValues.
   */
  public final void setIndexValue(int index, int value) {
    ByteCipher.checkRange(index, "index", 1, 7);
    indexValues[index - 1] = value;
  }

  public final int getIndexValue(int index) {
    if (!(index > 0) || !(index <= 7)) {
      throw new IllegalArgumentException(
               "Input parameter [index :: " + index +
               "] was out of bounds :: 1 >= index =< 7");
    }

    return indexValues[index-1];
  }

  public final void setFlag(int flag, boolean value) {
    ByteCipher.checkRange(flag, "flag", 0, 3);
    flagStates[flag] = value;
  }

  /**
   * The codes 20, 24, 36 and 40 map to slots 0 to 3 of layerVisible, and flagStates is left
   * untouched. Any other code throws before anything is written.
   */
  public final void setFlagByCode(int code, boolean value) {
    int id = -1;

    if(code == 20) { id = 0; }
    if(code == 24) { id = 1; }
    if(code == 36) { id = 2; }
    if(code == 40) { id = 3; }

    if(id == -1) {
      throw new IllegalArgumentException(
              "Input parameter [flag] was out of bounds :: flag=[" + code +"]");
    }

    layerVisible[id] = value;
  }

  public BlockProperties() {
    layerImageIds = new int[4];
    indexValues = new int[7];
    layerVisible = new boolean[4];
    flagStates = new boolean[4];
  }
}
