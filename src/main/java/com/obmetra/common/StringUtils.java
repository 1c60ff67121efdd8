/*
 * parses strings into numbers, booleans and dates, formats dates back, and offers null-tolerant
 * string helpers. The lowercase to* methods return primitives and default to 0 or false; the
 * capitalized ones return boxed values and default to null, except toBoolean, which defaults to
 * false. Null, empty or unparseable input yields the default. All date methods share the three
 * static formats, which useDateFormat replaces at run time, so a change affects every later call.
 */
package com.obmetra.common;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StringUtils {

	/**
	 * default patterns are month/day/year and a 12-hour clock with an AM/PM marker, built with the
	 * default locale.
	 */
	public static DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	public static DateFormat timeFormat = new SimpleDateFormat("hh:mm:ssa");
	public static DateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ssa");

	public static float tofloat(String value, float fDefault)
	{
		float fReturn = fDefault;
		if (value != null && value.length() > 0) {
			try {
				// Float.valueOf ignores leading and trailing whitespace, so " 1.5 " gives 1.5,
				// while text such as "1.5x" falls back to fDefault.
				fReturn = Float.valueOf(value);
			} catch (NumberFormatException e) {
			}
		}
		return fReturn;
	}
	
	public static float tofloat(String value)
	{
		return tofloat(value, 0);
	}
	
	public static Float toFloat(String value, Float fDefault)
	{
		Float fReturn = fDefault;
		if (value != null && value.length() > 0) {
			try {
				fReturn = Float.valueOf(value);
			} catch (NumberFormatException e) {
			}
		}
		return fReturn;
	}

	public static Float toFloat(String value)
	{
		return toFloat(value, null);
	}

	public static double todouble(String value, double dDefault)
	{
		double dReturn = dDefault;
		if (value != null && value.length() > 0) {
			try {
				dReturn = Double.valueOf(value);
			} catch (NumberFormatException e) {
			}
		}
		return dReturn;
	}
	
	public static double todouble(String value)
	{
		return todouble(value, 0);
	}

	public static Double toDouble(String value, Double dDefault)
	{
		Double dReturn = dDefault;
		if (value != null && value.length() > 0) {
			try {
				dReturn = Double.valueOf(value);
			} catch (NumberFormatException e) {
			}
		}
		return dReturn;
	}
	
	public static Double toDouble(String value)
	{
		return toDouble(value, null);
	}

	public static int toint(String value, int iDefault)
	{
		int iReturn = iDefault;
		if (value != null && value.length() > 0) {
			try {
				// unlike the floating-point parsers, Integer.valueOf rejects surrounding spaces,
				// so toint(" 5", 7) returns 7, as does any value outside the int range.
				iReturn = Integer.valueOf(value);
			} catch (NumberFormatException e) {
			}
		}
		return iReturn;
	}
	
	public static int toint(String value)
	{
		return toint(value, 0);
	}
	
	public static Integer toInteger(String value, Integer iDefault)
	{
		Integer iReturn = iDefault;
		if (value != null && value.length() > 0) {
			try {
				iReturn = Integer.valueOf(value);
			} catch (NumberFormatException e) {
			}
		}
		return iReturn;
	}
	
	public static Integer toInteger(String value)
	{
		return toInteger(value, null);
	}
	
	public static long tolong(String value, long lDefault)
	{
		long lReturn = lDefault;
		if (value != null && value.length() > 0) {
			try {
				// values beyond the long range throw NumberFormatException and give lDefault.
				lReturn = Long.valueOf(value);
			} catch (NumberFormatException e) {
			}
		}
		return lReturn;
	}
	
	public static long tolong(String value)
	{
		return tolong(value, 0);
	}
	
	public static Long toLong(String value, Long lDefault)
	{
		Long lReturn = lDefault;
		if (value != null && value.length() > 0) {
			try {
				lReturn = Long.valueOf(value);
			} catch (NumberFormatException e) {
			}
		}
		return lReturn;
	}
	
	public static Long toLong(String value)
	{
		return toLong(value, null);
	}
	
	public static void useDateFormat(String strDateFormat, boolean b24HourClock)
	{
		try {
			// with b24HourClock the time pattern becomes HH:mm:ss, hours 0 to 23, with no AM/PM
			// marker.
			String strTimeFormat = "hh:mm:ssa";
			if (b24HourClock)
				strTimeFormat = "HH:mm:ss";
			// timeFormat is replaced before the date patterns are built, so when strDateFormat is
			// rejected the new time format stays while dateFormat and dateTimeFormat keep their
			// previous values.
			timeFormat = new SimpleDateFormat(strTimeFormat);
			DateFormat newDateFormat = new SimpleDateFormat(strDateFormat);
			// the date-time pattern is the date pattern, one space, then the time pattern.
			DateFormat newDateTimeFormat = new SimpleDateFormat(strDateFormat + " " + strTimeFormat);
			dateFormat = newDateFormat;
			dateTimeFormat = newDateTimeFormat;
		} catch (Exception e) {
			Log.e("rc_commons", "unknown date format " + strDateFormat, e);
		}
	}

	
	public static Date toDateTime(String value, Date dDefault)
	{
		// try to parse the date with a time first
		// If that fails, try the date only
		Date dReturn = null;
		if (value != null && value.length() > 0) {
			try {
				// parse reads from the start of value and may leave text unread; a string holding
				// only a date fails here and is retried with dateFormat below.
				dReturn = dateTimeFormat.parse(value);
			} catch (ParseException e) {
			}
			if (dReturn == null) {
				try {
					dReturn = dateFormat.parse(value);
				} catch (ParseException e) {
				}
			}
		}
		if (dReturn == null)
			dReturn = dDefault;
		return dReturn;
	}

	public static Date toDateTime(String value)
	{
		// the default is the current time, not null.
		return StringUtils.toDateTime(value, new Date());
	}
	
	public static String dateTimeToString(Date dateTime, String strDefault)
	{
		String strReturn = strDefault;
		if (dateTime != null)
			strReturn = dateTimeFormat.format(dateTime);
		return strReturn;
	}

	public static String dateTimeToString(Date dateTime)
	{
		return dateTimeToString(dateTime, "");
	}
	
	
	public static Date toDate(String value, Date dDefault)
	{
		Date dReturn = null;
		if (value != null && value.length() > 0) {
			// anything from the first space on, such as a time part, is dropped before parsing
			// with dateFormat.
			int iSpace = value.indexOf(' ');
			String strWorking = value;
			if (iSpace > -1)
				strWorking = value.substring(0, iSpace);
			try {
				dReturn = dateFormat.parse(strWorking);
			} catch (ParseException e) {
			}
		}
		if (dReturn == null)
			dReturn = dDefault;
		return dReturn;
	}

	public static Date toDate(String value)
	{
		return StringUtils.toDate(value, new Date());
	}
	
	public static String dateToString(Date date, String strDefault)
	{
		String strReturn = strDefault;
		if (date != null)
			strReturn = dateFormat.format(date);
		return strReturn;
	}
	
	public static String dateToString(Date date)
	{
		return dateToString(date, "");
	}
	
	public static String timeToString(Date date, String strDefault)
	{
		String strReturn = strDefault;
		if (date != null)
			strReturn = timeFormat.format(date);
		return strReturn;
	}
	
	
	public static String timeToString(Date date)
	{
		return timeToString(date, "");
	}
	
	
	public static boolean toboolean(String value, boolean bDefault)
	{
		boolean bReturn = bDefault;
		if (value != null && value.length() > 0)
			bReturn = Boolean.parseBoolean(value);
		return bReturn;
	}

	public static boolean toboolean(String value)
	{
		return toboolean(value, false);
	}

	public static Boolean toBoolean(String value, Boolean bDefault)
	{
		Boolean bReturn = bDefault;
		if (value != null && value.length() > 0)
			bReturn = Boolean.parseBoolean(value);
		return bReturn;
	}
	
	public static Boolean toBoolean(String value)
	{
		// defaults to false rather than null like the other boxed parsers.
		return toBoolean(value, false);
	}

	public static String toString(Object value, String strDefault)
	{
		String strReturn = strDefault;
		if (value != null) {
			strReturn = value.toString();
		}
		return strReturn;
	}
	
	public static String toString(Object value)
	{
		return toString(value, "");
	}
	
	public static String merge(List arr, String strSeparator)
	{
		StringBuilder buf = new StringBuilder();
		// null entries are skipped without a separator, so [a, null, b] with "," gives "a,b"; the
		// separator is added only once buf holds text.
		for (Object value : arr) {
			if (value != null) {
				if (buf.length() > 0)
					buf.append(strSeparator);
				buf.append(value.toString());
			}
		}
		return buf.toString();
	}
	
	public static int indexOf(String strContent, String strFind, int iStart, boolean bReturnIndexAfter)
	{
		int iReturn = -1;
		if (strContent == null || strFind == null)
			return -1;
		iReturn = strContent.indexOf(strFind, iStart);
		// with bReturnIndexAfter the index just past the match is returned: ("key=val", "=", 0,
		// true) gives 4.
		if (iReturn >= 0 && bReturnIndexAfter)
			iReturn += strFind.length();
		
		return iReturn;
	}

	
	public static boolean equals(String str1, String str2)
	{
		// two nulls count as unequal.
		if (str1 == null || str2 == null)
			return false;
		return str1.equals(str2);
	}
	
	
	
	public static boolean isEmpty(String strValue)
	{
		return (strValue == null || strValue.length() == 0);
	}
	
	
	public static HashMap<String, String> parseKeyValuePairs(String strLine, String strSeparatedBy)
	{
		HashMap<String, String> arrReturn = new HashMap<String, String>();
		
		if (strLine == null)
			return arrReturn;
		
		// strSeparatedBy is a regular expression, since String.split takes one.
		String arrParams[] = strLine.split(strSeparatedBy);
		for (String strParam : arrParams) {
			String arrParts[] = strParam.split("=");
			// a pair needs exactly one '=': "a=b=c" splits into three parts and "a=" into one, so
			// both are dropped.
			if (arrParts.length == 2 && arrParts[0] != null && arrParts[1] != null) {
				String strValue = arrParts[1];
				if (strValue.length() > 0 && strValue.charAt(0) == '"')
					strValue = strValue.substring(1);
				if (strValue.length() > 0 && strValue.charAt(strValue.length()-1) == '"')
					strValue = strValue.substring(0, strValue.length()-1);
				// keys are uppercased and trimmed, values are not trimmed, and a later duplicate
				// key replaces an earlier one; with ";" the line name="x";id=5 gives NAME=x and
				// ID=5.
				arrReturn.put(arrParts[0].toUpperCase().trim(), strValue);
			}
		}
		
		return arrReturn;
	}
	
	public static String getValueBetween(String strContent, String strBefore, String strAfter)
	{
		return getValueBetween(strContent, strBefore, strAfter, null);
	}
	
	
	public static String getValueBetween(String strContent, String strBefore, String strAfter, Ptr<Integer> pIndex)
	{
		String strReturn = null;
		
		if (strContent == null)
			return null;
		int iStart = 0;
		if (pIndex != null) {
			// allows caller to control start index and get
			// index after completion
			iStart = pIndex.get();
			if (iStart < 0 || iStart >= strContent.length())
				return null;
		}
		// iStart now points just past strBefore: for "a[b]c" with "[" and "]" it is 2, iEnd
		// becomes 3, the result is "b" and pIndex is set to 4.
		iStart = indexOf(strContent, strBefore, iStart, true);
		// -1, when strBefore is not found, falls through to return null.
		if (iStart > 0) {
			int iEnd = 0;
			if (strAfter != null) {
				iEnd = strContent.indexOf(strAfter, iStart);
				if (iEnd < 0)
					return null;
				if (pIndex != null)
					pIndex.set(iEnd + strAfter.length());
			} else {
				// without strAfter the value runs to the end of strContent.
				iEnd = strContent.length();
				if (pIndex != null)
					pIndex.set(iEnd);
			}
			strReturn = strContent.substring(iStart, iEnd);
		}
		
		return strReturn;
	}
	
	public static int strlen(byte buf[], int iOffset, int maxLength)
	{
		int iReturn = 0;
		// the scan stops at buf.length, the first zero byte or maxLength bytes, so {65,66,0,67}
		// from offset 0 with maxLength 10 gives 2.
		int iStop = iOffset + maxLength;
		if (iStop > buf.length)
			iStop = buf.length;
		for (int i=iOffset; i < iStop; i++) {
			if (buf[i] == 0)
				break;
			iReturn++;
		}
		return iReturn;
	}
	
	public static boolean contains(String strContent, String strContains)
	{
		if (strContent == null || strContains == null)
			return false;
		
		return strContent.contains(strContains);
	}
	
	public static String toStringMinPlaces(String strValue, int iMinPlaces, char cDefault)
	{
		// pads on the left only: ("7", 3, '0') gives "007", and null or already long enough
		// strings come back unchanged.
		if (strValue != null && strValue.length() < iMinPlaces) {
			int iFillLength = iMinPlaces - strValue.length();
			char buf[] = new char[iFillLength];
			Arrays.fill(buf, cDefault);
			String strFill = new String(buf);
			strValue = strFill + strValue;
		}
		
		return strValue;
	}
	
	public static String toStringMinDecimalPlaces(int iValue, int iMinDecimalPlaces)
	{
		String strValue = Integer.toString(iValue);
		return toStringMinPlaces(strValue, iMinDecimalPlaces, '0');
	}
	
}
