/*
 * converts bytes to uppercase hex text and back, and writes hex dumps. Every byte becomes two
 * characters from bcdLookup; printHexBlock(byte[]) formats with bytesToHexStr, then prints 20
 * bytes per line.
 */
package com.obmetra.common;

import java.io.IOException;
import java.io.Writer;
import java.text.DecimalFormat;

public class HexUtils {

	public static void appendHex(StringBuilder buf, byte value)
	{
	    // the shift sign-extends negative bytes but the mask keeps only the high nibble, so
	    // (byte)0xA5 gives 'A' then '5'.
	    buf.append(bcdLookup[(value >> 4) & 0xf]);
	    buf.append(bcdLookup[value & 0xf]);
	}
	
	
	
	protected static void printHexBlock(Writer out, String strHex)
	{
		
		DecimalFormat format = new DecimalFormat("00000");
		for (int i=0; i < strHex.length(); i += 60) {
			try {
				// each byte takes three characters, so 60 characters hold 20 bytes and i/3 is the
				// byte offset: the second line starts at i=60 and prints 00020. The last, shorter
				// chunk makes substring throw and is written by the catch instead; write errors
				// are ignored.
				out.write(format.format(i / 3) + " " + strHex.substring(i, i+60) + "\r\n");
			} catch (StringIndexOutOfBoundsException e) {
				try {
					out.write(format.format(i / 3) + " " + strHex.substring(i) + "\r\n");
				} catch (IOException e1) {
				}
			} catch (IOException e) {
			}
		}
	}
	
	
	public static void printHexBlock(Writer out, byte[] b)
	{
		// one space between all bytes, as the block printer counts three characters per byte
		String strConverted = bytesToHexStr(b).replace("\r\n", " ").replace("  ", " ");
		printHexBlock(out, strConverted);
	}
	
    private final static char[] bcdLookup = {
            '0','1','2','3','4','5','6','7','8','9',
            'A','B','C','D','E','F'
        };

    public final static String bytesToHexStr(byte[] bcd, int iOffset, int iLength,
            boolean separateBySpaces) {
        StringBuilder s = new StringBuilder();
        
        int i=iOffset;
        while (iLength > 0) {
            // separators are one space between bytes, two after every 8th byte and CRLF after
            // every 16th, counted from iOffset.
            if (separateBySpaces && i > iOffset) {
                if ((i-iOffset) % 16 == 0)
                    s.append("\r\n");
                else if ((i-iOffset) %  8 == 0)
                    s.append("  ");
                else
                    s.append(" ");
            }
            byte b = bcd[i++];
            iLength--;
            s.append(bcdLookup[(b >>> 4) & 0x0f]);
            s.append(bcdLookup[b & 0x0f]);
        }
        
        return s.toString();
    }

    public final static String bytesToHexStr(byte[] bcd)
    {
       return bytesToHexStr(bcd, 0, bcd.length, true);
    }

    public final static byte[] hexStrToBytes(String s) {
    	byte arrReturn[] = new byte[s.length() / 2];
    	int iReturn = 0;
    	int iPos = 0;
    	while (iPos < s.length()) {
    		// only spaces are skipped; any other non-hex pair, such as CR LF, makes parseInt throw
    		// NumberFormatException, and an odd trailing digit is dropped.
    		while (iPos < s.length() && s.charAt(iPos) == ' ')
    			iPos++;
    		if (iPos + 2 <= s.length()) {
    			arrReturn[iReturn] = (byte)Integer.parseInt(s.substring(iPos, iPos+2), 16);
    			iReturn++;
    			iPos += 2;
    		} else {
    			// incomplete trailing digit
    			break;
    		}
    	}
    	byte arrActual[] = new byte[iReturn];
    	for (int i=0; i < iReturn; i++)
    		arrActual[i] = arrReturn[i];
    	return arrActual;
    }
	
}
