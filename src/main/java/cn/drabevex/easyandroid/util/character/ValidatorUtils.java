package cn.drabevex.easyandroid.util.character;

import java.util.regex.Pattern;

public class ValidatorUtils {
    /** A mainland China mobile number: 11 digits starting with 1 and a second digit 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
