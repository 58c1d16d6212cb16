/*
 * Holds DocDao for one session. The constructor clones DocDao's config from the master's map,
 * gives the clone its own identity scope, and registers the DAO for Doc so that generic session
 * calls route to it.
 */
package com.meltavio.phototoword.db;

import com.meltavio.phototoword.comom.Doc;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DocDaoSession extends AbstractDaoSession {

    private final DaoConfig daoConfig;

    private final DocDao docDao;

    public DocDaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps each session's identity cache separate; the map must contain DocDao.class,
        // which DocDaoMaster registers.
        daoConfig = daoConfigMap.get(DocDao.class).clone();
        daoConfig.initIdentityScope(identityScopeType);

        docDao = new DocDao(daoConfig, this);

        registerDao(Doc.class, docDao);
    }

    public DocDao getDocDao() {
        return docDao;
    }

}
