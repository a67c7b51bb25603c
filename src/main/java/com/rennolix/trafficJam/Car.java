package com.rennolix.trafficJam;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite that keeps its own x, y and speed (state), moved by the traffic classes each frame.
 */
public final class Car extends Sprite {

    int lane;
    int x;
    int y;
    int state;
    boolean active;
    boolean stopped;
    int maxState;

    public Car(Image image, int maxState, int x, int y, int lane, boolean active) {
        super(image);
        // Cars always start active; the active argument is not used.
        this.active = true;
        this.lane = lane;
        this.x = x;
        this.y = y;
        // Cars start at full speed.
        this.state = maxState;
        this.maxState = maxState;
        /**
         * Move the Sprite to (x, y), measured in pixels from the top-left corner of
         * the display
         */
        setPosition(x, y);

        /**
         * Collision box is a little larger than the image, so cars keep a gap
         */
        defineCollisionRectangle(-2, -2, image.getWidth() + 10, image.getHeight() + 10);
    }
}
