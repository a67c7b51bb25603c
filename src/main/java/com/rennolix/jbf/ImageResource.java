package com.rennolix.jbf;

import javax.microedition.lcdui.Image;

/** An image resource that can be released to free memory and loaded again. */
public final class ImageResource {

    private final String path;
    /**
     * Null until load succeeds and again after release, so getImage may return null.
     */
    private Image image;

    public ImageResource(String path) {
        this.path = path;
    }

    /** Loads the image; a missing or unreadable resource is printed and leaves the image null. */
    public final void load() {
        try {
            // A failed load leaves the previous image, if any, in place.
            image = Image.createImage(path);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final Image getImage() {
        return image;
    }

    public final void release() {
        image = null;
    }
}
