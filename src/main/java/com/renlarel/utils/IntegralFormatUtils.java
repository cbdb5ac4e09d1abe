package com.renlarel.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 积分显示格式
 */
public class IntegralFormatUtils {

    /**
     * Points with at most one decimal and no trailing zero: 12.0 gives "12", 3.25 gives "3.3";
     * from ten thousand on in 万, e.g. 123456 gives "12.3万".
     */
    public static String getIntegral(double integral) {
        if (Math.abs(integral) >= 10000) {
            return BigDecimal.valueOf(integral / 10000).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "万";
        }
        return BigDecimal.valueOf(integral).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
