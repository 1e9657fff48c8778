/*
 * RemindType gives each reminder kind a fixed int from 1 to 12. getType returns that int rather
 * than the ordinal, so reordering the constants keeps the passed values.
 */
package com.lormelia.core.remind;

/**
 * 提醒类型，值随 PendingIntent 传递，0 表示无类型
 */
public class RemindConstants {

    public enum RemindType {
        Account(1), Alarm(2), Anniversary(3), Brithday(4), CountDown(5), Holiday(6), JustHour(7),
        LastDay(8), Notes(9), Todo(10), TrainTicket(11), Weather(12);

        private final int type;

        RemindType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
