/*
 * Base fragment that folds resume, stop and the user-visible hint into one onVisibilityChanged
 * callback, and guards access to its host. getSafeActivity returns null for a missing, finishing
 * or destroyed activity, and the start-activity overrides log a warning and drop the request when
 * no host is attached. The hasResumed flag starts true, which makes setUserVisibleHint ignore
 * hints until the first onResume clears it.
 */
package com.meltavio.phototoword.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meltavio.phototoword.util.LogUtil;

public abstract  class BaseFragment extends Fragment {
	protected final String tag = getClass().getSimpleName();
	/**
	 * True only before the first onResume; while true, setUserVisibleHint does not report
	 * visibility.
	 */
	private boolean hasResumed = true;

	@Override
	public void onResume() {
		super.onResume();
		hasResumed = false;
		// Only a fragment marked visible reports on resume, so a hidden page stays silent.
		if (getUserVisibleHint()) {
			onVisibilityChanged(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Mirrors onResume, so a visible fragment reports itself hidden when stopped.
		if (getUserVisibleHint()) {
			onVisibilityChanged(false);
		}
		LogUtil.debug(tag, "onStop--------");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hints that arrive before the first resume are dropped; onResume reports the current hint
		// once it runs.
		if (hasResumed) {
			return;
		}
		onVisibilityChanged(isVisibleToUser);
		LogUtil.debug(tag, "setUserVisibleHint--------"+isVisibleToUser);
	}

	protected void onVisibilityChanged(boolean visible) {
		LogUtil.verbose(tag, "onVisibilityChanged "+visible);
	}

	
	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.debug(tag, "onDetach--------");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.debug(tag, "onDestroy--------");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.debug(tag, "onDestroyView--------");
	}
	
	protected final void setResultCode(int resultCode) {
		Activity activity = getSafeActivity();
        if (activity != null) {
            activity.setResult(resultCode);
        }
    }
	
	protected void finishActivity(){
		Activity activity = getSafeActivity();
		if(activity != null){
			activity.finish();
		}
	}
	
	public Activity getSafeActivity() {
		Activity activity = getActivity();
		if(activity == null){
			return null;
		}
		if(activity.isFinishing()){
			return null;
		}
		// isDestroyed exists only from API 17, so older versions rely on the finishing check
		// alone.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()){
			return null;
		}
		return activity;
	}
	
	public void setActivityTitle(CharSequence title){
		Activity activity = getSafeActivity();
		if(activity != null) activity.setTitle(title);
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Fragment would throw when not attached; instead the intent is dropped with a warning, as
		// in the three overloads below.
		if(getActivity() == null){
			LogUtil.warn(tag, "startActivity: activity is null");
			return;
		}
		super.startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		if(getActivity() == null){
			LogUtil.warn(tag, "startActivity: activity is null");
			return;
		}
		super.startActivity(intent, options);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if(getActivity() == null){
			LogUtil.warn(tag, "startActivity: activity is null");
			return;
		}
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		if(getActivity() == null){
			LogUtil.warn(tag, "startActivity: activity is null");
			return;
		}
		super.startActivityForResult(intent, requestCode, options);
	}
	
	
	
}
