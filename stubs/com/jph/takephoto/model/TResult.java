// Stand-in for the TakePhoto library (com.jph.takephoto): the result of a pick.
package com.jph.takephoto.model;

import java.util.ArrayList;

/**
 * The photos one pick gave.
 */
public class TResult {

    private ArrayList<TImage> images = new ArrayList<>();

    public static TResult of(TImage image) {
        TResult result = new TResult();
        result.images.add(image);
        return result;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }

    /**
     * The first photo, or null when there is none.
     */
    public TImage getImage() {
        return images.isEmpty() ? null : images.get(0);
    }
}
