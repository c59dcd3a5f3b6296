/*
 * Serializable pair of a GroupData and a course record, both public fields.
 */
package com.obrinia.seven.model;

import java.io.Serializable;

public class GroupAlonePayData implements Serializable {

    public GroupData group;
    public AlonePayData course;

    /**
     * Static nested holder. Only ids, images and amount have getters; userIds and users are read
     * as public fields.
     */
    public static class GroupData implements Serializable {

        public int amount;
        public String images;
        public int ids;
        public int userIds;
        public String users;

        public int getIds() {
            return ids;
        }

        public String getImages() {
            return images;
        }

        public int getAmount() {
            return amount;
        }
    }

}
