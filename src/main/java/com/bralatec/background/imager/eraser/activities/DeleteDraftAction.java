/*
 * Acts as the confirm callback for deleting one draft. Given true, it deletes the file at the
 * model's draft path through the activity's DraftManager. It passes along a RemoveItemAction that
 * holds the row position. Given false, it does nothing.
 */
package com.bralatec.background.imager.eraser.activities;

import helpers.DraftManager;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import models.DraftFileModel;

public final class DeleteDraftAction extends Lambda implements Function1 {
    public final GalleryActivity galleryActivity;
    public final DraftFileModel fileModel;
    public final int position;

    public DeleteDraftAction(GalleryActivity galleryActivity, DraftFileModel fileModel, int position) {
        super(1);
        this.galleryActivity = galleryActivity;
        this.fileModel = fileModel;
        this.position = position;
    }

    /**
     * Entry point used through the untyped Function1 interface. The argument must be a Boolean:
     * another type throws ClassCastException and null throws NullPointerException on unboxing.
     */
    @Override
    public Object invoke(Object value) {
        invoke(((Boolean) value).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean confirmed) {
        if (confirmed) {
            GalleryActivity activity = this.galleryActivity;
            DraftManager draftManager = (DraftManager) activity.draftManagerLazy.getValue();
            File file = new File(this.fileModel.info.getDraftPath());
            // The removal is handed to deleteDraft as its callback, so when the row goes away is
            // up to DraftManager.
            RemoveItemAction removeItemAction = new RemoveItemAction(activity, this.position);
            draftManager.deleteDraft(file, removeItemAction);
        }
    }
}
