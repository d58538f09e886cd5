/*
 * Checks each MaskUtil mask on a typical value; which characters stay visible differs from method
 * to method, and short or null input passes through.
 */
package com.eldevan.ebz.common.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** What the screens show of numbers and names. */
public class MaskUtilTest {

	@Test
	public void masksKeepTheirOwnEndsAndShortValuesStayWhole() {
		assertEquals("138****5678", MaskUtil.maskPhone("13812345678"));
		// Sixteen digits: the first four and the last four stay, with eight stars between them.
		assertEquals("6222********1234", MaskUtil.maskMiddle("6222020000001234"));
		assertEquals("****1234", MaskUtil.lastFourDigits("6222020000001234"));
		assertEquals("11010119900101****", MaskUtil.maskLastFour("110101199001011234"));
		assertEquals("a***@x.com", MaskUtil.maskEmail("abcd@x.com"));
		assertEquals("张**", MaskUtil.maskName("张三丰"));
		// Four characters are too short to mask and come back unchanged; null comes back as null.
		assertEquals("1381", MaskUtil.maskPhone("1381"));
		assertNull(MaskUtil.maskPhone(null));
		// compareAmount orders a double against an int the way compareTo does: zero when equal,
		// negative when smaller.
		assertTrue(MaskUtil.compareAmount(100.0, 100) == 0 && MaskUtil.compareAmount(99.5, 100) < 0);
	}
}
