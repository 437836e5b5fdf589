package com.lanranor.dkzj;

/**
 * Attribute arrays of the app's custom views.
 */
public class Attrs {

    /**
     * The declare-styleable arrays; the views read their values by index.
     */
    public static class Styleable {

        /**
         * 0 avatar drawable, 1 name, 2 name colour
         */
        public static final int[] ContactItemView = R.styleable.ContactItemView;

        /**
         * 0 underline colour, 1 underline thickness
         */
        public static final int[] UnderlineTextView = R.styleable.UnderlineTextView;
    }
}
