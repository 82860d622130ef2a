/*
 * Edits a photo in layers: setBaseBitmap fits and centres the base image, clears the other layers
 * and records the canvas size in the shape renderer, so it must be called first; the mask and
 * overlay setters return early until it has run. The mask and overlay are stretched onto the base
 * image's placed rectangle, and setShape loads the first path of a vector drawable into the
 * renderer, fitted into half the canvas. onDraw applies the optional shape clip, then the
 * image-rectangle clip, then paints the layers. Touch gestures edit one matrix, which one
 * depending on the mode, and redraw after each handled event.
 */
package com.bralatec.background.imager.eraser.customViews;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.PathParser;

import java.util.ArrayList;

import kotlin.text.StringsKt;

import modes.FrameEditMode;

import patterns.PatternHolder;

import eraser.overlay.ShapeRenderer;

import app.util.AttributeResolver;

/**
 * Draws, in this order: a base bitmap, an optional overlay (placed by overlayMatrix and drawn with
 * the paint's alpha), a mask stretched over the image, and a vector shape used as an outline or a
 * clip. The current mode decides which layer touches move.
 */
public final class ThirdView extends View {
  /**
   * Layer bitmaps; the base is copied in setBaseBitmap, while the overlay and mask keep the
   * caller's bitmaps.
   */
  public Bitmap overlayBitmap;
  public Bitmap baseBitmap;
  /**
   * Fitted base placement, saved at the end of setBaseBitmap and restored into imageMatrix when
   * the mask is cleared.
   */
  public final Matrix baseMatrix = new Matrix();
  /**
   * Current base placement, which is moved by gestures in NONE mode.
   */
  public final Matrix imageMatrix = new Matrix();
  /**
   * Scratch matrix for base-image gesture steps; savedMatrix plays the same role for the overlay.
   */
  public final Matrix tempMatrix = new Matrix();
  public final Matrix overlayMatrix = new Matrix();
  public final Matrix savedMatrix = new Matrix();
  public final Matrix maskMatrix = new Matrix();
  /**
   * Base image bounds in view coordinates, recomputed only in setBaseBitmap; the mask and overlay
   * fits use it and onDraw clips to it.
   */
  public final RectF imageRect = new RectF();
  // Pinch midpoint used as pivot while scaling the shape
  public final float[] shapePivot;
  public float lastX;
  public float lastY;
  public Bitmap maskBitmap;

  public final Paint paint;
  public boolean shapeScaling;
  public boolean shapeDragging;
  public boolean overlayDragging;
  public boolean overlayScaling;
  public boolean imageDragging;
  public boolean imageScaling;
  /**
   * Pinch baseline shared by all three modes. NONE and OVERLAY update it on every move, while
   * SHAPES keeps it from pointer-down.
   */
  public float startDistance;
  public float startAngle;
  public FrameEditMode mode;
  public boolean clipInverted;
  public boolean clipEnabled;
  public boolean drawShapeOutline;
  public final ShapeRenderer shapeState;

  public final void setMaskBitmap(Bitmap maskBitmap) {
    if (this.baseBitmap == null) {
      return;
    }

    if (maskBitmap != null) {
      // Stretches the mask to exactly fill imageRect, without keeping its aspect ratio. Example:
      // an 800x800 rect at (100, 0) and a 400x200 mask give scales 2 and 4, then a shift of (100,
      // 0).
      this.maskBitmap = maskBitmap;
      float scaleX = this.imageRect.width() / maskBitmap.getWidth();
      float scaleY = this.imageRect.height() / maskBitmap.getHeight();
      RectF rect = this.imageRect;
      float posX = rect.left;
      float posY = rect.top;
      Matrix matrix = this.maskMatrix;
      matrix.reset();
      matrix.setScale(scaleX, scaleY);
      matrix.postTranslate(posX, posY);
    } else {
      this.maskBitmap = null;
      // Removing the mask also undoes any base-image moves made in NONE mode.
      this.imageMatrix.set(this.baseMatrix);
    }
    postInvalidate();
  }

