package com.meltavio.phototoword.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.a.d_2;

public class DocDaoMaster extends org.greenrobot.greendao.b_2 {

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        DocDao.createTable(db, ifNotExists);
    }

    public DocDaoMaster(SQLiteDatabase db) {
        this(new d_2(db));
    }

    public DocDaoMaster(org.greenrobot.greendao.a.a_2 db) {
        // Schema version 1. SchemaOpenHelper passes the same number, so the two must change
        // together.
        super(db, 1);
        a(DocDao.class);
    }

    /**
     * Open helper that creates all tables.
     */
    public static abstract class SchemaOpenHelper extends org.greenrobot.greendao.a.b_2 {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name, 1);
        }

        @Override
        public void a(org.greenrobot.greendao.a.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // Creates the table without IF NOT EXISTS, so this fails if DOC already exists.
            createTable(db, false);
        }
    }

    /**
     * Each call builds a new session over this master's database and DAO configs.
     */
    public DocDaoSession a(org.greenrobot.greendao.b.d_2 type) {
        return new DocDaoSession(this.a, type, this.c);
    }
}
