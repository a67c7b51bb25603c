/*
 * Builds the two tile layers of a level from a map resource named after the level number. All
 * tiles are drawn from one shared background image.
 */
package com.rennolix.trafficJam;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

import unnamed.DecodeRequest;
import unnamed.MapLoader;
import unnamed.TiledLayerBuilder;

public final class LevelLoader {

    Image background;
    TiledLayer[] layers;

    /**
     * The tile image is loaded once here and then used by every loadLayer call.
     */
    public LevelLoader() throws IOException {
        background = Image.createImage("/img/traffic-tile1.png");
        layers = new TiledLayer[2];
    }

    /**
     * Loads both layers of the given level and returns the requested one
     * (0 - first layer, 1 - second layer)
     */
    public final TiledLayer loadLayer(int levelNumber, int layer) {
        // Level 3, for example, reads /img/level3.FMA.
        final String path = "/img/level".concat(String.valueOf(levelNumber)).concat(".FMA");
        TiledLayerBuilder builder0;
        TiledLayerBuilder builder1;
        DecodeRequest map;
        InputStream input = null;
        input = getClass().getResourceAsStream(path);
        map = MapLoader.load(input);
        // Both layers are rebuilt and stored in layers on every call, so asking for layer 0 and
        // then layer 1 reads the resource twice. layer must be 0 or 1, or the array index throws.
        builder0 = new TiledLayerBuilder(map.getLayers()[0], 0, background, false);
        builder1 = new TiledLayerBuilder(map.getLayers()[1], 0, background, false);
        layers[0] = builder0.getTiledLayer();
        layers[1] = builder1.getTiledLayer();
        return layers[layer];
    }
}
