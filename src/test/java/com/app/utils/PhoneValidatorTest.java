/*
 * Checks PhoneValidator's mobile number, typed-prefix and ID number rules on valid, short, long,
 * masked, empty and null input.
 */
package com.app.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The phone and ID number checks the address, registration and apply forms rest on.
 */
public class PhoneValidatorTest {

    @Test
    public void mobileNumbersNeedElevenDigitsAndAMobilePrefix() {
        assertTrue(PhoneValidator.isValidPhone("13812345678"));
        assertTrue(PhoneValidator.isValidPhone("19912345678"));
        // Ten and twelve digits fail, and so do a 12 prefix and a masked number.
        assertFalse(PhoneValidator.isValidPhone("1381234567"));
        assertFalse(PhoneValidator.isValidPhone("138123456789"));
        assertFalse(PhoneValidator.isValidPhone("12812345678"));
        assertFalse(PhoneValidator.isValidPhone("138****5678"));
        assertFalse(PhoneValidator.isValidPhone(""));
        assertFalse(PhoneValidator.isValidPhone(null));
    }

    @Test
    public void theFirstThreeDigitsAreCheckedWhileTyping() {
        // Both prefix methods are checked on three-digit strings only.
        assertTrue(PhoneValidator.isValidPrefix("138"));
        assertTrue(PhoneValidator.isValidPhonePrefix("177"));
        assertFalse(PhoneValidator.isValidPrefix("120"));
        assertFalse(PhoneValidator.isValidPhonePrefix("238"));
    }

    @Test
    public void idNumbersCarryTheirCheckCharacter() {
        // Both upper and lower case X are accepted, and the 15-digit form passes as well.
        assertTrue(PhoneValidator.isValidIdCard("11010519491231002X"));
        assertTrue(PhoneValidator.isValidIdCard("11010519491231002x"));
        assertTrue(PhoneValidator.isValidIdCard("110105491231002"));
        // Differs from the first only in its last character, so that character must match the
        // rest.
        assertFalse(PhoneValidator.isValidIdCard("110105194912310021"));
        assertFalse(PhoneValidator.isValidIdCard("110105********002X"));
        assertFalse(PhoneValidator.isValidIdCard("1101051949123100"));
        assertFalse(PhoneValidator.isValidIdCard(null));
    }
}
