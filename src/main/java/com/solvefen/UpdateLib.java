package com.solvefen;

import com.solvefen.internal.CheckImpl;

/**
 * Entry point of the update check.
 */
public class UpdateLib {

    public static void check(Build build) {
        CheckImpl.getInstance().check(build);
    }

    /**
     * What the user does with the update dialog.
     */
    public interface EventCallback {
        void onShowed();

        void onLaterClicked();

        void onExitClicked();

        void onUpdateClicked();
    }

    public interface CheckListener {
        void onSuccess(UpdateInfo info);

        void onError(CheckError error);
    }
}
