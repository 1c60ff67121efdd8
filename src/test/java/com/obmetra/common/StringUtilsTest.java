/*
 * Exercises StringUtils: parse-with-default conversions, date and time text driven by the formats
 * that useDateFormat sets, and small text helpers, including getValueBetween walking a string with
 * a running index held in a Ptr. The formats are static shared state, so tearDown resets them
 * after every test to keep the tests independent of run order.
 */
package com.obmetra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric's runner, since useDateFormat logs through android.util.Log
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

	/**
	 * An afternoon hour makes the 24-hour and 12-hour forms differ, 13 against 01PM.
	 */
	static final Date AFTERNOON = new GregorianCalendar(2024, 0, 2, 13, 4, 5).getTime();

	@After
	public void tearDown()
	{
		StringUtils.useDateFormat("MM/dd/yyyy", false);
	}

	@Test
	public void conversionsFallBackToDefaults()
	{
		// Integer parsing rejects the leading space in " 5" and falls back to the default 5.
		assertEquals(12, StringUtils.toint("12"));
		assertEquals(5, StringUtils.toint(null, 5));
		assertEquals(5, StringUtils.toint(" 5", 5));
		assertNull(StringUtils.toInteger("x"));
		assertEquals(9000000000L, StringUtils.tolong("9000000000"));
		assertEquals(Long.valueOf(3), StringUtils.toLong("", 3L));
		// Float parsing accepts spaces around the number, and "1,5" fails because a comma is not
		// read as a decimal point.
		assertEquals(1.5f, StringUtils.tofloat(" 1.5 "), 0);
		assertNull(StringUtils.toFloat("1,5"));
		assertEquals(2.0, StringUtils.todouble("bad", 2.0), 0);
		assertEquals(Double.valueOf(-0.25), StringUtils.toDouble("-0.25"));
		assertTrue(StringUtils.toboolean("TRUE"));
		// Empty text takes the default, while null without a default gives FALSE rather than null.
		assertTrue(StringUtils.toboolean("", true));
		assertEquals(Boolean.FALSE, StringUtils.toBoolean(null));
		assertEquals("", StringUtils.toString(null));
	}

	@Test
	public void dateFormatsFollowUseDateFormat()
	{
		// true selects a 24-hour time, and the date-time text is the date pattern, a space and the
		// time.
		StringUtils.useDateFormat("yyyy-MM-dd", true);
		assertEquals("2024-01-02 13:04:05", StringUtils.dateTimeToString(AFTERNOON));
		assertEquals(AFTERNOON, StringUtils.toDateTime("2024-01-02 13:04:05"));
		// Date-only input parses to midnight, and toDate drops the time part of full input.
		assertEquals(new GregorianCalendar(2024, 0, 2).getTime(), StringUtils.toDateTime("2024-01-02"));
		assertEquals(new GregorianCalendar(2024, 0, 2).getTime(), StringUtils.toDate("2024-01-02 13:04:05"));
		Date dDefault = new Date(0);
		// On a parse failure the very default object comes back.
		assertSame(dDefault, StringUtils.toDateTime("not a date", dDefault));
		assertEquals("-", StringUtils.dateToString(null, "-"));

		StringUtils.useDateFormat("yyyy-MM-dd", false);
		// false selects the 12-hour form with AM/PM and no space.
		assertEquals("01:04:05PM", StringUtils.timeToString(AFTERNOON));

		// an invalid pattern changes only the time format
		StringUtils.useDateFormat("yyyy-MM-dd qq", true);
		assertEquals("13:04:05", StringUtils.timeToString(AFTERNOON));
		// Only the time format switched to 24 hours; the date keeps the earlier pattern, and the
		// date-time text keeps the earlier 12-hour form.
		assertEquals("2024-01-02", StringUtils.dateToString(AFTERNOON));
		assertEquals("2024-01-02 01:04:05PM", StringUtils.dateTimeToString(AFTERNOON));
	}

	@Test
	public void textHelpers()
	{
		// Empty and null items are skipped, so no doubled separators appear.
		assertEquals("a,b", StringUtils.merge(Arrays.asList("", "a", null, "b"), ","));
		assertEquals(2, StringUtils.indexOf("a=b", "=", 0, true));
		assertEquals(-1, StringUtils.indexOf(null, "=", 0, true));
		// Two nulls do not count as equal here.
		assertFalse(StringUtils.equals(null, null));
		assertTrue(StringUtils.equals("x", "x"));
		assertTrue(StringUtils.isEmpty(""));
		assertFalse(StringUtils.contains(null, "a"));
		assertTrue(StringUtils.contains("abc", "b"));

		// Only a and b survive: keys become uppercase and quotes are stripped, while "c=x=y" with
		// a second equals sign and "d=" with no value are dropped.
		HashMap<String, String> map = StringUtils.parseKeyValuePairs("a=1; b=\"two\"; c=x=y; d=", ";");
		assertEquals(2, map.size());
		assertEquals("1", map.get("A"));
		assertEquals("two", map.get("B"));

		// strlen stops at the first zero byte, and is also cut off at the array end: offset 1 with
		// length 10 counts one byte.
		assertEquals(2, StringUtils.strlen(new byte[] {65, 66, 0, 67}, 0, 4));
		assertEquals(1, StringUtils.strlen(new byte[] {65, 66}, 1, 10));
		// Pads on the left to the minimum width and leaves longer text untouched.
		assertEquals("007", StringUtils.toStringMinPlaces("7", 3, '0'));
		assertEquals("1234", StringUtils.toStringMinPlaces("1234", 3, '0'));
		assertEquals("0042", StringUtils.toStringMinDecimalPlaces(42, 4));
	}

	@Test
	public void getValueBetweenWalksWithRunningIndex()
	{
		String strContent = "<a>1</a><a>2</a>";
		Ptr<Integer> pIndex = new Ptr<Integer>();
		pIndex.set(0);
		// The index moves past the closing tag: from 0 to 8 after "<a>1</a>", then to 16, the
		// string length; a third call finds nothing and returns null.
		assertEquals("1", StringUtils.getValueBetween(strContent, "<a>", "</a>", pIndex));
		assertEquals(Integer.valueOf(8), pIndex.get());
		assertEquals("2", StringUtils.getValueBetween(strContent, "<a>", "</a>", pIndex));
		assertEquals(Integer.valueOf(16), pIndex.get());
		assertNull(StringUtils.getValueBetween(strContent, "<a>", "</a>", pIndex));

		// A null end tag takes the rest of the text, while an end tag that never appears gives
		// null.
		assertEquals("v", StringUtils.getValueBetween("k=v", "=", null));
		assertNull(StringUtils.getValueBetween("k=v", "=", ";"));
	}
}
