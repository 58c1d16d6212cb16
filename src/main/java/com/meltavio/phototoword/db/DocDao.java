/*
 * Maps Doc entities to the DOC table for greenDAO. createTable defines seven columns, and
 * bindValues writes an entity's fields into a prepared statement in that column order. The
 * readEntity and readKey methods read a cursor row back in the same order, starting at a given
 * offset. After an insert, updateKeyAfterInsert copies the new row id into the entity, and getKey
 * and hasKey expose that id to the inherited save, update and delete calls. insertDocs and
 * updateDocs wrap the inherited batch calls, which each run in one transaction.
 */
package com.meltavio.phototoword.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.meltavio.phototoword.comom.Doc;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

public class DocDao extends AbstractDao<Doc, Long> {

    public static final String TABLENAME = "DOC";

    /**
     * Properties of entity Doc.
     */
    public static class Properties {
        /**
         * Each property's ordinal matches its column position in createTable and its cursor offset
         * in readEntity. Reordering one of these means reordering all of them.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FolderName = new Property(1, String.class, "folderName", false, "FOLDER_NAME");
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Position = new Property(3, long.class, "position", false, "POSITION");
        public final static Property OriginPath = new Property(4, String.class, "originPath", false, "ORIGIN_PATH");
        public final static Property CropPath = new Property(5, String.class, "cropPath", false, "CROP_PATH");
        public final static Property FilterType = new Property(6, int.class, "filterType", false, "FILTER_TYPE");
    }

    public DocDao(DaoConfig config, DocDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "DOC" and does
        // nothing on an existing table; with false it fails if DOC already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is AUTOINCREMENT, so an insert with no id gets a fresh row id; the three numeric
        // columns are NOT NULL because they come from primitive fields, while the text columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DOC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FOLDER_NAME\" TEXT," + // 1: folderName
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"POSITION\" INTEGER NOT NULL ," + // 3: position
                "\"ORIGIN_PATH\" TEXT," + // 4: originPath
                "\"CROP_PATH\" TEXT," + // 5: cropPath
                "\"FILTER_TYPE\" INTEGER NOT NULL );"); // 6: filterType
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Doc entity) {
        // A null field is skipped rather than bound, so without clearing, a value left from the
        // previous entity on this reused statement would be written instead of NULL.
        stmt.clearBindings();

        // Bind indexes are 1-based, one more than the Property ordinal: id (ordinal 0) goes to
        // index 1, and filterType (ordinal 6) goes to index 7.
        Long id = entity.getDocId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(2, folderName);
        }
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getPosition());

        String originPath = entity.getOriginPath();
        if (originPath != null) {
            stmt.bindString(5, originPath);
        }

        String cropPath = entity.getCropPath();
        if (cropPath != null) {
            stmt.bindString(6, cropPath);
        }
        stmt.bindLong(7, entity.getFilterType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Doc entity) {
        // Same binding as the DatabaseStatement overload above; the two must change together when
        // columns change.
        stmt.clearBindings();

        Long id = entity.getDocId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(2, folderName);
        }
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getPosition());

        String originPath = entity.getOriginPath();
        if (originPath != null) {
            stmt.bindString(5, originPath);
        }

        String cropPath = entity.getCropPath();
        if (cropPath != null) {
            stmt.bindString(6, cropPath);
        }
        stmt.bindLong(7, entity.getFilterType());
    }

    @Override
    protected final Long updateKeyAfterInsert(Doc entity, long rowId) {
        // rowId is the id SQLite assigned, so a Doc inserted with a null id carries its real key
        // afterwards.
        entity.setDocId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Doc entity) {
        if(entity != null) {
            return entity.getDocId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Doc entity) {
        return entity.getDocId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public Doc readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so a NULL becomes null rather than a value the
        // cursor substitutes; NOT NULL columns are read directly. With offset 3, id comes from
        // column 3 and filterType from column 9.
        Doc entity = new Doc( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // docId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // folderName
            cursor.getLong(offset + 2), // createTime
            cursor.getLong(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // originPath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cropPath
            cursor.getInt(offset + 6) // filterType
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Doc entity, int offset) {
        entity.setDocId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolderName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.createTime = cursor.getLong(offset + 2);
        entity.setPosition(cursor.getLong(offset + 3));
        entity.originPath = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.cropPath = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.filterType = cursor.getInt(offset + 6);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset; null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public void insertDocs(List<Doc> docs) {
        // A Doc whose id matches an existing row replaces that row, and one with a null id is
        // inserted under a new id, all in one transaction.
        insertOrReplaceInTx(docs);
    }

    public void updateDocs(List<Doc> docs) {
        // Updates each row by its id in one transaction, so every Doc must already have an id.
        updateInTx(docs);
    }

}