  /**
   * Applies the same stretch-to-imageRect fit to the overlay, using overlayMatrix. The alpha is set
   * on the paint even when the bitmap is null.
   */
  public final void setOverlayBitmap(Bitmap bitmap, int alpha) {
    if (this.baseBitmap == null) {
      return;
    }

    if (bitmap == null) {
      this.overlayBitmap = null;
    } else {
      this.overlayBitmap = bitmap;
      float scaleX = this.imageRect.width() / bitmap.getWidth();
      float scaleY = this.imageRect.height() / bitmap.getHeight();
      RectF rect = this.imageRect;
      float posX = rect.left;
      float posY = rect.top;
      Matrix matrix = this.overlayMatrix;
      matrix.reset();
      matrix.setScale(scaleX, scaleY);
      matrix.postTranslate(posX, posY);
    }

    this.paint.setAlpha(alpha);
    this.postInvalidate();
  }

  public final void setMode(FrameEditMode mode) {
    this.mode = mode;
  }

  public final void setBaseBitmap(Bitmap bitmap) {
    // Resets every layer and the shape path, and turns clipping off, before placing the new base.
    Matrix image = this.imageMatrix;
    image.reset();
    this.overlayMatrix.reset();
    this.maskMatrix.reset();
    this.shapeState.shapePath.reset();
    this.clipEnabled = false;
    this.overlayBitmap = null;
    this.maskBitmap = null;
    this.baseBitmap = Bitmap.createBitmap(bitmap);
    float dx = (float) this.getWidth() - (float) this.baseBitmap.getWidth();
    Bitmap base = this.baseBitmap;
    // Centres the bitmap at its natural size, then scales it about the centre of that rectangle.
    // Example: a 1000x800 view and a 500x500 bitmap are shifted by (250, 150), then scaled by
    // min(2, 1.6) = 1.6 about (500, 400), giving the bounds (100, 0, 900, 800).
    image.postTranslate(dx / (float) 2, ((float) this.getHeight() - (float) base.getHeight()) / (float) 2);
    this.updateImageRect();
    float scale = Math.min((float) this.getWidth() / (float) bitmap.getWidth(), (float) this.getHeight() / (float) bitmap.getHeight());
    image.postScale(scale, scale, this.imageRect.centerX(), this.imageRect.centerY());
    this.updateImageRect();
    // Canvas size used later by setShape to fit the shape.
    this.shapeState.canvasWidth = (float) this.getWidth();
    this.shapeState.canvasHeight = (float) this.getHeight();
    this.baseMatrix.set(image);
    this.postInvalidate();
  }

  /**
   * Returns 0 when fewer than two pointers are down.
   */
  public static float spacing(MotionEvent event) {
    float result = 0.0F;
    if (event.getPointerCount() >= 2) {
      double x = (double) (event.getX(0) - event.getX(1));
      double y = (double) (event.getY(0) - event.getY(1));
      result = (float) Math.sqrt(x * x + y * y);
    }
    return result;
  }

  /**
   * Returns (0, 0) when fewer than two pointers are down.
   */
  public static PointF midpoint(MotionEvent event) {
    PointF point = new PointF();
    if (event.getPointerCount() >= 2) {
      point.x = (event.getX(0) + event.getX(1)) / (float) 2;
      point.y = (event.getY(0) + event.getY(1)) / (float) 2;
    }
    return point;
  }

  /**
   * Angle in degrees of the line from the second pointer to the first, or 0 with fewer than two
   * pointers.
   */
  public static float rotation(MotionEvent event) {
    float angle = 0.0F;
    if (event.getPointerCount() >= 2) {
      angle = (float) Math.toDegrees(Math.atan2((double) (event.getY(0) - event.getY(1)), (double) (event.getX(0) - event.getX(1))));
    }
    return angle;
  }

