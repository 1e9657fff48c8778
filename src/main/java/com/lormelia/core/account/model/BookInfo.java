/*
 * Serializable book entry holding a display name, colour, icon resource id, id and an income or
 * expense flag.
 */
package com.lormelia.core.account.model;

import java.io.Serializable;

public class BookInfo implements Serializable {
   public String name;  //名称
   public int color;    //颜色
   public int resId;    //图标资源id
   public int bId;      //id

   public int type;     //1:收入，0:支出
}
