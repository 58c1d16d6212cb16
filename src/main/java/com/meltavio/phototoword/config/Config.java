/*
 * Declares empty nested interfaces; ConfigItem inherits all of Callback's members.
 */
package com.meltavio.phototoword.config;

import com.meltavio.phototoword.base.Callback;

public interface Config {

    interface Tag {

    }

    interface ConfigItem extends Callback {
    }
}