  public final void updateImageRect() {
    // Leaves the rectangle unchanged while there is no base bitmap.
    Bitmap bitmap = this.baseBitmap;
    if (bitmap != null) {
      RectF rect = this.imageRect;
      rect.left = 0.0F;
      rect.top = 0.0F;
      rect.right = (float) bitmap.getWidth();
      rect.bottom = (float) bitmap.getHeight();
      this.imageMatrix.mapRect(rect);
    }
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (this.baseBitmap == null) {
      return;
    }

    Path clipPath;
    // Shape clipping runs before the rectangle clip, so the visible area is the intersection of
    // both; an empty shape path leaves the shape clip out.
    if (this.clipEnabled) {
      // Rebuilt here too, as drawCachedShape only does it while the outline is on.
      if (this.shapeState.cachedPath != null) {
        this.shapeState.shapePath.set(this.shapeState.cachedPath);
        this.shapeState.shapePath.transform(this.shapeState.transform);
      }
      if (this.clipInverted) {
        // Keep only the area inside the shape
        if (!this.shapeState.shapePath.isEmpty()) {
          clipPath = this.shapeState.shapePath;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipPath(clipPath);
          } else {
            canvas.clipPath(clipPath, Region.Op.INTERSECT);
          }
        }
      } else if (!this.shapeState.shapePath.isEmpty()) {
        // Cut the shape out of the drawing area
        clipPath = this.shapeState.shapePath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          canvas.clipOutPath(clipPath);
        } else {
          canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        }
      }
    }

    // Nothing is drawn outside the base image's bounds, even where the overlay or moved layers
    // extend past them.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      canvas.clipRect(this.imageRect);
    } else {
      canvas.clipRect(this.imageRect, Region.Op.INTERSECT);
    }

    Bitmap bitmap = this.baseBitmap;

    canvas.drawBitmap(bitmap, this.imageMatrix, null);
    if (this.overlayBitmap != null) {
      // Drawn with the paint so that the alpha given to setOverlayBitmap applies only to this
      // layer.
      canvas.drawBitmap(this.overlayBitmap, this.overlayMatrix, this.paint);
    }

    if (this.maskBitmap != null) {
      canvas.drawBitmap(this.maskBitmap, this.maskMatrix, null);
    }

    // The outline is drawn after the clips, so it is cut by them too.
    if (this.drawShapeOutline) {
      this.shapeState.drawCachedShape(canvas, this.imageRect);
    }
  }

  /**
   * NONE moves the base image, and only while a mask is set. OVERLAY moves the overlay through
   * overlayMatrix. SHAPES moves the vector shape through the renderer's transform. Unhandled events
   * return false and skip the redraw.
   */
  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    boolean handled = false;

    // A null mode makes this switch throw, so mode must stay set; the constructor starts it at
    // NONE.
    switch (this.mode) {
      case NONE:
        // When this check fails on ACTION_DOWN, the false return means the view receives no more
        // events from that gesture.
        if (this.baseBitmap != null && this.maskBitmap != null) {
          Integer action;
          if (event != null) {
            action = event.getActionMasked();
          } else {
            action = null;
          }

          if (action == null || action != 0) {
            if (action == null || action != 2) {
              if (action == null || action != 1) {
                if (action == null || action != 5) {
                  if (action != null && action == 6) {
                    this.imageScaling = false;
                  }
                } else {
                  this.imageDragging = false;
                  this.imageScaling = true;
                  this.startDistance = spacing(event);
                  this.startAngle = rotation(event);
                }
              } else {
                this.imageDragging = false;
              }
            } else {
              boolean dragging = this.imageDragging;
              Matrix image = this.imageMatrix;
              Matrix temp = this.tempMatrix;
              // Each move adds only the distance since the previous move, then stores the current
              // position.
              if (dragging) {
                temp.set(image);
                float x = event.getX();
                float y = event.getY();
                temp.postTranslate(x - this.lastX, y - this.lastY);
                image.set(temp);
                this.lastX = event.getX();
                this.lastY = event.getY();
              }

              if (this.imageScaling) {
                // Incremental pinch about the current finger midpoint: going from 200 to 220
                // scales this step by 1.1, then 220 becomes the new baseline.
                float distance = spacing(event);
                float angle = rotation(event);
                float scale = distance / this.startDistance;
                float angleDelta = angle - this.startAngle;
                PointF point = midpoint(event);
                temp.set(image);
                temp.postScale(scale, scale, point.x, point.y);
                temp.postRotate(angleDelta, point.x, point.y);
                image.set(temp);
                this.startAngle = angle;
                this.startDistance = distance;
              }
            }
          } else {
            this.lastX = event.getX();
            this.lastY = event.getY();
            this.imageDragging = true;
          }
          Log.d("ThirdView", "handleImage: here");

          handled = true;
        }
        break;
      case OVERLAY:
        if (this.overlayBitmap == null) {
          break;
        }

        Integer overlayAction;
        if (event != null) {
          overlayAction = event.getActionMasked();
        } else {
          overlayAction = null;
        }

        // Same scheme as NONE, but on the overlay's overlayMatrix, with savedMatrix as scratch.
        if (overlayAction != null && overlayAction == 0) {
          this.lastX = event.getX();
          this.lastY = event.getY();
          this.overlayDragging = true;
        } else if (overlayAction == null || overlayAction != 2) {
          if (overlayAction == null || overlayAction != 1) {
            if (overlayAction == null || overlayAction != 5) {
              if (overlayAction != null && overlayAction == 6) {
                this.overlayScaling = false;
              }
            } else {
              // After the pinch ends, overlayDragging stays false, so a remaining finger does not
              // drag until a new ACTION_DOWN.
              this.overlayDragging = false;
              this.overlayScaling = true;
              this.startDistance = spacing(event);
              this.startAngle = rotation(event);
            }
          } else {
            this.overlayDragging = false;
          }
        } else {
          boolean dragging = this.overlayDragging;
          Matrix overlay = this.overlayMatrix;
          Matrix saved = this.savedMatrix;
          if (dragging) {
            saved.set(overlay);
            saved.postTranslate(event.getX() - this.lastX, event.getY() - this.lastY);
            overlay.set(saved);
            this.lastX = event.getX();
            this.lastY = event.getY();
          }

          if (this.overlayScaling) {
            float distance = spacing(event);
            float angle = rotation(event);
            float scale = distance / this.startDistance;
            float angleDelta = angle - this.startAngle;
            PointF point = midpoint(event);
            saved.set(overlay);
            saved.postScale(scale, scale, point.x, point.y);
            saved.postRotate(angleDelta, point.x, point.y);
            overlay.set(saved);
            this.startAngle = angle;
            this.startDistance = distance;
          }
        }
        handled = true;

        break;
      case SHAPES:
        float[] pivot;
        Integer shapeAction;
        if (event != null) {
          shapeAction = event.getActionMasked();
        } else {
          shapeAction = null;
        }

        ShapeRenderer renderer = this.shapeState;
        pivot = this.shapePivot;
        // Unlike the other modes, moves are rebuilt from the transform snapshot taken at
        // ACTION_DOWN and again at pointer-down. Drag is measured from the down position. Pinch
        // scale is the total since pointer-down, about the pivot stored then. Example: a start
        // distance of 200 and a current one of 300 give 1.5x of the snapshot.
        if (shapeAction == null || shapeAction != 0) {
          Matrix m;
          if (shapeAction != null && shapeAction == 2) {
            if (this.shapeDragging) {
              float x = event.getX();
              float y = event.getY();
              m = renderer.dragMatrix;
              m.set(renderer.startTransform);
              m.postTranslate(x - renderer.downX, y - renderer.downY);
              renderer.transform.set(m);
            }

            if (this.shapeScaling) {
              float distance = spacing(event);
              float angle = rotation(event);
              float scale = distance / this.startDistance;
              float pivotX = pivot[0];
              float pivotY = pivot[1];
              float angleDelta = angle - this.startAngle;
              m = renderer.dragMatrix;
              m.set(renderer.startTransform);
              m.postScale(scale, scale, pivotX, pivotY);
              m.postRotate(angleDelta, pivotX, pivotY);
              renderer.transform.set(m);
            }
          } else if (shapeAction == null || shapeAction != 1) {
            if (shapeAction == null || shapeAction != 5) {
              if (shapeAction != null && shapeAction == 6) {
                this.shapeScaling = false;
              }
            } else {
              this.shapeDragging = false;
              this.shapeScaling = true;
              this.startDistance = spacing(event);
              this.startAngle = rotation(event);
              PointF point = midpoint(event);
              pivot[0] = point.x;
              pivot[1] = point.y;
              // Re-snapshotting here makes the pinch start from wherever the preceding drag left
              // the shape.
              renderer.startTransform.set(renderer.transform);
            }
          } else {
            this.shapeDragging = false;
          }
        } else {
          float x = event.getX();
          float y = event.getY();
          renderer.downX = x;
          renderer.downY = y;
          // Drag snapshot taken at the first finger.
          renderer.startTransform.set(renderer.transform);
          this.shapeDragging = true;
        }
        handled = true;

        break;
      default:
        return false;
    }
    Log.d("ThirdView", "onTouchEvent: " + handled);
    if (handled) {
      this.postInvalidate();
    }

    return handled;
  }

  public final void setShape(Integer shapeRes) {
    try {
      if (shapeRes != null) {
        int resId = shapeRes;
        // The shape's transform is reset even when the resource has no path, which leaves any old
        // cached path at the identity placement.
        Matrix transform = this.shapeState.transform;
        transform.reset();

        Resources res = this.shapeState.context.getResources();
        ArrayList<String> pathDataList = new ArrayList<>();
        final XmlResourceParser parser = res.getXml(resId);

        // Reads the vector drawable's size attributes and its path data
        Float width = null;
        Float height = null;
        Float viewportWidth = null;
        Float viewportHeight = null;
        try {
          int eventType = parser.getEventType();

          // Walks the XML until END_DOCUMENT (1), reading attributes only on START_TAG (2) for the
          // vector and path elements.
          for (; eventType != 1; eventType = parser.next()) {
            if (eventType == 2) {
              String tagName = parser.getName();
              String attributeName;
              String value;
              if ("vector".equals(tagName)) {
                attributeName = "width";
                int widthIndex = AttributeResolver.findAttribute(parser, attributeName);
                value = parser.getAttributeValue(widthIndex);
                // Removes the text matched by the shared pattern before parsing, so a value that
                // still does not parse becomes null.
                value = PatternHolder.INSTANCE.getPattern().toPattern().matcher(value).replaceAll("");
                width = StringsKt.toFloatOrNull(value);
                String heightName = "height";
                int heightIndex = AttributeResolver.findAttribute(parser, heightName);
                value = parser.getAttributeValue(heightIndex);
                value = PatternHolder.INSTANCE.getPattern().toPattern().matcher(value).replaceAll("");
                height = StringsKt.toFloatOrNull(value);
                String viewportWidthName = "viewportWidth";
                int viewportWidthIndex = AttributeResolver.findAttribute(parser, viewportWidthName);
                value = parser.getAttributeValue(viewportWidthIndex);
                viewportWidth = StringsKt.toFloatOrNull(value);
                String viewportHeightName = "viewportHeight";
                int viewportHeightIndex = AttributeResolver.findAttribute(parser, viewportHeightName);
                value = parser.getAttributeValue(viewportHeightIndex);
                viewportHeight = StringsKt.toFloatOrNull(value);
              } else if ("path".equals(tagName)) {
                attributeName = "pathData";
                int pathDataIndex = AttributeResolver.findAttribute(parser, attributeName);
                value = parser.getAttributeValue(pathDataIndex);
                // Every path is collected, but only the first one is used below.
                pathDataList.add(value);
                String message = "parsedVectorDrawable: here " + pathDataList;
                Log.d("VectorDrawableParser", message);
              }
            }
          }
        } catch (Throwable throwable) {
          try {
            parser.close();
          } catch (Throwable closeError) {
            throwable.addSuppressed(closeError);
          }

          throw throwable;
        }
        parser.close();
        // Missing or unparsable sizes become 0.
        float originalWidth = width != null ? width : 0.0F;
        float originalHeight = height != null ? height : 0.0F;
        float vpWidth = viewportWidth != null ? viewportWidth : 0.0F;
        float vpHeight = viewportHeight != null ? viewportHeight : 0.0F;
        if (!pathDataList.isEmpty()) {
          // Example: a 1000x800 canvas and a 24x24 viewport give scales 41.7 and 33.3. The minimum
          // halved is 16.7, so the shape is 400x400, offset by (300, 200).
          this.shapeState.cachedPath = PathParser.createPathFromPathData(pathDataList.get(0));
          // Path coordinates are in viewport units, so the viewport is what gets fitted.
          float scaleX = this.shapeState.canvasWidth / vpWidth;
          float scaleY = this.shapeState.canvasHeight / vpHeight;
          // Fit the shape into half of the canvas and centre it
          float scale = Math.min(scaleX, scaleY) / (float) 2;
          float centerXOffset = (this.shapeState.canvasWidth - vpWidth * scale) / 2.0F;
          float centerYOffset;
          float contentHeight = vpHeight * scale;
          centerYOffset = this.shapeState.canvasHeight - contentHeight;
          float offsetY = centerYOffset / (float) 2;
          transform.postScale(scale, scale);
          transform.postTranslate(centerXOffset, offsetY);
        }

        // A new shape shows its outline with clipping off; a null resource only turns clipping
        // off.
        this.drawShapeOutline = true;
        this.clipEnabled = false;
      }

      if (shapeRes == null) {
        this.clipEnabled = false;
      }

      this.postInvalidate();
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  public ThirdView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    this.paint = new Paint();
    this.shapeState = new ShapeRenderer(context);
    float[] pivot = new float[2];
    this.shapePivot = pivot;
    this.mode = FrameEditMode.NONE;
  }

  public final void setShapeDrawing(boolean enabled) {
    // onDraw does not draw the outline while this is false, but clipping may still use the shape.
    this.drawShapeOutline = enabled;
    this.postInvalidate();
  }

  // Rethrows checked parser exceptions without declaring them
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
