/*
 * Shows the app settings: the PDF page size and margin labels read from PdfManager, and two
 * switches whose values are stored in AppPreferences. Tapping the size or margin row opens a
 * dialog that reports back through onPageSizeSelected. That callback reloads the labels, logs the
 * choice and closes whichever dialog is open. The notification switch also shows or cancels the
 * app notification at once.
 */
package com.meltavio.phototoword.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.analytics.AnalyticsParam;
import com.meltavio.phototoword.base.BaseActivity;
import com.meltavio.phototoword.pdf.PdfManager;
import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.view.MarginDialog;
import com.meltavio.phototoword.view.PageSizeAdapter;
import com.meltavio.phototoword.view.PageSizeDialog;

public class SettingsActivity extends BaseActivity implements PageSizeAdapter.OnPageSizeSelectedListener,MarginDialog.Listener{
    @BindView(R.id.pdf_size_title) TextView mSize;
    @BindView(R.id.pdf_mse_title) TextView mMarginse;
    @BindView(R.id.open_builtin_crop) SwitchCompat mStartSwitch;
    @BindView(R.id.baidu_translate_switch) SwitchCompat notificationBarSwitch;


    private PageSizeDialog sizeDialog;
    private MarginDialog marginDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        setTitleBarIcon(R.drawable.abc_ic_back, this::onBackClick);
        setTitle(R.string.settings);
        setTitleFontSize(26);
        setTitleBold(true);
        initSettings();
        Analytics.getInstance().logEvent("settings_page_show");
    }
    
    private void onBackClick(View v){
        finish();
        Analytics.getInstance().logEvent("settings_page_back");
    }
    
    /**
     * Also called after each size or margin choice to reload the labels, since the stored values
     * are read again on every call.
     */
    private void initSettings() {
        mSize.setText(String.format(getResources().getString(R.string.pdfsize), PdfManager.loadPageSize().label));
        mMarginse.setText(String.format(getResources().getString(R.string.pdfmarginse), PdfManager.loadMargin().label));
        // Smart crop defaults to on, and the notification bar to off, when nothing is stored.
        mStartSwitch.setChecked(AppPreferences.getInstance().getBoolean("open_smart_crop",true));
        // The listener is attached after setChecked, so loading the stored value on the first run
        // writes nothing; on later runs the switch already matches the stored value, so setChecked
        // fires no change.
        mStartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.debug(tag,"isChecked:" +isChecked);
                AppPreferences.getInstance().putBoolean("open_smart_crop",isChecked);
            }
        });

        notificationBarSwitch.setChecked(AppPreferences.getInstance().getBoolean("notification_bar",false));
        notificationBarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.debug(tag,"isChecked:" +isChecked);
                // The notification is shown or cancelled before the choice is saved.
                if (isChecked){
                    LeApplication.getInstance().showNotification();
                    Analytics.getInstance().logEvent("settings_notification_open");
                }else{
                    LeApplication.getInstance().cancelNotification();
                    Analytics.getInstance().logEvent("settings_notification_close");
                }
                AppPreferences.getInstance().putBoolean("notification_bar",isChecked);
            }
        });
    }

    @OnClick(R.id.setting_about_layout)
    void forwardAboutPage() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
        Analytics.getInstance().logEvent("settings_page_aboutus");
    }

    @OnClick(R.id.pdf_size_layout)
    void forwarSizepage(){
        // A new dialog is built on each tap and kept in the field that onPageSizeSelected checks.
        sizeDialog = new PageSizeDialog(this,R.style.LeDialog);
        sizeDialog.setListener(this);
        sizeDialog.show();

    }

    @OnClick(R.id.pdf_mse_layout)
    void forwarMarginsePage(){
        marginDialog = new MarginDialog(this,R.style.LeDialog);
        marginDialog.setListener(this);
        marginDialog.show();
    }

    /**
     * Both dialog fields stay set once opened. A selection logs and dismisses the dialog that is
     * showing.
     */
    @Override
    public void onPageSizeSelected(int selectedIndex) {
        // Labels are reloaded first; the logged values are also read from PdfManager, so they
        // reflect the stored choice.
        initSettings();
        if (sizeDialog != null && sizeDialog.isShowing()){
            Analytics.getInstance().logEvent("settings_page_size",new AnalyticsParam("settings_page_size",PdfManager.loadPageSize().label));
            sizeDialog.dismiss();
        }
        if (marginDialog != null && marginDialog.isShowing()){
            Analytics.getInstance().logEvent("settings_page_margin",new AnalyticsParam("settings_page_margin",PdfManager.loadMargin().label));
            marginDialog.dismiss();
        }
    }
}
