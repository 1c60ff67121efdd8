/*
 * Pins the exact text HexUtils produces from bytes, with and without separators, and its parse
 * back from text.
 */
package com.obmetra.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.junit.Test;

public class HexUtilsTest {

	static byte[] counting(int iLength)
	{
		byte[] arr = new byte[iLength];
		for (int i=0; i < iLength; i++)
			arr[i] = (byte)i;
		return arr;
	}

	@Test
	public void bytesToHexAndBack()
	{
		// 17 bytes: sixteen per line with a double space after the eighth, then CRLF and the
		// seventeenth byte.
		assertEquals("00 01 02 03 04 05 06 07  08 09 0A 0B 0C 0D 0E 0F\r\n10", HexUtils.bytesToHexStr(counting(17)));
		// With separators off the pairs are packed and uppercase; 0x80 and 0xFF show the sign bit
		// does not leak into the text.
		assertEquals("80FF", HexUtils.bytesToHexStr(new byte[] {(byte)0x80, (byte)0xFF}, 0, 2, false));
		// Offset 2 and length 2 pick the bytes 02 and 03.
		assertEquals("02 03", HexUtils.bytesToHexStr(counting(5), 2, 2, true));

		StringBuilder buf = new StringBuilder("x");
		HexUtils.appendHex(buf, (byte)-2);
		assertEquals("xFE", buf.toString());

		// Parsing skips spaces, accepts lowercase and drops the trailing lone digit.
		assertArrayEquals(new byte[] {0x0A, 0x1B, (byte)0xFF}, HexUtils.hexStrToBytes("0A 1B  ff 7"));
	}

	@Test
	public void printHexBlockLabelsEachLine()
	{
		StringWriter out = new StringWriter();
		HexUtils.printHexBlock(out, counting(25));
		// Twenty bytes per line, each line labelled with its start offset in decimal; a full line
		// keeps a trailing space.
		assertEquals("00000 00 01 02 03 04 05 06 07 08 09 0A 0B 0C 0D 0E 0F 10 11 12 13 \r\n"
				+ "00020 14 15 16 17 18\r\n", out.toString());
	}
}
