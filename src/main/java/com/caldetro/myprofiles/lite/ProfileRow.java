/*
 * Result holder for KeyValueDatabase lookups: rowId 0 with a null value means the key was not
 * found.
 */
package com.caldetro.myprofiles.lite;

// 配置内容保存与读取
public final class ProfileRow {
    final KeyValueDatabase owner;
    int rowId = 0;
    String value = null;

    public ProfileRow(KeyValueDatabase db) {
        owner = db;
    }
}
