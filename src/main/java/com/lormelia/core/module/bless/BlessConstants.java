/*
 * Builds the fixed list of festival categories shown by BlessActivity's grid, pairing each Chinese
 * festival name with a drawable. A new list is built on every call, so a caller can change what it
 * gets back without affecting other callers.
 */
package com.lormelia.core.module.bless;

import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.List;

public class BlessConstants {

    /**
     * List order is grid order. The festival string set here reaches BlessListActivity through the
     * intent extra. There it is used as the action bar title and is passed to
     * ApiBlessWord.getBlessList as the category key, so renaming an entry changes which words are
     * fetched.
     */
    public static List<BlessInfo> getCommonBlessList() {
        final List<BlessInfo> blessInfos = new ArrayList<>();
        blessInfos.add(new BlessInfo("生日", R.drawable.ic_bless_shengri));
        blessInfos.add(new BlessInfo("教师节", R.drawable.ic_bless_jiaoshijie));
        blessInfos.add(new BlessInfo("新年", R.drawable.ic_bless_chunjie));
        blessInfos.add(new BlessInfo("重阳节", R.drawable.ic_bless_chunyangjie));
        blessInfos.add(new BlessInfo("情人节", R.drawable.ic_bless_qingrenjie));
        blessInfos.add(new BlessInfo("除夕", R.drawable.ic_bless_chuoxi));
        blessInfos.add(new BlessInfo("元宵", R.drawable.ic_bless_yuanxiaojie));
        blessInfos.add(new BlessInfo("元旦", R.drawable.ic_bless_yuandan));
        blessInfos.add(new BlessInfo("圣诞", R.drawable.ic_bless_shengdanjie));
        blessInfos.add(new BlessInfo("父亲节", R.drawable.ic_bless_fuqinjie));
        blessInfos.add(new BlessInfo("新婚", R.drawable.ic_bless_jiehun));
        blessInfos.add(new BlessInfo("母亲节", R.drawable.ic_bless_muqinjie));
        blessInfos.add(new BlessInfo("清明", R.drawable.ic_bless_qingmingjie));
        blessInfos.add(new BlessInfo("中秋", R.drawable.ic_bless_zhongqiujie));
        blessInfos.add(new BlessInfo("端午", R.drawable.ic_bless_duanwu));
        blessInfos.add(new BlessInfo("六一儿童节", R.drawable.ic_bless_ertong));
        blessInfos.add(new BlessInfo("小年", R.drawable.ic_bless_xiaonian));
        blessInfos.add(new BlessInfo("妇女节", R.drawable.ic_bless_funvjie));
        blessInfos.add(new BlessInfo("五四青年节", R.drawable.ic_bless_qingnianjie));
        blessInfos.add(new BlessInfo("冬至", R.drawable.ic_bless_dongzhi));
        blessInfos.add(new BlessInfo("腊八", R.drawable.ic_bless_laba));
        return blessInfos;
    }


}
