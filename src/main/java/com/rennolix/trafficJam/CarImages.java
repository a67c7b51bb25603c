/*
 * Maps a car number to a car sprite image loaded from the application's resources. getCarImage
 * reads /img/carN.png for N from 1 to 19, keeps it in the image field and returns it. Each call
 * creates a new Image, so every car spawned by the traffic classes gets its own load of its
 * picture.
 */
package com.rennolix.trafficJam;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class CarImages {

    /**
     * Holds whichever image the last getCarImage call returned. Each call overwrites it, so it
     * does not keep an image from one call to the next.
     */
    Image image;

    /**
     * car1.png is loaded first as the fallback: any number outside 1..19, such as 0 or 20, matches
     * no branch and returns that car1 image. Inside the range, number 7 for example replaces it
     * with /img/car7.png. An IOException from Image.createImage passes to the caller, which in the
     * traffic classes makes spawn throw.
     */
    public final Image getCarImage(int number) throws IOException {
        image = Image.createImage("/img/car1.png");
        if (number == 1) {
            image = null;
            image = Image.createImage("/img/car1.png");
            return image;
        } else if (number == 2) {
            image = null;
            image = Image.createImage("/img/car2.png");
            return image;
        } else if (number == 3) {
            image = null;
            image = Image.createImage("/img/car3.png");
            return image;
        } else if (number == 4) {
            image = null;
            image = Image.createImage("/img/car4.png");
            return image;
        } else if (number == 5) {
            image = null;
            image = Image.createImage("/img/car5.png");
            return image;
        } else if (number == 6) {
            image = null;
            image = Image.createImage("/img/car6.png");
            return image;
        } else if (number == 7) {
            image = null;
            image = Image.createImage("/img/car7.png");
            return image;
        } else if (number == 8) {
            image = null;
            image = Image.createImage("/img/car8.png");
            return image;
        } else if (number == 9) {
            image = null;
            image = Image.createImage("/img/car9.png");
            return image;
        } else if (number == 10) {
            image = null;
            image = Image.createImage("/img/car10.png");
            return image;
        } else if (number == 11) {
            image = null;
            image = Image.createImage("/img/car11.png");
            return image;
        } else if (number == 12) {
            image = null;
            image = Image.createImage("/img/car12.png");
            return image;
        } else if (number == 13) {
            image = null;
            image = Image.createImage("/img/car13.png");
            return image;
        } else if (number == 14) {
            image = null;
            image = Image.createImage("/img/car14.png");
            return image;
        } else if (number == 15) {
            image = null;
            image = Image.createImage("/img/car15.png");
            return image;
        } else if (number == 16) {
            image = null;
            image = Image.createImage("/img/car16.png");
            return image;
        } else if (number == 17) {
            image = null;
            image = Image.createImage("/img/car17.png");
            return image;
        } else if (number == 18) {
            image = null;
            image = Image.createImage("/img/car18.png");
            return image;
        } else if (number == 19) {
            image = null;
            image = Image.createImage("/img/car19.png");
            return image;
        } else {
            return image;
        }
    }
}
