/*
 * Formats prices as text: formatPrice adds a currency prefix and drops the decimals of whole
 * values, and the other methods fix two decimals.
 */
package com.app.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 价格保留两位小数
 */
public class PriceFormatUtils {

    public static String formatPrice(Double price){
        // Values within 1e-9 of a whole number print without decimals; for example, 12.0 gives "￥
        // 12" and 12.5 gives "￥ 12.50".
        if (Math.abs(price - Math.round(price)) <= 1e-9){
            return  "￥ "+String.valueOf(Math.round(price));
        }
       return "￥ "+new DecimalFormat("0.00").format(price);
    }

    public static String formatTwoDecimals(double price){
        return new DecimalFormat("0.00").format(price);
    }

    public static String formatTwoDecimalsFromString(String price){
        return new DecimalFormat("0.00").format(Double.parseDouble(price));
    }

    /**
    保留两位小数点
     */
    public static double roundTwoDecimals(double d){
        // BigDecimal(double) keeps the exact binary value, so 2.675, which is stored slightly
        // below that, rounds half-up to 2.67.
        BigDecimal b=new BigDecimal(d);
        return b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
