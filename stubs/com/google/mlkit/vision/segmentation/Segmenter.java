// Stand-in for ML Kit's com.google.mlkit.vision.segmentation.Segmenter (segmentation-selfie, which
// no registry serves): process() returns the foreground mask of the image as a Task.
package com.google.mlkit.vision.segmentation;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

public interface Segmenter {
    Task<SegmentationMask> process(InputImage image);
}
