package com.bralatec.background.imager.eraser.customViews;

import callbacks.EditListener;
import callbacks.MagicCallback;

/** The magic wand's state: the pixel buffer MagicTask works in and where it reports. */
public final class PixelHolder {
    /** Status sink. */
    public MagicCallback magicCallback;
    /** History sink for the MagicResult. */
    public EditListener editListener;
    public int width;
    public int height;
    public int[] pixels = new int[0];

    public enum Status {
        LOADING,
        SUCCESS,
        FAIL
    }
}
