package com.lormelia.core.work.wage.model;

import java.io.Serializable;

/**
 * 统计信息
 */
public class SummaryInfo implements Serializable {
    public String title;//标题
    public int color;//颜色
    public int day;//天数
    /**
     * Days are whole counts, while hours may be fractional.
     */
    public double hour;//小时数
    public int key;//其他类型
}
