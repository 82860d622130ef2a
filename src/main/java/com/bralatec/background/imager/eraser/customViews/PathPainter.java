package com.bralatec.background.imager.eraser.customViews;

import android.graphics.Paint;
import android.graphics.Path;

import callbacks.EditListener;

/**
 * The eraser brush's state. UltraView builds the stroke and the cursor from it and does all the
 * drawing.
 */
public final class PathPainter {
    public Listener listener;
    /** Receives each finished stroke as an EraseStroke. */
    public EditListener editListener;
    /** Cursor x on screen. */
    public float cursorX;
    /** Cursor y on screen (the finger). */
    public float cursorY;
    /** Brush radius in screen pixels (Listener.getBrushRadius). */
    public float radius;
    /** How far above the finger the brush works, in screen pixels (Listener.getBrushLift). */
    public float brushLift;
    public boolean startNewPath = true;
    public boolean pathDrawn;
    /** The stroke being drawn, in bitmap pixels. */
    public Path strokePath;
    /** The cursor ring. */
    public Path ringPath;
    /** The finger dot. */
    public Path dotPath;
    public Paint strokePaint;
    public Paint fillPaint;
    public Paint outlinePaint;
    public Paint highlightPaint;

    public interface Listener {
        float getBrushRadius();

        float getBrushLift();
    }
}
