// Stand-in for the Bmob cloud SDK's BmobDate (cn.bmob.v3.datatype): a date to compare createdAt/updatedAt with.
package cn.bmob.v3.datatype;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BmobDate {
    private final String date;

    public BmobDate(Date date) {
        this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /** "yyyy-MM-dd HH:mm:ss", the form of createdAt and updatedAt. */
    public String getDate() {
        return date;
    }
}
