package com.meltavio.phototoword.db;

import com.meltavio.phototoword.comom.Doc;

import java.util.Map;

import org.greenrobot.greendao.b.d_2;

public class DocDaoSession extends org.greenrobot.greendao.c_2 {

    private final org.greenrobot.greendao.c.a_2 daoConfig;

    private final DocDao docDao;

    public DocDaoSession(org.greenrobot.greendao.a.a_2 db, d_2 identityScopeType, Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, org.greenrobot.greendao.c.a_2>
            daoConfigMap) {
        super(db);

        // Throws NullPointerException if the map holds no entry for DocDao.
        daoConfig = daoConfigMap.get(DocDao.class).a();
        daoConfig.a(identityScopeType);

        // The DAO is built only after the identity scope is applied to its config.
        docDao = new DocDao(daoConfig, this);

        a(Doc.class, docDao);
    }

    public DocDao getDocDao() {
        return docDao;
    }

}
