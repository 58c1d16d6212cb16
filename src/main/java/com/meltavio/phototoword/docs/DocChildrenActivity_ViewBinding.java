/*
 * ButterKnife binding for DocChildrenActivity. The constructor finds the two image views in
 * source, stores them in the activity's fields, and attaches click listeners that call clickCamera
 * and clickAlbum. The views are also kept here so that unbind can detach those listeners.
 */
package com.meltavio.phototoword.docs;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavio.phototoword.R;

/**
 * Binds the camera and album views and their click handlers. unbind() clears them
 * again.
 */
public class DocChildrenActivity_ViewBinding implements Unbinder {
    private DocChildrenActivity target;

    private View viewCamera;
    private View viewAlbum;

    public DocChildrenActivity_ViewBinding(final DocChildrenActivity target, View source) {
        this.target = target;
        // findRequiredView throws when the id is missing from source; the string describes what
        // needed the view in that error.
        View view = Utils.findRequiredView(source, R.id.doc_children_camera, "field 'mCameraView' and method 'clickCamera'");
        // castView throws if the found view is not an ImageView.
        target.mCameraView = Utils.castView(view, R.id.doc_children_camera, "field 'mCameraView'", ImageView.class);
        this.viewCamera = view;
        // The anonymous listeners hold target, so the views reference the activity until unbind()
        // removes them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickCamera();
            }
        });
        view = Utils.findRequiredView(source, R.id.doc_children_album, "field 'mAlbumView' and method 'clickAlbum'");
        target.mAlbumView = Utils.castView(view, R.id.doc_children_album, "field 'mAlbumView'", ImageView.class);
        this.viewAlbum = view;
        // The album view gets the same kind of debounced listener as the camera view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickAlbum();
            }
        });
    }

    @Override
    public void unbind() {
        DocChildrenActivity target = this.target;
        // A second unbind throws, since the first one cleared target.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mCameraView = null;
            target.mAlbumView = null;
            this.viewCamera.setOnClickListener(null);
            this.viewCamera = null;
            this.viewAlbum.setOnClickListener(null);
            this.viewAlbum = null;
        }
    }
}
