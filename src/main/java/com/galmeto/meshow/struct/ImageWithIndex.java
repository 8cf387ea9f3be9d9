/*
 * Pairs an ImageInfo with an integer index, both public and set by the constructor.
 */
package com.galmeto.meshow.struct;

public class ImageWithIndex {
    public int index;
    public ImageInfo image;

    public ImageWithIndex(ImageInfo image, int index) {
        this.image = image;
        this.index = index;
    }
}
