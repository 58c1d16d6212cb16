// Stand-in for the maker's base Application class, which is not served here: a plain Application.
package com.framework.lib.app.base.core;

import android.app.Application;

public class BaseApplication extends Application {
}
