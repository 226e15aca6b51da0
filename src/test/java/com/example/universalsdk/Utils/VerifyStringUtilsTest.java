/*
 * Checks the input validators at the edges of each rule. Each verifier returns null when the input
 * is accepted and a message string when it is rejected. Account and password lengths are tested at
 * 5, 6, 20 and 21 characters.
 */
package com.example.universalsdk.Utils;

import static com.example.universalsdk.Utils.VerifyStringUtils.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class VerifyStringUtilsTest {

    @Test
    public void accountIsSixToTwentyLettersDigitsOrUnderscore() {
        // An empty account gets the "please enter" message rather than a format error.
        assertEquals("请输入账号", verifyAccount(""));
        assertNull(verifyAccount("ab_123"));
        assertNull(verifyAccount("a2345678901234567890"));
        assertNotNull(verifyAccount("ab123"));
        assertNotNull(verifyAccount("a23456789012345678901"));
        // Non-ASCII letters and spaces are rejected even when the length is within range.
        assertNotNull(verifyAccount("玩家abc123"));
        assertNotNull(verifyAccount("ab 1234"));
    }

    @Test
    public void passwordIsSixToTwentyVisibleAsciiCharacters() {
        // null is handled like missing input, not as an error.
        assertEquals("请输入密码", verifyPass(null));
        assertNull(verifyPass("a1!b2@"));
        assertNull(verifyPass("~2345678901234567890"));
        assertNotNull(verifyPass("12345"));
        assertNotNull(verifyPass("123456789012345678901"));
        assertNotNull(verifyPass("pass 1234"));
        assertNotNull(verifyPass("密码123456"));
    }

    @Test
    public void phoneIsElevenDigitsStartingWithOne() {
        assertNull(verifyPhone("13800000000"));
        assertNotNull(verifyPhone(null));
        assertNotNull(verifyPhone("23800000000"));
        assertNotNull(verifyPhone("1380000000"));
        assertNotNull(verifyPhone("138000000001"));
        // A letter anywhere fails the check, even with exactly eleven characters that start with
        // 1.
        assertNotNull(verifyPhone("1380000000a"));
    }

    @Test
    public void idCardChecksBirthDateAndCheckDigit() {
        // The final check character may be X in either case.
        assertNull(verifyIdCard("11010519491231002X"));
        assertNull(verifyIdCard("11010519491231002x"));
        assertNull(verifyIdCard("110101200001010010"));
        assertEquals("身份证号校验位有误", verifyIdCard("110105194912310021"));
        // An impossible day, a year in the future and a year too far in the past are all reported
        // as a bad birth date, before the check digit is tested.
        assertEquals("身份证号中的出生日期有误", verifyIdCard("110105194902300024"));
        assertEquals("身份证号中的出生日期有误", verifyIdCard("110105299901010024"));
        assertEquals("身份证号中的出生日期有误", verifyIdCard("110105180001010024"));
        // Wrong length, or an X anywhere but the last place, is rejected.
        assertNotNull(verifyIdCard("11010519491231002"));
        assertNotNull(verifyIdCard("1101051949123100XX"));
    }
}
