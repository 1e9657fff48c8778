package com.welvovio.mobius.api;

/**
 * 视频事件监听者（由会话保存）
 */
public interface VideoListener {
}
