/*
 * Open helper for the Doc database; table creation comes from SchemaOpenHelper.
 */
package com.meltavio.phototoword.db;

import android.content.Context;

import com.meltavio.phototoword.util.LogUtil;

public class DocOpenHelper extends DocDaoMaster.SchemaOpenHelper {

    public DocOpenHelper(Context context, String name) {
        super(context, name);
    }

    // 升级数据库
    @Override
    public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
        // Only logs; no table is altered, dropped or recreated here.
        LogUtil.info("LeOpenHelper", "Upgrading schema from version " + oldVersion + " to " + newVersion);
    }
}
