/*
 * Builds one ChatDaoDao for a database and registers it, so that greenDAO's generic session
 * methods can find it by entity class.
 */
package com.obrinia.seven.gen;

import com.obrinia.seven.model.ChatDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatDaoDaoConfig;

    private final ChatDaoDao chatDaoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for ChatDaoDao, or get returns null and this line throws; the
        // clone gives this session its own identity scope.
        chatDaoDaoConfig = daoConfigMap.get(ChatDaoDao.class).clone();
        chatDaoDaoConfig.initIdentityScope(type);

        chatDaoDao = new ChatDaoDao(chatDaoDaoConfig, this);

        registerDao(ChatDao.class, chatDaoDao);
    }
    
    public void clear() {
        // Drops the ChatDao entities cached in the identity scope that the constructor set up.
        chatDaoDaoConfig.clearIdentityScope();
    }

    public ChatDaoDao getChatDaoDao() {
        return chatDaoDao;
    }

}
