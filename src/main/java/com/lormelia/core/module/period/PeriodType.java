/*
 * Enumerates the four period-day categories, one constant per phase named below.
 */
package com.lormelia.core.module.period;

public enum PeriodType {
    // 月经期, 计算期，安全期，危险期
    TYPE_MENSTRUATION, TYPE_CALCULATE, TYPE_SAFE, TYPE_DANGEROUS
}
