/*
 * Decides from stored preferences whether to show the rating dialog and records each showing.
 * showRatingDialog returns null when the context is null, the user has rated, or the dialog was
 * already shown 3 times or today by DateUtil.isSameDay. Otherwise it shows the dialog, bumps the
 * count, stores the time and clears the preview and share flags.
 */
package com.meltavio.phototoword.util;

import android.content.Context;

import com.meltavio.phototoword.feedback.RatingDialog;
import com.meltavio.phototoword.prefs.AppPreferences;

public class RatingUtils {

    public static RatingDialog showRatingDialog(Context context, RatingUtils.RatingTrigger ratingTrigger, RatingUtils.RatingCallback callback) {
        if (context == null) {
            return null;
        }

        boolean isRatingUs = AppPreferences.getInstance().getBoolean("rating_us", false);
        if (isRatingUs) {
            return null;
        }
        int ratingTimes = AppPreferences.getInstance().getInt("rating_trigger_times", 0);
        // Example: a stored count of 2 passes and is saved as 3 after this showing, so every later
        // call stops here.
        if (ratingTimes >= 3) {
            return null;
        }
        long lastTime = AppPreferences.getInstance().getLong("rating_is_show_today", 0L);
        if (DateUtil.isSameDay(lastTime)) {
            LogUtil.debug("RatingDialogUtils", "same day,rating is shown");
            return null;
        }


        if (ratingTrigger == RatingUtils.RatingTrigger.INSTALL_TIME_IS_MORE_THAN_24_HOURS) {
            // Only this trigger clears the first-open-after-a-day flag, and it does so before the
            // dialog is built.
            AppPreferences.getInstance().putBoolean("install_app_over_day_frist_open", false);
        }

        RatingDialog dialog = new RatingDialog(context, callback).build();


        dialog.show();

        AppPreferences.getInstance().putInt("rating_trigger_times", ratingTimes + 1);
        AppPreferences.getInstance().putLong("rating_is_show_today", System.currentTimeMillis());
        if (AppPreferences.getInstance().getBoolean("is_previewd", false)) {
            AppPreferences.getInstance().putBoolean("is_previewd", false);
        }
        if (AppPreferences.getInstance().getBoolean("is_shared", false)) {
            AppPreferences.getInstance().putBoolean("is_shared", false);
        }
        return dialog;
    }


    public enum RatingTrigger {
        INSTALL_TIME_IS_MORE_THAN_24_HOURS,
        SHOW_NOTIFY_MORE_THAN_2_TIMES,
        SHOW_NOTIFY_BY_CAPTURE
    }

    public interface RatingCallback {
        void onFeedbackDismissed();
    }
}
