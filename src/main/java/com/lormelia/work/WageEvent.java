/*
 * Holds EventBus event classes for wage changes; subscribers are matched by the event's class.
 */
package com.lormelia.work;

import com.lormelia.work.ui.activity.PaystubInfo;

/**
 * 工资相关的 EventBus 事件
 */
public class WageEvent {

    /**
     * 工资条增改删，opType 同 PayStubAddActivity
     */
    public static class PayStubEvent {
        public PayStubEvent(int opType, PaystubInfo info) {
        }
    }

    /**
     * 旧版工资数据迁移完成
     */
    public static class OldDataComplateEvent {
        /**
         * SyncDialogActivity subscribes to this event type.
         */
        public OldDataComplateEvent() {
        }
    }
}
