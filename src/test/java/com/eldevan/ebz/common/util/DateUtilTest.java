/*
 * Checks DateUtil's age and day counts against dates built relative to today, so the results hold
 * on any run date. Range checks and parsing edge cases use fixed dates.
 */
package com.eldevan.ebz.common.util;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

/** Ages and ranges from the dates the screens hold (yyyy-MM-dd). */
public class DateUtilTest {

	/**
	 * Shifts today by whole years and then by days and formats the result as yyyy-MM-dd;
	 * daysFromNow(-18, 1) is a birth date whose eighteenth birthday is tomorrow, so the age is
	 * still 17.
	 */
	private static String daysFromNow(int years, int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, years);
		c.add(Calendar.DAY_OF_MONTH, days);
		return DateUtil.formatDate(c.getTimeInMillis(), "yyyy-MM-dd");
	}

	@Test
	public void anAgeGrowsOnTheBirthdayItself() {
		assertEquals(18, DateUtil.yearsSince(daysFromNow(-18, 0)));
		assertEquals(17, DateUtil.yearsSince(daysFromNow(-18, 1)));
		assertEquals(2, DateUtil.daysSince(daysFromNow(0, -2)));
	}

	@Test
	public void rangesIncludeBothEndsAndUnparsableDatesCountAsZero() {
		assertTrue(DateUtil.isInRange("2016-01-01", "2016-01-01", "2016-12-31"));
		assertTrue(DateUtil.isInRange("2016-12-31", "2016-01-01", "2016-12-31"));
		assertFalse(DateUtil.isInRange("2017-01-01", "2016-01-01", "2016-12-31"));
		// The text cannot be parsed as a date, so parseDateToMillis gives 0 instead of throwing.
		assertEquals(0L, DateUtil.parseDateToMillis("长期"));
		// parseDate reads the same yyyy-MM-dd form as parseTimeMillis with that pattern, so the
		// earlier day gives the smaller value.
		assertTrue(DateUtil.parseTimeMillis("2016-02-01", "yyyy-MM-dd") < DateUtil.parseDate("2016-02-02"));
	}
}
