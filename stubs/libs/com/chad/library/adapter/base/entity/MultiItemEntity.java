/*
 * Stand-in for BRVAH 2.x's entity.MultiItemEntity (com.chad.library, not served by a registry here):
 * an item that tells BaseMultiItemQuickAdapter which of its layouts it takes.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
