/*
 * Contract for records that are saved locally and sync additions, edits and deletions.
 */
package com.dravovo.mdroid.model;

/**
 * 本地保存并同步到云端的数据：增、改、删
 */
public interface BmobImpl {
    void add();

    void update();

    void delete();
}
