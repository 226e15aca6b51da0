/*
 * Checks user input with regular expressions, adding date and checksum rules for ID numbers, and
 * returns the first message that applies.
 */
package com.example.universalsdk.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

//输入校验：合格返回null，否则返回提示信息
public class VerifyStringUtils {

    public static String verifyAccount(String account) {
        if (account == null || account.isEmpty()) {
            return "请输入账号";
        }
        // The pattern must match the whole string, so "abc12" fails at five characters.
        if (!account.matches("[A-Za-z0-9_]{6,20}")) {
            return "账号需为6-20位字母、数字或下划线";
        }
        return null;
    }

    public static String verifyPass(String pass) {
        if (pass == null || pass.isEmpty()) {
            return "请输入密码";
        }
        // The range 0x21-0x7e is printable ASCII without space, so any password containing a space
        // or a non-ASCII character fails.
        if (!pass.matches("[\\x21-\\x7e]{6,20}")) {
            return "密码需为6-20位字母、数字或符号";
        }
        return null;
    }

    public static String verifyPhone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return "请输入正确的手机号";
        }
        return null;
    }

    //18位身份证号：出生日期与校验码（GB 11643）
    public static String verifyIdCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return "请输入正确的18位身份证号";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date birthday = format.parse(idCard.substring(6, 14));
            // Strict parsing rejects impossible days such as February 30. Years before 1900 fail
            // the prefix check because "18" sorts before "19".
            if (birthday.after(new Date()) || idCard.substring(6, 8).compareTo("19") < 0) {
                return "身份证号中的出生日期有误";
            }
        } catch (ParseException e) {
            return "身份证号中的出生日期有误";
        }
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weight[i];
        }
        // Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be X. A
        // lowercase x also passes after toUpperCase.
        char check = "10X98765432".charAt(sum % 11);
        if (Character.toUpperCase(idCard.charAt(17)) != check) {
            return "身份证号校验位有误";
        }
        return null;
    }
}
