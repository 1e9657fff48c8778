/*
 * Plain holder for one contact: an id, an avatar bitmap, a nickname, a mobile number, and a nested
 * list of ContactsInfo entries.
 */
package com.lormelia.core.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人
 */

public class ContactsInfo implements Serializable {
    public String id;
    public Bitmap avatar;
    public String nickname;
    public String mobile;
    public List<ContactsInfo> mobileList;
}
