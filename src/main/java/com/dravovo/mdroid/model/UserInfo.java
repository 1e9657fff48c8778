/*
 * Bmob user extended with app profile fields; MBaseAppData stores it in preferences as Gson JSON,
 * and ApiServerUser fills it for login and sign-up.
 */
package com.dravovo.mdroid.model;

import cn.bmob.v3.BmobUser;

/**
 * 登录用户
 */
public class UserInfo extends BmobUser implements Cloneable {
    /**
     * 数字用户id，注册时生成，各业务表用它关联用户
     */
    private Integer userId;
    private String nick;
    private String head;
    /**
     * 出生日期 yyyy-MM-dd
     */
    private String age;
    /**
     * 0 未设置，1 男，2 女
     */
    private int sex = 0;
    private String realName;

    public UserInfo() {
    }

    @Override
    public UserInfo clone() {
        // Shallow copy: the clone shares every field reference with the original.
        try {
            return (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable in practice, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getRealName() {
        return realName;
    }
}
