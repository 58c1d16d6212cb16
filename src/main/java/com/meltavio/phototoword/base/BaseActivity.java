/*
 * Base activity that records each live instance in a shared static list and wires a top bar, found
 * by R.id.titlebar, after each setContentView overload. On API 21 and up it lets the window draw
 * the system bar backgrounds, and it tints the status bar with the bar's color. On create each
 * instance registers a local-broadcast receiver for a close-all action, and on destroy it leaves
 * the list, releases the tint helper and unregisters. The title helpers are no-ops until a content
 * view with the bar has been set.
 */
package com.meltavio.phototoword.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.c.a.e;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.firebase.PushManager;
import com.meltavio.phototoword.ui.MainActivity;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.view.TopBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity {
	/**
	 * Shared by all subclasses: added in onCreate and removed in onDestroy, with no locking, since
	 * lifecycle callbacks run on the main thread.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();
	protected final String tag = getClass().getSimpleName();
	private TopBar titleBar;
	private e tintManager;
	private BroadcastReceiver closeReceiver;
	/**
	 * Fallback for isDestroyed below API 17, where the platform method does not exist.
	 */
	private boolean destroyed = false;
	
	protected TopBar getTitleBar(){
		return this.titleBar;
	}
	public void setTitleBarIcon(int iconResId, View.OnClickListener listener){
		if(this.titleBar != null) this.titleBar.setBackButton(iconResId, listener);
	}
	@Override
	public void setTitle(int titleId) {
		if(this.titleBar != null) this.titleBar.setTitle(titleId);
	}
	@Override
	public void setTitle(CharSequence title) {
		if(this.titleBar != null) this.titleBar.setTitle(title);
	}
	public void setTitleFontSize(int size){
		if(this.titleBar != null) this.titleBar.setTitleFontSize(size);
	}
	
	public void setTitleBold(boolean b){
		if(this.titleBar != null) this.titleBar.setTitleTextBold(b);
	}
	public void setTitleColor(int color){
		if(this.titleBar != null) this.titleBar.setTitleTextColor(color);
	}
	/**
	 * Each add method returns the top bar's value for the new item, or -1 when the layout holds no
	 * top bar.
	 */
	public int addTitleBarTextItem(int iconResId, View.OnClickListener listener){
		if(this.titleBar != null) return this.titleBar.addIconButton(iconResId, listener);
		return -1;
	}
	public int addTitleBarMenuItemWithIcon(int iconResId, int alpha, View.OnClickListener listener){
		if(this.titleBar != null) return this.titleBar.addIconButton(iconResId, alpha, listener);
		return -1;
	}
	public int addTitleBarView(View view, View.OnClickListener listener){
		if(this.titleBar != null) return this.titleBar.addMenuView(view, listener);
		return -1;
	}
	public void resetTitleBar(){
		if(this.titleBar != null) this.titleBar.clearMenu();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
		// One receiver per instance, unregistered in onDestroy; a single broadcast of this action
		// reaches every live BaseActivity at once.
		if(this.closeReceiver == null){
			this.closeReceiver = new CloseReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_close_all_activitys_except_main");
			LocalBroadcastManager.getInstance(this).registerReceiver(this.closeReceiver, filter);
		}
	}
	
	/**
	 * Each setContentView overload re-runs initTitleBar, so the bar reference follows the current
	 * content view.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initTitleBar();
	}
	public void setContentView(View view) {
		super.setContentView(view);
		initTitleBar();
	}
	
	public void setContentView(View view, ViewGroup.LayoutParams params){
		super.setContentView(view, params);
		initTitleBar();
	}
	
	private void initTitleBar(){
		// These window flags and system UI calls exist only from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Clear translucent status/navigation flags and let the window draw the system bar backgrounds
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		// Null when the layout has no view with this id, which turns all title helpers into no-ops
		// and skips the tint setup.
		this.titleBar = (TopBar)findViewById(R.id.titlebar);
		if(this.titleBar != null){
			this.tintManager = e.a(this);
            // On the excluded device model the color step is skipped, but the helper is still
            // created and the final call below still runs.
            if (isProblematicDevice() == false) {
                // Tint the status bar with the title bar's background color
                Drawable drawable = this.titleBar.getBackground();
                // Only a plain color background supplies a tint color; other drawable types skip
                // the color step.
                if (drawable instanceof ColorDrawable) {
                    int color = ((ColorDrawable) drawable).getColor();
                    this.tintManager.a(color).a(true, 0.5f);
                }
            }
            this.tintManager.a();
		} 
		
	}
	
	// Status bar tinting is skipped on this LG model
    private boolean isProblematicDevice() {
        // Both brand and model must match, ignoring case.
        return "lge".equalsIgnoreCase(Build.BRAND) && "LGM-G600K".equalsIgnoreCase(Build.MODEL);
    }
    
	protected void setHomeAsUpEnabled(boolean enable){
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		if(actionBar != null){
			actionBar.setDisplayHomeAsUpEnabled(enable);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow finishes this activity instead of navigating to a declared parent.
		if(item.getItemId() == android.R.id.home){
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Finishes every activity except MainActivity, which hands the extras to the push manager instead
	class CloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matching is by exact class name, so a subclass of MainActivity is finished like any
			// other activity.
			if(BaseActivity.this.getClass().getName().equalsIgnoreCase(MainActivity.class.getName()) == false){
				LogUtil.debug(tag, "接收全局广播的activity："+BaseActivity.this.getClass().getName());
				finish();
			}else{
				PushManager.getInstance().handleMessage(BaseActivity.this, intent.getExtras());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so that on old API levels isDestroyed already reports true
		// during the rest of teardown.
		this.destroyed = true;
		super.onDestroy();
		activities.remove(this);
		if (this.tintManager != null) {
			this.tintManager.b();
		}

		if (this.closeReceiver != null) {
			// A failure while unregistering is logged and swallowed so the rest of teardown is not
			// interrupted.
			try {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(this.closeReceiver);
			} catch (Exception e) {
				LogUtil.logErrorWithTrace(tag, "onDestroy", e);
			}
		}
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public boolean isDestroyed() {
		// From API 17 the platform answer is used; below that, the flag set in onDestroy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) return super.isDestroyed();
		return this.destroyed;
	}
	public boolean isActivityDead(){
		// True as soon as finish has been called, not only after onDestroy.
		return this.isFinishing() || this.isDestroyed();
	}
	
	protected void hideKeyboard() {
        // HIDE_NOT_ALWAYS keeps a keyboard that was forced open; nothing happens when no view has
        // focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View focusedView = getCurrentFocus();
            if (focusedView != null) {
            	inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
