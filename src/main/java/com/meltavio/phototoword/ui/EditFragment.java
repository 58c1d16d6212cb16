/*
 * Shows the page's image and turns it whenever the preview's rotation changes. onCreateView binds
 * the image view and reads the "preview_wrapper" argument, and onViewCreated then loads the image
 * chosen from that wrapper. Filter and page changes sent by the activity leave the image
 * untouched.
 */
package com.meltavio.phototoword.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.base.BaseFragment;
import com.meltavio.phototoword.filter.FilterItem;
import com.meltavio.phototoword.image.ImageLoader;
import com.meltavio.phototoword.image.ImageOptions;
import com.meltavio.phototoword.preview.PreviewWrapper;
import com.meltavio.phototoword.util.AnimationUtil;

public class EditFragment extends BaseFragment implements EditActivity.FragmentListener {
    @BindView(R.id.edit_img)
    ImageView imageView;
    private PreviewWrapper previewWrapper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit, container, false);
        ButterKnife.bind(this, rootView);
        Bundle args = getArguments();
        if (args != null) {
            previewWrapper = args.getParcelable("preview_wrapper");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        loadImage();
        super.onViewCreated(view, savedInstanceState);
    }

    private void loadImage() {
        // Without a wrapper or its doc, the view stays empty.
        if (null == this.previewWrapper || null == previewWrapper.doc) {
            return;
        }
        // Prefer the cropped image when one exists
        String path = TextUtils.isEmpty(previewWrapper.path) ? previewWrapper.doc.originPath : (TextUtils.isEmpty(previewWrapper.doc.cropPath) ? previewWrapper.doc.originPath : previewWrapper.doc.cropPath);
        ImageLoader.getInstance().load(getContext(), imageView, new ImageOptions.Builder().setPath(path).build());
    }
    @Override
    public void onPreviewChanged(PreviewWrapper previewWrapper) {
        // Animates from 90 below the rotation up to it. For example, a rotation of 180 animates
        // from 90 to 180.
        AnimationUtil.rotateView(imageView, previewWrapper.getRotation() - 90, previewWrapper.getRotation());
    }

    @Override
    public void onFilterChanged(FilterItem filterItem) {

    }

    @Override
    public void onPageChanged(String path) {

    }
}
