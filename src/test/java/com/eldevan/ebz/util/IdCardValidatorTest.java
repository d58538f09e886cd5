/*
 * Checks IdCardValidator's static rules by example, pairing each single input with its expected
 * answer. The rules covered are ID numbers, password format and simplicity, bank account numbers,
 * and decimal formatting.
 */
package com.eldevan.ebz.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** Rules the login, registration and password screens rest on. */
public class IdCardValidatorTest {

    @Test
    public void idNumbersNeedTheirCheckCodeAndARealBirthDate() {
        assertTrue(IdCardValidator.isValid("11010519491231002X"));
        // The final X is accepted in either case.
        assertTrue(IdCardValidator.isValid("11010519491231002x"));
        assertFalse(IdCardValidator.isValid("110105194912310021")); // wrong check code
        assertFalse(IdCardValidator.isValid("110105194902300020")); // 30 February
        // The 15-digit form passes, while the 17-digit number on the next line fails.
        assertTrue(IdCardValidator.isValid("110105491231002"));     // 15-digit form
        assertFalse(IdCardValidator.isValid("11010519491231002"));
        assertFalse(IdCardValidator.isValid(null));
    }

    @Test
    public void passwordsMixLettersAndDigitsAndAreNotRunsOrRepeats() {
        assertTrue(IdCardValidator.isValidFormat("abc123"));
        // Underscore and hyphen are allowed alongside letters and digits; six characters pass,
        // four are too short and seventeen too long.
        assertTrue(IdCardValidator.isValidFormat("a_b-c1"));
        assertFalse(IdCardValidator.isValidFormat("123456"));
        assertFalse(IdCardValidator.isValidFormat("abcdef"));
        assertFalse(IdCardValidator.isValidFormat("ab12"));
        assertFalse(IdCardValidator.isValidFormat("abc1234567890abcd"));
        // A single repeated character and ascending or descending runs count as too simple, but a
        // letter run followed by a digit run does not.
        assertTrue(IdCardValidator.isTooSimple("111111"));
        assertTrue(IdCardValidator.isTooSimple("123456"));
        assertTrue(IdCardValidator.isTooSimple("fedcba"));
        assertFalse(IdCardValidator.isTooSimple("abc123"));
    }

    @Test
    public void accountNumbersAndAmounts() {
        assertTrue(IdCardValidator.isInvalidAccountNo("123456789"));
        assertFalse(IdCardValidator.isInvalidAccountNo("6222021234567890"));
        assertTrue(IdCardValidator.isAccountNoTooLong("12345678901234567890123456"));
        // 12.345 to two places gives 12.35, rounding the half up; formatAmount pads 7 to 7.00.
        assertEquals("12.35", IdCardValidator.formatDecimal("12.345", 2));
        assertEquals("7.00", IdCardValidator.formatAmount("7", 2));
    }
}
