/*
 * Stores one chat message as a bean that also acts as a multi-type list item. getItemType folds
 * msgType and type into one of six view kinds, and compareTo orders messages by createTime alone.
 * The full constructor sets every field at once, while the empty one leaves all fields at their
 * defaults for the setters to fill.
 */
package com.obrinia.seven.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Chat消息（greenDAO 实体，表 CHAT_DAO，无主键）；也是 socket 下发 result 的形状。
 * message 为消息内容的 JSON：msgType 0 文字 TextEntity，1 图片 ImageEntity，2 语音 AudioEntity；
 * type 1 为自己发出的消息，其它为收到的
 */
public class ChatDao implements MultiItemEntity, Comparable<ChatDao> {

    private int ids;
    private int adminIds;
    /**
     * Is the sole sort key of compareTo; two messages with equal times compare as 0, so their
     * relative order is left to the sort.
     */
    private long createTime;
    private String header;
    private String image;
    private String message;
    private int msgType;
    private String name;
    private String nickname;
    private int status;
    private int type;
    private int userIds;

    /**
     * Takes all twelve fields in declaration order. The order must match exactly, because
     * neighbours such as status, type and userIds are all int and a swap would still compile.
     */
    public ChatDao(int ids, int adminIds, long createTime, String header, String image, String message,
                   int msgType, String name, String nickname, int status, int type, int userIds) {
        this.ids = ids;
        this.adminIds = adminIds;
        this.createTime = createTime;
        this.header = header;
        this.image = image;
        this.message = message;
        this.msgType = msgType;
        this.name = name;
        this.nickname = nickname;
        this.status = status;
        this.type = type;
        this.userIds = userIds;
    }

    /**
     * Leaves ints at 0, createTime at 0L and strings at null, so getItemType on such an object
     * gives 0*2+2 = 2.
     */
    public ChatDao() {
    }

    /**
     * 1/2 文字（发出/收到），3/4 图片，5/6 语音
     */
    @Override
    public int getItemType() {
        // For example, msgType 1 with type 1 gives 1*2+1 = 3, and msgType 2 with type 0 gives
        // 2*2+2 = 6. A msgType outside 0..2 yields kinds outside 1..6.
        return msgType * 2 + (type == 1 ? 1 : 2);
    }

    /**
     * 按发送时间先后
     */
    @Override
    public int compareTo(ChatDao o) {
        // Long.compare sorts in ascending order, so the earliest message comes first, and it
        // avoids the overflow that subtracting two longs and casting to int could cause.
        return Long.compare(createTime, o.createTime);
    }

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public int getAdminIds() {
        return adminIds;
    }

    public void setAdminIds(int adminIds) {
        this.adminIds = adminIds;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserIds() {
        return userIds;
    }

    public void setUserIds(int userIds) {
        this.userIds = userIds;
    }
}
