/*
 * Plain value classes used as event payloads. Each stores what its constructor receives and
 * exposes it through getters only, with no setters, so fields are not changed after construction.
 * SyncComplateEvent and ThemeEvent carry no data at all, so only their type distinguishes them.
 */
package com.dravovo.mdroid.event;

import android.app.Activity;

import com.dravovo.mdroid.model.UserInfo;

public class MDroidEvent {

    public static class HuaWeiParamEvent {
        /**
         * The false default never survives, since the single constructor always assigns the passed
         * flag.
         */
        private boolean mFlag = false;

        public HuaWeiParamEvent(boolean flag) {
            mFlag = flag;
        }

        public boolean ismFlag() {
            return mFlag;
        }


    }


    /**
     * 日历视图选择日期事件
     */
    public static class CalendarSwitchEvent {
        /**
         * The initial 0 is always overwritten by the constructor argument; the meaning of each
         * value is defined by whoever posts the event.
         */
        private int opType = 0;

        public CalendarSwitchEvent(int type) {
            this.opType = type;
        }

        public int getOpType() {
            return opType;
        }
    }

    /**
     * 选择图片的事件
     */
    public static class PhotoPickEvent {
        private int opType = 0;

        public PhotoPickEvent(int op) {
            this.opType = op;
        }

        public int getOpType() {
            return opType;
        }
    }

    public static class AdvertRefreshEvent {
        private Activity mAty;
        private int mWidth = 0;

        /**
         * The no-argument form leaves getAty() returning null and getWidth() returning 0, so a
         * receiver must cope with both.
         */
        public AdvertRefreshEvent() {

        }

        /**
         * The Activity is held by reference, not copied, for as long as the event object lives.
         */
        public AdvertRefreshEvent(Activity aty, int w) {
            this.mAty = aty;
            this.mWidth = w;
        }

        public Activity getAty() {
            return mAty;
        }

        public int getWidth() {
            return mWidth;
        }
    }


    public static class VerifyMobileEvent {

        /**
         * Stored exactly as given, including null; no format check is made here.
         */
        private String mobile = null;

        public VerifyMobileEvent(String mobile) {
            this.mobile = mobile;
        }

        public String getMobile() {
            return mobile;
        }

    }

    /**
     * Has no fields; creating and posting an instance is itself the whole message.
     */
    public static class SyncComplateEvent {


        public SyncComplateEvent() {

        }

    }

    public static class UserEvent {

        private UserInfo mUserInfo;
        /**
         * An int code rather than a type, so the UserInfo may be null for codes that need no user.
         */
        private int op = 0;

        public UserEvent(UserInfo userInfo, int option) {
            mUserInfo = userInfo;
            this.op = option;
        }

        public UserInfo getUserInfo() {
            return mUserInfo;
        }

        public int getOp() {
            return op;
        }
    }

    public static class ChangeTabEvent {

        private int tab_index;

        public ChangeTabEvent(int index) {
            tab_index = index;
        }

        public int getTabIndex() {
            return tab_index;
        }


    }

    /**
     * Empty marker type: it carries nothing, and its class alone signals a theme change.
     */
    public static class ThemeEvent {

    }

    /**
     * 关闭当前activity事件
     */
    public static class FinishEvent {
        /**
         * Only the class name string is kept, not a Class object, so any match against an activity
         * compares strings.
         */
        private String clsName;

        public FinishEvent(String name) {
            clsName = name;
        }

        public String getClsName() {
            return clsName;
        }
    }

    public static class AdVideoEvent {
        private boolean agree;

        public AdVideoEvent(boolean b) {
            agree = b;
        }

        public boolean isAgree() {
            return agree;
        }
    }

    public static class AgreementEvent {
        private boolean agree;

        public AgreementEvent(boolean b) {
            agree = b;
        }

        public boolean isAgree() {
            return agree;
        }
    }

    public static class PermissionEvent {
        private int option;

        public PermissionEvent(int option) {
            this.option = option;
        }

        public int getOption() {
            return option;
        }
    }

}
