/*
 * Holds a page name and an id read from JSON; AppUtils.openUrl fills it through JsonUtil.fromJson
 * and reads only pageName.
 */
package com.meltavio.phototoword.firebase.push;

/**
 * 用于推送 解释intent
 */
public class PushIntent {
    private String pageName;
    private String id;

    public String getPageName() {
        return pageName;
    }

    @Override
    public String toString() {
        return "FirebasePushIntent{" +
                "pagename='" + pageName + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
