/*
 * A sprite that shows the given sign image at (x, y) and carries a second sprite of the
 * /img/kare.png image at the same spot, along with its line and number. release drops that second
 * sprite and its image.
 */
package com.rennolix.trafficJam;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SquareSprite extends Sprite {

    int x;
    int y;
    int line;
    int number;
    private Image squareImage;
    Sprite squareSprite;
    boolean highlighted;

    /**
     * The overlay sprite starts hidden and highlighted starts false. Loading the overlay image is
     * where the IOException comes from.
     */
    public SquareSprite(Image sign, int x, int y, boolean selected, int number, int line, int lane) throws IOException {
        super(sign);
        this.line = line;
        this.highlighted = false;
        this.number = number;
        this.x = x;
        this.y = y;
        setPosition(this.x, this.y);
        squareImage = Image.createImage("/img/kare.png");
        squareSprite = new Sprite(squareImage);
        squareSprite.setVisible(false);
        squareSprite.setPosition(x, y);
    }

    public final void release() {
        squareImage = null;
        squareSprite = null;
    }
}
