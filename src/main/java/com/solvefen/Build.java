/*
 * Holds the settings of one update check. The nested Builder writes into a single Build instance
 * and returns that same object from build(). needShow starts true, and the builder sets only the
 * context, the check listener, the event callback and the test flag.
 */
package com.solvefen;

import android.content.Context;

/**
 * What one update check needs: where to start from, whom to tell and whether to show the dialog.
 */
public class Build {
    public Context context;
    public UpdateLib.CheckListener checkListener;
    public UpdateLib.EventCallback eventCallback;
    public boolean needShow = true;
    public boolean isTest;
    public int logoLayoutId;

    public static class Builder {
        private final Build build = new Build();

        public Builder(Context context) {
            build.context = context;
        }

        public Builder setEventCallback(UpdateLib.EventCallback eventCallback) {
            build.eventCallback = eventCallback;
            return this;
        }

        public Builder setCheckListener(UpdateLib.CheckListener checkListener) {
            build.checkListener = checkListener;
            return this;
        }

        public Builder isTest(boolean isTest) {
            build.isTest = isTest;
            return this;
        }

        public Build build() {
            return build;
        }
    }
}
