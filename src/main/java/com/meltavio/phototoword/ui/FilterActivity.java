/*
 * Shows a FilterFragment for the doc passed in the intent and saves the chosen filter when the
 * done item is tapped. onCreate closes at once without a "doc" extra. Otherwise it reuses a
 * fragment already held in filter_content, as after recreation, or adds a new one built from the
 * doc and the "from_main" flag. The title bar gets a back icon and a done item, and the done
 * item's view id is kept so onClick can recognise it.
 */
package com.meltavio.phototoword.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.analytics.AnalyticsParam;
import com.meltavio.phototoword.base.BaseActivity;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.filter.FilterFragment;
import com.meltavio.phototoword.filter.FilterItem;
import com.meltavio.phototoword.util.LogUtil;

public class FilterActivity extends BaseActivity implements View.OnClickListener {

    private FilterFragment filterFragment;
    private boolean fromMain;
    private int doneViewId;
    private Doc doc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        ButterKnife.bind(this);
        doc = getIntent().getParcelableExtra("doc");
        fromMain = getIntent().getBooleanExtra("from_main", false);
        if (doc == null) {
            finish();
            return;
        }

        filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentById(R.id.filter_content);

        if (filterFragment == null) {
            filterFragment = FilterFragment.newInstanceFromDoc(doc, fromMain);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.filter_content, filterFragment)
                    .commit();
        }

        setTitleBarIcon(R.drawable.abc_ic_back, this);
        doneViewId = addTitleBarTextItem(R.drawable.ic_ok_blue, this);
        setTitle("");
    }

    // Guards against saving the filter more than once
    boolean donePressed = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == doneViewId) {
            LogUtil.debug(tag, "btnDoneId");
            if (filterFragment != null) {
                // donePressed is never reset, so only the first done tap logs and saves.
                if (!donePressed) {
                    FilterItem filterItem = filterFragment.getSelectedFilter();
                    // The event value is the selected filter's name in lower case.
                    Analytics.getInstance().logEvent("cemera_single_filtersure",
                            new AnalyticsParam("cemera_single_filtersure", filterItem.name.toLowerCase())
                    );
                    donePressed = true;
                    filterFragment.saveFilter();
                }
            }

        } else if (v.getId() == R.id.iv_back) {
            Analytics.getInstance().logEvent("cemera_single_filterback");
            finish();
        }

    }
}
