/*
 * Gives typed access to the views of the decorate screen's layout. inflate builds the view tree
 * with no parent, and the private constructor then looks up each field once by id in that tree.
 * Callers read the fields rather than searching the tree again.
 */
package com.bralatec.background.imager.eraser.databinding;

import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bralatec.background.imager.eraser.R;
import com.bralatec.background.imager.eraser.customViews.StickerView;

/** Views of layout activity_fourth (the decorate screen). */
public final class ActivityFourthBinding {
    @NonNull public final ConstraintLayout root;
    @NonNull public final StickerView img;
    @NonNull public final TextView saveBtn;
    @NonNull public final ProgressBar progressBar;
    @NonNull public final TextView bgBackBtn;
    @NonNull public final RecyclerView emojiRecycler;
    @NonNull public final RecyclerView emojiCategoryRecycler;
    @NonNull public final RecyclerView stickerRecycler;
    @NonNull public final RecyclerView stickerCategoryRecycler;
    @NonNull public final RecyclerView optionRecycler;
    @NonNull public final ConstraintLayout emojiContainer;
    @NonNull public final ConstraintLayout stickerContainer;
    @NonNull public final ConstraintLayout optionsContainer;

    /**
     * Each lookup is assigned to a typed field, so a view with a matching id but another type
     * fails with a ClassCastException here.
     */
    private ActivityFourthBinding(@NonNull ConstraintLayout root) {
        this.root = root;
        img = root.findViewById(R.id.img);
        saveBtn = root.findViewById(R.id.saveBtn);
        progressBar = root.findViewById(R.id.progressBar);
        bgBackBtn = root.findViewById(R.id.bgBackBtn);
        emojiRecycler = root.findViewById(R.id.emojiRecycler);
        emojiCategoryRecycler = root.findViewById(R.id.emojiCategoryRecycler);
        stickerRecycler = root.findViewById(R.id.stickerRecycler);
        stickerCategoryRecycler = root.findViewById(R.id.stickerCategoryRecycler);
        optionRecycler = root.findViewById(R.id.optionRecycler);
        emojiContainer = root.findViewById(R.id.emojiContainer);
        stickerContainer = root.findViewById(R.id.stickerContainer);
        optionsContainer = root.findViewById(R.id.optionsContainer);
    }

    /**
     * The only way to get an instance. The root must be a ConstraintLayout for the cast, and with
     * no parent the tree is not shown until the caller adds root, for example as the content view.
     */
    @NonNull
    public static ActivityFourthBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityFourthBinding((ConstraintLayout) inflater.inflate(R.layout.activity_fourth, null, false));
    }
}
