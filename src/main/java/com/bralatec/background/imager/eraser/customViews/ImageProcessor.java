package com.bralatec.background.imager.eraser.customViews;

import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import java.nio.ByteBuffer;

import callbacks.AutoCallback;
import callbacks.EditListener;

/**
 * The auto remover: its selfie segmenter finds the subject; MaskResultHandler stores the mask here
 * (one float foreground confidence per pixel) and AutoRemoverBitmapTask clears the background.
 */
public final class ImageProcessor {
    /** History sink for the AutoResult. */
    public EditListener editListener;
    /** Status sink. */
    public AutoCallback autoCallback;
    public final Segmenter segmenter = Segmentation.getClient(new SelfieSegmenterOptions.Builder()
            .setDetectorMode(SelfieSegmenterOptions.SINGLE_IMAGE_MODE).build());
    public int width;
    public int height;
    public ByteBuffer buffer;

    public enum LoadState {
        LOADING,
        SUCCESS,
        FAIL
    }
}
