/*
 * Holds one circle post as a bean tree: the post fields, a list of LikeData entries that carry
 * only a nickname, and a list of BackData comments that name their writer and an optional
 * addressee. Every member is a plain getter or setter with no derived values, so lists and strings
 * come back exactly as stored, null included.
 */
package com.obrinia.seven.model;

import java.util.List;

/**
 * A circle post: the author, the text, comma-separated images or one video (dataType 2), the
 * likes, the comments (backs) and the reader's like status (1 not liked, 2 liked).
 */
public class CircleListData {

    private int ids;
    private String img;
    private String nickname;
    private String content;
    /**
     * Is kept as text and never parsed here; any formatting is left to whoever reads the getter.
     */
    private String createTime;
    /**
     * Is 0 on a new object, which is neither of the two codes the class comment names.
     */
    private int status;
    /**
     * Selects which media field applies: with 2, video is the field to read; otherwise it is
     * images.
     */
    private int dataType;
    /**
     * Holds several urls in one string; splitting on commas is left to the caller.
     */
    private String images;
    private String video;
    /**
     * Is null until setLike is called; getLike returns this same list, not a copy.
     */
    private List<LikeData> like;
    private List<BackData> backs;

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public List<LikeData> getLike() {
        return like;
    }

    public void setLike(List<LikeData> like) {
        this.like = like;
    }

    public List<BackData> getBacks() {
        return backs;
    }

    public void setBacks(List<BackData> backs) {
        this.backs = backs;
    }

    /**
     * A user who liked the post.
     */
    public static class LikeData {
        /**
         * Is the only field of a like; no user id is kept, so two likers with the same nickname
         * cannot be told apart here.
         */
        private String nickname;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    /**
     * A comment on the post: its writer (nickname, userIds), the user it answers (backname, empty
     * for a comment on the post itself) and its text.
     */
    public static class BackData {
        /**
         * Is the writer's id, which still separates comments by different users whose nicknames
         * repeat.
         */
        private int userIds;
        private String nickname;
        /**
         * Is null on a new BackData; the empty value comes only from data that is set.
         */
        private String backname;
        private String content;

        public int getUserIds() {
            return userIds;
        }

        public void setUserIds(int userIds) {
            this.userIds = userIds;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getBackname() {
            return backname;
        }

        public void setBackname(String backname) {
            this.backname = backname;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
