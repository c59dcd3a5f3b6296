/*
 * One shared instance wraps the chat message table. insert writes one row, and queryUserList reads
 * back every row whose user id matches.
 */
package com.obrinia.seven.util;

import com.obrinia.seven.MyApplication;
import com.obrinia.seven.gen.ChatDaoDao;
import com.obrinia.seven.model.ChatDao;

import java.util.List;

/**
 * 客服消息的本地存储（greenDAO，MyApplication 的 DaoSession）
 */
public class ChatSqliteUtils {
    private static final ChatSqliteUtils instance = new ChatSqliteUtils();

    public static ChatSqliteUtils getInstance() {
        return instance;
    }

    /**
     * The DAO is fetched on each call instead of being cached, so MyApplication must have built
     * its DaoSession before any insert or query.
     */
    private ChatDaoDao dao() {
        return MyApplication.getInstance().getDaoSession().getChatDaoDao();
    }

    public void insert(ChatDao chat) {
        dao().insert(chat);
    }

    /**
     * 该用户的全部消息（可修改的列表，调用方自己排序、追加）
     */
    public List<ChatDao> queryUserList(int userIds) {
        return dao().queryBuilder().where(ChatDaoDao.Properties.UserIds.eq(userIds)).list();
    }
}
