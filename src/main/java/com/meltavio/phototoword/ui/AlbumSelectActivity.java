/*
 * Lets the user pick photos from the device gallery and pass them on to be saved. onCreate reads
 * the intent extras and sets up the top bar. It then builds the album fragment and presenter
 * through initAlbum, but only once storage permission is held, either at once or after the
 * permission result. The top bar spinner switches albums, and the OK icon sends the selection, the
 * optional doc and the crop flag to the presenter while a loading dialog shows.
 */
package com.meltavio.phototoword.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.album.AlbumFragment;
import com.meltavio.phototoword.album.AlbumPresenterImpl;
import com.meltavio.phototoword.album.Photo;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.analytics.AnalyticsParam;
import com.meltavio.phototoword.base.BaseActivity;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.util.ToastUtil;
import com.meltavio.phototoword.view.LoadingDialog;
import com.meltavio.phototoword.view.TopBar;

import java.util.List;

/**
 * Selecting photos from gallery.
 */
public class AlbumSelectActivity extends BaseActivity implements View.OnClickListener, TopBar.OnMenuItemClickListener {
    /**
     * The Check box.
     */
    @BindView(R.id.album_select_crop)CheckBox checkBox;
    /**
     * The Top bar.
     */
    @BindView(R.id.titlebar) TopBar topBar;

    private LoadingDialog loadingDialog;
    private AlbumFragment albumFragment;
    private boolean fromMain;
    private boolean cropEnabled = false;
    private AlbumPresenterImpl albumSelector;
    private String[] titles;
    private Doc doc;
    private int okMenuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_select);
        ButterKnife.bind(this);
        // When the activity is opened from main, doc is never read and stays null, so saveSelected
        // gets a null doc.
        fromMain = getIntent().getBooleanExtra("orgin_from_main", false);
        if (!fromMain){
            doc = getIntent().getParcelableExtra("doc");
        }

        // initAlbum runs here only if read permission is already granted. Otherwise it runs later
        // from onRequestPermissionsResult, which checks the same request code 1 used below.
        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            initAlbum();
        } else{
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
        topBar.setBackButton(R.drawable.abc_ic_cancel, this);
        setTitleColor(Color.WHITE);
        // addIconButton returns the id that onClick later compares against to spot the OK tap.
        okMenuId = topBar.addIconButton(R.drawable.ic_ok, this);
        topBar.setOnMenuItemClickListener(this);
        Analytics.getInstance().logEvent("photo_page_show");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == okMenuId){
            saveSelectedPhotos();
        } else if (v.getId() == R.id.iv_back){
            Analytics.getInstance().logEvent("photo_page_close");
            finish();
        }
    }

    @Override
    public void onMenuItemClick(int position) {
        // position indexes the titles array saved by showSpinner, so showSpinner must have run
        // before a menu click.
        topBar.setTitle(titles[position]);
        albumFragment.showAlbumAt(position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission, read or write, shows a toast and closes the activity. An empty
        // result array, as on a cancelled request, closes it without a toast.
        if (requestCode == 1){
            if (grantResults.length == 0) {
                finish();
                return;
            }
            for (int gr: grantResults){
                if (gr != PackageManager.PERMISSION_GRANTED){
                    ToastUtil.showToast(this, R.string.permission_deny);
                    finish();
                    return;
                }
            }
            initAlbum();
        }
    }

    private void initAlbum(){
        // An AlbumFragment already attached to R.id.album_content, for example after the activity
        // is recreated, is reused so a second one is not added. The presenter is still rebuilt
        // around it on each call.
        albumFragment = (AlbumFragment)getSupportFragmentManager().findFragmentById(R.id.album_content);
        if (albumFragment == null){
            albumFragment = new AlbumFragment();
            Bundle args = new Bundle();
            // The fragment gets the same "orgin_from_main" flag that this activity read from its
            // intent.
            args.putBoolean("orgin_from_main", fromMain);
            albumFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.album_content, albumFragment).commit();
        }
        albumSelector = new AlbumPresenterImpl(albumFragment);
    }

    /**
     * Show spinner.
     *
     * @param titles the titles
     */
    public void showSpinner(String[] titles){
        // The first title is shown as the default, so titles must hold at least one entry.
        topBar.setTitle(titles[0]);
        topBar.setSpinner(titles);
        this.titles = titles;
    }

    @OnCheckedChanged(R.id.album_select_crop)
    void cropSelect(){
        // The flag flips on every checked-change event instead of reading the new state, starting
        // from false.
        cropEnabled = !cropEnabled;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing the dialog on stop means it is not left showing while the activity is off
        // screen.
        hideLoading();
    }

    private void saveSelectedPhotos(){
        List<Photo> selected = albumSelector.getSelectedPhotos();
        // A null or empty selection still logs the event with a count of 0, shows a toast and
        // returns without saving.
        if (selected == null || selected.size() == 0){
            Analytics.getInstance().logEvent("photo_page_sure", new AnalyticsParam("photo_page_sure", 0));
            ToastUtil.showToast(this, R.string.no_img_selected);
            return;
        }
        Analytics.getInstance().logEvent("photo_page_sure", new AnalyticsParam("photo_page_sure", selected.size()));
        showLoading();
        // The loading dialog stays up until onStop, because nothing here hides it after
        // saveSelected is called.
        albumSelector.saveSelected(selected, doc, cropEnabled);
    }

    private void showLoading(){
        // The dialog is created on first use and then reused on later saves.
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    private void hideLoading(){
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }
}
