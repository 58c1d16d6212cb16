/*
 * Entry point to the Doc schema at version 1. The constructor registers DocDao so that its config
 * lands in daoConfigMap, and newSession hands that map to a DocDaoSession, from which DocDao is
 * obtained. SchemaOpenHelper creates the DOC table when a database is first created.
 */
package com.meltavio.phototoword.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DocDaoMaster extends AbstractDaoMaster {

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        DocDao.createTable(db, ifNotExists);
    }

    public DocDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DocDaoMaster(Database db) {
        super(db, 1);
        registerDaoClass(DocDao.class);
    }

    /**
     * Open helper that creates all tables.
     */
    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // false is enough here because onCreate runs only on a newly created database, which
            // has no DOC table yet.
            createTable(db, false);
        }
    }

    /**
     * Session identity scope: within one session, loading the same id gives back the same cached
     * Doc instance.
     */
    public DocDaoSession newSession() {
        return new DocDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DocDaoSession newSession(IdentityScopeType type) {
        return new DocDaoSession(this.db, type, this.daoConfigMap);
    }
}
