/*
 * Does double arithmetic through BigDecimal so that results follow the decimal text of the inputs,
 * not their binary values.
 */
package com.app.youjindi.mdyx.util;

import java.math.BigDecimal;

public class Arith {
    /**
     * 功能 double值计算加法，防止精度丢失
     */
    public static double add(double v1, double v2) {
        // Double.toString gives the shortest decimal that reads back as the same double. So
        // add(0.1, 0.2) works on exactly 0.1 and 0.2 and returns 0.3, not 0.30000000000000004.
        BigDecimal bgV1 = new BigDecimal(Double.toString(v1));
        BigDecimal bgV2 = new BigDecimal(Double.toString(v2));
        return bgV1.add(bgV2).doubleValue();
    }

    /**
     * 功能 double值计算减法，防止精度丢失
     */
    public static double sub(double v1, double v2) {
        BigDecimal bgV1 = new BigDecimal(Double.toString(v1));
        BigDecimal bgV2 = new BigDecimal(Double.toString(v2));
        return bgV1.subtract(bgV2).doubleValue();
    }

    /**
     * 功能 double值计算乘法，防止精度丢失
     */
    public static double mul(double v1, double v2) {
        BigDecimal bgV1 = new BigDecimal(Double.toString(v1));
        BigDecimal bgV2 = new BigDecimal(Double.toString(v2));
        return bgV1.multiply(bgV2).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时， 由scale参数指定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half up at the given scale. For example, div(10, 3, 2) gives 3.33 and div(2, 3,
        // 2) gives 0.67. A zero divisor makes divide throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


}
