/*
 * Removes one row from the gallery view model's file list. It copies the current list, drops the
 * entry at the stored index and posts the shorter list. The activity's LiveData observer then
 * refreshes the adapter and the empty-state views.
 */
package com.bralatec.background.imager.eraser.activities;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import viewmodels.GalleryViewModel;

public final class RemoveItemAction extends Lambda implements Function0 {
    public final GalleryActivity activity;
    public final int itemIndex;

    public RemoveItemAction(GalleryActivity galleryActivity, int itemIndex) {
        super(0);
        this.activity = galleryActivity;
        this.itemIndex = itemIndex;
    }

    @Override
    public final Object invoke() {
        GalleryViewModel viewModel = (GalleryViewModel) this.activity.viewModelLazy.getValue();
        int index = this.itemIndex;
        // Publish a copy of the current list without the removed item.
        ArrayList list = new ArrayList<>();
        MutableLiveData files = viewModel.files;
        try {
            List current = (List) files.getValue();
            Intrinsics.checkNotNull(current);
            list.addAll(current);
            // This is remove by int index, not by object. An index outside the list throws
            // IndexOutOfBoundsException, which is not caught here.
            list.remove(index);
            // postValue may be called off the main thread; observers receive the value later on
            // the main thread.
            files.postValue(list);
        } catch (NullPointerException e) {
            Log.d("GalleryViewModel", "removeItem: " + e.getMessage());
        }
        return Unit.INSTANCE;
    }
}
