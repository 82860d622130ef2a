package bindings;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bralatec.background.imager.eraser.customViews.HorizontalProgressWheelView;
import com.bralatec.background.imager.eraser.customViews.TestView;
import com.google.android.material.card.MaterialCardView;

/** The views of activity_resize_img that the crop screen keeps (ResizeImgActivity looks them up). */
public final class ActivityResizeImgBinding {
 @NonNull
 public final ConstraintLayout root;
 @NonNull
 public final ImageView cancelBtn;
 @NonNull
 public final MaterialCardView cropContainer;
 @NonNull
 public final ImageView cropImg;
 @NonNull
 public final TextView cropTxt;
 @NonNull
 public final ConstraintLayout cropView;
 @NonNull
 public final TextView degree;
 @NonNull
 public final MaterialCardView flipContainer;
 @NonNull
 public final ImageView flipImg;
 @NonNull
 public final TextView flipTxt;
 @NonNull
 public final ConstraintLayout flipView;
 @NonNull
 public final MaterialCardView flipX;
 @NonNull
 public final MaterialCardView flipY;
 @NonNull
 public final ProgressBar progressBar;
 @NonNull
 public final RecyclerView recycler;
 @NonNull
 public final ImageView rotate;
 @NonNull
 public final MaterialCardView rotateContainer;
 @NonNull
 public final ImageView rotateImg;
 @NonNull
 public final TextView rotateTxt;
 @NonNull
 public final ConstraintLayout rotateView;
 @NonNull
 public final HorizontalProgressWheelView ruler;
 @NonNull
 public final ImageView saveBtn;
 @NonNull
 public final TestView test;

 public ActivityResizeImgBinding(@NonNull ConstraintLayout root,
         @NonNull ImageView cancelBtn,
         @NonNull MaterialCardView cropContainer,
         @NonNull ImageView cropImg,
         @NonNull TextView cropTxt,
         @NonNull ConstraintLayout cropView,
         @NonNull TextView degree,
         @NonNull MaterialCardView flipContainer,
         @NonNull ImageView flipImg,
         @NonNull TextView flipTxt,
         @NonNull ConstraintLayout flipView,
         @NonNull MaterialCardView flipX,
         @NonNull MaterialCardView flipY,
         @NonNull ProgressBar progressBar,
         @NonNull RecyclerView recycler,
         @NonNull ImageView rotate,
         @NonNull MaterialCardView rotateContainer,
         @NonNull ImageView rotateImg,
         @NonNull TextView rotateTxt,
         @NonNull ConstraintLayout rotateView,
         @NonNull HorizontalProgressWheelView ruler,
         @NonNull ImageView saveBtn,
         @NonNull TestView test) {
  this.root = root;
  this.cancelBtn = cancelBtn;
  this.cropContainer = cropContainer;
  this.cropImg = cropImg;
  this.cropTxt = cropTxt;
  this.cropView = cropView;
  this.degree = degree;
  this.flipContainer = flipContainer;
  this.flipImg = flipImg;
  this.flipTxt = flipTxt;
  this.flipView = flipView;
  this.flipX = flipX;
  this.flipY = flipY;
  this.progressBar = progressBar;
  this.recycler = recycler;
  this.rotate = rotate;
  this.rotateContainer = rotateContainer;
  this.rotateImg = rotateImg;
  this.rotateTxt = rotateTxt;
  this.rotateView = rotateView;
  this.ruler = ruler;
  this.saveBtn = saveBtn;
  this.test = test;
 }
}
