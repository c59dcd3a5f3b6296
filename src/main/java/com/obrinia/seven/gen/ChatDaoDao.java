/*
 * Maps ChatDao entities to the CHAT_DAO SQLite table for greenDAO. createTable and dropTable
 * manage the schema, the two bindValues methods copy an entity's twelve fields into statement
 * parameters 1 to 12, and the readEntity methods build or refill an entity from a cursor row.
 * Every layer uses one column order: the Properties ordinals, the CREATE TABLE list, the bind
 * indexes (ordinal plus one) and the cursor offsets (offset plus ordinal). A column that is added
 * or moved must change in all of them together. The key type is Void and the key methods report no
 * key.
 */
package com.obrinia.seven.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obrinia.seven.model.ChatDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Chat消息
 * <p>
 * DAO for table "CHAT_DAO".
 */
public class ChatDaoDao extends AbstractDao<ChatDao, Void> {

    /**
     * Must match the table name written literally in createTable and dropTable, which do not read
     * this constant.
     */
    public static final String TABLENAME = "CHAT_DAO";

    /**
     * Properties of entity ChatDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal, which equals its bind index minus one and
         * its cursor offset; the false flag means that no property is the primary key.
         */
        public final static Property Ids = new Property(0, int.class, "ids", false, "IDS");
        public final static Property AdminIds = new Property(1, int.class, "adminIds", false, "ADMIN_IDS");
        /**
         * The only long column: createTime is bound with bindLong and read back with getLong,
         * while the other numeric columns are read as int.
         */
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        /**
         * The first nullable column: String properties map to TEXT without NOT NULL, unlike the
         * int and long ones.
         */
        public final static Property Header = new Property(3, String.class, "header", false, "HEADER");
        public final static Property Image = new Property(4, String.class, "image", false, "IMAGE");
        public final static Property Message = new Property(5, String.class, "message", false, "MESSAGE");
        public final static Property MsgType = new Property(6, int.class, "msgType", false, "MSG_TYPE");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property Nickname = new Property(8, String.class, "nickname", false, "NICKNAME");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(10, int.class, "type", false, "TYPE");
        public final static Property UserIds = new Property(11, int.class, "userIds", false, "USER_IDS");
    }


    public ChatDaoDao(DaoConfig config) {
        super(config);
    }

    public ChatDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table already exists; with false, creating a table that already exists fails in
        // SQLite.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields become INTEGER NOT NULL and String fields become plain TEXT; no PRIMARY
        // KEY is declared, so SQLite's implicit rowid is the only row identifier.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_DAO\" (" + //
                "\"IDS\" INTEGER NOT NULL ," + // 0: ids
                "\"ADMIN_IDS\" INTEGER NOT NULL ," + // 1: adminIds
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"HEADER\" TEXT," + // 3: header
                "\"IMAGE\" TEXT," + // 4: image
                "\"MESSAGE\" TEXT," + // 5: message
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 6: msgType
                "\"NAME\" TEXT," + // 7: name
                "\"NICKNAME\" TEXT," + // 8: nickname
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"TYPE\" INTEGER NOT NULL ," + // 10: type
                "\"USER_IDS\" INTEGER NOT NULL );"); // 11: userIds
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, dropTable(db, true) runs DROP TABLE IF EXISTS "CHAT_DAO", which does
        // nothing when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_DAO\"";
        db.execSQL(sql);
    }

    /**
     * Used with greenDAO's Database wrapper; the SQLiteStatement overload below does the same
     * binding and must stay identical to it.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatDao entity) {
        // Statements are reused across entities, and null strings are skipped rather than bound,
        // so clearing first makes each skipped parameter NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        // Bind indexes start at 1: ids has ordinal 0 and goes to parameter 1.
        stmt.bindLong(1, entity.getIds());
        stmt.bindLong(2, entity.getAdminIds());
        stmt.bindLong(3, entity.getCreateTime());

        // A null header is left unbound, which after clearBindings stores NULL in the nullable
        // HEADER column.
        String header = entity.getHeader();
        if (header != null) {
            stmt.bindString(4, header);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }
        // msgType at parameter 7 sits between the string columns because binding follows the
        // table's column order, not the field types.
        stmt.bindLong(7, entity.getMsgType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(9, nickname);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getType());
        stmt.bindLong(12, entity.getUserIds());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatDao entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getIds());
        stmt.bindLong(2, entity.getAdminIds());
        stmt.bindLong(3, entity.getCreateTime());

        String header = entity.getHeader();
        if (header != null) {
            stmt.bindString(4, header);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }
        stmt.bindLong(7, entity.getMsgType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(9, nickname);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getType());
        stmt.bindLong(12, entity.getUserIds());
    }

    /**
     * Returns null because the table has no key column for greenDAO to read.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public ChatDao readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so each field reads
        // column offset plus its ordinal; with offset 0, header comes from column 3. String
        // columns are checked with isNull so that they give null, while the NOT NULL numeric
        // columns are read directly.
        ChatDao entity = new ChatDao( //
                cursor.getInt(offset + 0), // ids
                cursor.getInt(offset + 1), // adminIds
                cursor.getLong(offset + 2), // createTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // header
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // message
                cursor.getInt(offset + 6), // msgType
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // nickname
                cursor.getInt(offset + 9), // status
                cursor.getInt(offset + 10), // type
                cursor.getInt(offset + 11) // userIds
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ChatDao entity, int offset) {
        // Refills an existing entity with the same offset-plus-ordinal reads as the constructor
        // form above, so the two must change together.
        entity.setIds(cursor.getInt(offset + 0));
        entity.setAdminIds(cursor.getInt(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setHeader(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgType(cursor.getInt(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNickname(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setType(cursor.getInt(offset + 10));
        entity.setUserIds(cursor.getInt(offset + 11));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Void updateKeyAfterInsert(ChatDao entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(ChatDao entity) {
        // No key exists, so getKey returns null and hasKey below returns false for every entity.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ChatDao entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
