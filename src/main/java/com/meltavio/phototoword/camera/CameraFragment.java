/*
 * Shows the camera preview and takes pictures through the CameraControl methods. The preview runs
 * only between resume and pause: onResume starts the camera when the camera permission is held, or
 * asks for it once, and onPause stops it. Each picture's bytes go from the CameraView callback to
 * whichever PictureCallback was set last. Before any callback is set, pictures are dropped.
 */
package com.meltavio.phototoword.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.google.android.cameraview.CameraView;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.base.BaseFragment;
import com.meltavio.phototoword.util.PermissionUtil;

/**
 * The camera preview. It opens the camera while resumed, asking for the permission first when it
 * is missing, and hands each picture's JPEG bytes to the picture callback.
 */
public class CameraFragment extends BaseFragment implements CameraControl {

    CameraView mCameraView;
    View mBgView;
    View mFocusView;
    View mOcrLoadingView;

    private PictureCallback pictureCallback;
    /**
     * Set before the request is made, so a resume while the permission dialog is still open does
     * not ask a second time.
     */
    private boolean permissionRequested;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        ButterKnife.bind(this, view);
        mCameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onPictureTaken(CameraView cameraView, byte[] data) {
                if (pictureCallback != null) {
                    pictureCallback.onPictureTaken(data);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked once: after a denial the camera stays closed instead of asking on every resume.
        if (PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            mCameraView.start();
        } else if (!permissionRequested) {
            permissionRequested = true;
            PermissionUtil.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, (permissions, grantResults) -> {
                // Checked with isResumed because the result can arrive after the fragment was
                // paused. In that case the camera is started by the next onResume, which then
                // finds the permission held.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && isResumed()) {
                    mCameraView.start();
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Stopped before super.onPause, so the camera is released each time the fragment leaves
        // the foreground.
        mCameraView.stop();
        super.onPause();
    }

    @Override
    public void setPictureCallback(PictureCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    @Override
    public void takePicture() {
        mCameraView.takePicture();
    }

    @Override
    public void setFlashMode(int flashMode) {
        // Only 1 turns the flash on; any other value, such as 0 or 2, turns it off.
        mCameraView.setFlash(flashMode == 1 ? CameraView.FLASH_ON : CameraView.FLASH_OFF);
    }
}
