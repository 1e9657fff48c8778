/*
 * Groups event payload classes as static nested types. WageInfoEvent carries an operation code, 0
 * by default, with a WageJbInfo and a WageQjInfo; the no-argument constructor leaves both null.
 * WageAddEvent carries only an operation code. WageRefreshEvent and ThemeImageEvent have no
 * fields, so they can be told apart only by their class.
 */
package com.lormelia.core.module.work;

import com.lormelia.core.work.wage.model.WageJbInfo;
import com.lormelia.core.work.wage.model.WageQjInfo;

public class WorkEvent {

    public static class WageInfoEvent {
        private int opType = 0;

        private WageJbInfo mJbInfo;

        private WageQjInfo mQjInfo;

        public WageInfoEvent() {
        }

        public WageInfoEvent(int opType, WageJbInfo jbWageBean, WageQjInfo qjWageBean) {
            this.opType = opType;
            this.mJbInfo = jbWageBean;
            this.mQjInfo = qjWageBean;
        }

        public int getOpType() {
            return opType;
        }

        public WageJbInfo getJbInfo() {
            return mJbInfo;
        }

        public WageQjInfo getQjInfo() {
            return mQjInfo;
        }
    }

    public static class WageRefreshEvent {

    }

    public static class WageAddEvent {
        private int opType = 0;

        public WageAddEvent(int opType) {
            this.opType = opType;
        }

        public int getOpType() {
            return opType;
        }
    }

    /**
     * 主题背景图片修改
     */
    public static class ThemeImageEvent {

    }
}
