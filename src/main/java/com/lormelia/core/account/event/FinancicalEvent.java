/*
 * Two plain event payloads: an update event carrying an integer op code and any object, posted
 * through EventBus after a record is saved or deleted, and a bill-detail event carrying a year and
 * month.
 */
package com.lormelia.core.account.event;

public class FinancicalEvent {

    public static class UpdateEvent {
        public int op;
        public Object obj;

        public UpdateEvent(int op, Object obj) {
            this.op = op;
            this.obj = obj;
        }
    }

    public static class BillDetailEvent {
        public int Year;
        public int Month;

        public BillDetailEvent(int year, int month) {
            Year = year;
            Month = month;
        }

        public int getYear() {
            return Year;
        }

        public int getMonth() {
            return Month;
        }
    }
}
