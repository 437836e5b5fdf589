package com.app.utils;

import java.util.regex.Pattern;

/**
 * 手机号和身份证号的格式检查
 */
public class PhoneValidator {

    /**
     * Mainland mobile numbers: 11 digits, 1 followed by 3 to 9.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Exactly three characters: "138" matches, "13" and "1380" do not.
     */
    private static final Pattern PREFIX = Pattern.compile("^1[3-9]\\d$");

    /**
     * 15-digit ID numbers, or 17 digits and a check character.
     */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    /**
     * One weight per position of the first 17 digits.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final char[] ID_CHECKS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Whether the first three digits typed can start a mobile number.
     */
    public static boolean isValidPrefix(String prefix) {
        return prefix != null && PREFIX.matcher(prefix).matches();
    }

    public static boolean isValidPhonePrefix(String prefix) {
        return isValidPrefix(prefix);
    }

    /**
     * Checks the format; an 18-character number must also carry the right check character.
     */
    public static boolean isValidIdCard(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        // 15-digit numbers carry no check character, so the format alone decides.
        if (idCard.length() == 15) {
            return true;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The pattern guarantees digits here, so each term is 0 to 9 times its weight.
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The sum modulo 11 picks the expected character: a sum of 134 leaves 2, giving 'X'.
        // toUpperCase accepts a lowercase x.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECKS[sum % 11];
    }
}
