package com.lormelia.core.module.status;

/**
 * 心情（assets 中的 JSON 列表）
 */
public class EmojiInfo {
    private String action_name;
    private String action_icon;     //drawable 名称

    public String getAction_name() {
        return action_name;
    }

    public String getAction_icon() {
        return action_icon;
    }
}
