/*
 * Shows the saved drafts as a list. Opening a draft starts BgImgActivity. Deleting one asks for
 * confirmation and, once confirmed, removes the file. The view model's files LiveData is the
 * single source for the adapter and for the empty-state message. It is filled by a FetchFilesTask
 * launched over the Draft folder and shortened by RemoveItemAction after a delete. The layout
 * binding, view model and DraftManager are each created lazily on first use and then shared by
 * this activity and its callback objects.
 */
package com.bralatec.background.imager.eraser.activities;

import adapters.DraftAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.ImageListItemBinding;

import com.zipoapps.ads.PhShimmerBannerAdView;
import com.bralatec.background.imager.eraser.R;

import dialogs.ConfirmDialog;

import helpers.DraftManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import models.DraftFileModel;

import viewmodels.FetchFilesTask;
import viewmodels.GalleryViewModel;

public final class GalleryActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;
    public DraftAdapter adapter;
    /**
     * Inflates the layout and checks the required children in a fixed order. missingId always
     * holds the ID being checked, so the exception names the first child not found. For example,
     * if alertMsg and back exist but bannerAd does not, the message names bannerAd. The banner and
     * header are only checked for presence and are not kept in the binding.
     */
    public final Lazy bindingLazy = LazyKt.lazy(new Function0<ImageListItemBinding>() {
        @Override
        public final ImageListItemBinding invoke() {
            View view = getLayoutInflater().inflate(R.layout.activity_gallery, null, false);
            int missingId = R.id.alertMsg;
            TextView textView = ViewBindings.findChildViewById(view, R.id.alertMsg);
            if (textView != null) {
                missingId = R.id.back;
                ImageView imageView = ViewBindings.findChildViewById(view, R.id.back);
                if (imageView != null) {
                    missingId = R.id.bannerAd;
                    if (((PhShimmerBannerAdView) ViewBindings.findChildViewById(view, R.id.bannerAd)) != null) {
                        missingId = R.id.header;
                        if (((ConstraintLayout) ViewBindings.findChildViewById(view, R.id.header)) != null) {
                            missingId = R.id.recycler;
                            RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.recycler);
                            if (recyclerView != null) {
                                return new ImageListItemBinding((ConstraintLayout) view, textView, imageView, recyclerView);
                            }
                        }
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }
    });
    /**
     * ViewModelProvider scoped to this activity hands back the same GalleryViewModel across
     * configuration changes, so the file list survives rotation.
     */
    public final Lazy viewModelLazy = LazyKt.lazy(new Function0<GalleryViewModel>() {
        @Override
        public final GalleryViewModel invoke() {
            return new ViewModelProvider(GalleryActivity.this).get(GalleryViewModel.class);
        }
    });
    /**
     * Created on first access, which happens from DeleteDraftAction when a deletion is confirmed.
     */
    public final Lazy draftManagerLazy = LazyKt.lazy(new Function0<DraftManager>() {
        @Override
        public final DraftManager invoke() {
            return new DraftManager(GalleryActivity.this);
        }
    });
    /**
     * One dialog instance is reused. Each delete request overwrites its onConfirm, so only the
     * latest request's draft and position are acted on.
     */
    public final ConfirmDialog confirmDialog = new ConfirmDialog();

    public final ImageListItemBinding getBinding() {
        return (ImageListItemBinding) this.bindingLazy.getValue();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first getBinding call here triggers the inflation in bindingLazy.
        setContentView(getBinding().root);

        Function3<DraftFileModel, Integer, Boolean, Unit> onItemAction = new Function3<DraftFileModel, Integer, Boolean, Unit>() {
            @Override
            public final Unit invoke(DraftFileModel fileModel, Integer position, Boolean deleteRequested) {
                // The adapter's third argument picks the action: false opens the draft for
                // editing, true asks to delete it.
                if (!deleteRequested) {
                    Intent intent = new Intent(GalleryActivity.this, BgImgActivity.class);
                    intent.putExtra("feature", "DRAFT");
                    intent.putExtra("draft", fileModel.draft);
                    GalleryActivity.this.startActivity(intent);
                    // Finishing removes the gallery from the back stack, so returning from the
                    // editor does not land on a stale list.
                    GalleryActivity.this.finish();
                } else {
                    GalleryActivity.this.confirmDialog.show(GalleryActivity.this.getSupportFragmentManager(), "draftdel");
                    // The position is captured now and used later by RemoveItemAction. If the list
                    // changed in between, it would point at a different row.
                    GalleryActivity.this.confirmDialog.onConfirm = new DeleteDraftAction(GalleryActivity.this, fileModel, position);
                }
                return Unit.INSTANCE;
            }
        };
        this.adapter = new DraftAdapter(this, onItemAction);
        getBinding().list.setAdapter(this.adapter);
        // Drafts are read from a "Draft" subfolder of the app's external files directory.
        String draftDir = new StringBuilder().append(getExternalFilesDir(null)).append(File.separator).append("Draft").toString();
        LiveData filesLiveData = ((GalleryViewModel) this.viewModelLazy.getValue()).files;
        // Replaces the adapter's items with the new list. Then it shows the list when there are
        // drafts, or the message view when there are none.
        Function1<List<DraftFileModel>, Unit> filesObserver = new Function1<List<DraftFileModel>, Unit>() {
            @Override
            public final Unit invoke(List<DraftFileModel> list) {
                DraftAdapter draftAdapter = GalleryActivity.this.adapter;
                if (draftAdapter != null) {
                    // A null list throws here. The empty check below also dereferences list, so a
                    // null list would fail there even without an adapter.
                    Intrinsics.checkNotNull(list);
                    ArrayList items = draftAdapter.items;
                    items.clear();
                    items.addAll(list);
                    draftAdapter.notifyDataSetChanged();
                }
                if (list.isEmpty()) {
                    GalleryActivity.this.getBinding().list.setVisibility(View.GONE);
                    GalleryActivity.this.getBinding().title.setVisibility(View.VISIBLE);
                } else {
                    GalleryActivity.this.getBinding().list.setVisibility(View.VISIBLE);
                    GalleryActivity.this.getBinding().title.setVisibility(View.GONE);
                }
                return Unit.INSTANCE;
            }
        };
        // Observing with this activity as lifecycle owner delivers updates only while it is
        // started and drops the observer on destroy.
        filesLiveData.observe(this, (Observer<List<DraftFileModel>>) filesObserver::invoke);

        // Load the saved drafts in the view model's scope.
        GalleryViewModel viewModel = (GalleryViewModel) this.viewModelLazy.getValue();
        Log.d("GalleryViewModel", "getFiles: fetching files start");
        FetchFilesTask fetchFilesTask = new FetchFilesTask(viewModel, this, draftDir, null);
        // FetchFilesTask is the coroutine body, given the view model, this activity, the draft
        // folder and a null continuation. With the DEFAULT start it is scheduled at once in the
        // view model's scope, so loading does not block onCreate.
        BuildersKt.launch(viewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, fetchFilesTask);
        // The back image closes the gallery.
        getBinding().image.setOnClickListener(v -> finish());
    }
}
