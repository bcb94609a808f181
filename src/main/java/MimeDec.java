/*
 * Decodes MIME encoded words of the form =?ISO-2022-JP?B?...?= inside header text. mimedec finds
 * each encoded word regardless of case and splices in the output of basedec. basedec turns the
 * Base64 body into bytes through the reverse64 table and converts those bytes with the JIS
 * charset.
 */
import java.io.UnsupportedEncodingException;

final class MimeDec
{
    /**
     * Maps a character code to its 6-bit Base64 value; 123 slots reach 'z', and any other code
     * below 123 maps to 0.
     */
    static private final int[] reverse64 = new int[123];
    static private final String mimehead = "=?ISO-2022-JP?B?";

    static {
	String tmp = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
	    + "0123456789+/";
	for (int i = 0; i < tmp.length(); i++) reverse64[tmp.charAt(i)] = i;
    }

    static String mimedec (String src)
    {
	int posh;
	int post;
	// Each pass replaces the first encoded word and rescans the whole string, returning once no
	// prefix or no closing ?= is left; "a=?ISO-2022-JP?B?xyz?=b" splits into "a", "xyz" and "b".
	while (true) {
	    String surp = src.toUpperCase();
	    if ((posh = surp.indexOf(mimehead)) < 0) return src;
	    if ((post = surp.indexOf("?=", posh)) <= posh) return src;
	    String cstr1 = src.substring(0, posh);
	    String cstr2 = src.substring
		(posh + mimehead.length(), post);
	    String cstr3 = src.substring(post + 2);
	    src = cstr1 + basedec(cstr2)+ cstr3;
	}

    }

    static String basedec (String src)
    {
        int outsize = src.length();
        int padding = src.indexOf('=');
        if (padding >= 0) outsize = padding;
        // Rounds up to whole 4-character groups and reads the missing characters as 0; for "abc="
        // outsize 3 gives bitLen 4 and a 2-byte buffer, so the last group's third write overflows
        // and its catch ends the loop.
        int bitLen = ((outsize + 3) & ~3);
        byte buffer[] = new byte[outsize * 3/4];
        int t[] = new int[4];
        int i;
        int j = 0;
        for (i = 0; i < bitLen; i++) {
            int o = i & 3;
            try {
                // A character code of 123 or more indexes past reverse64 and is caught as 0.
                t[o] = (i < outsize) ? reverse64[src.charAt(i)] : 0;
            } catch (IndexOutOfBoundsException e) {
                t[o] = 0;
            }
            if (o == 3) {
                try {
                    buffer[j++] = (byte)((t[0] << 2) | (t[1] >> 4));
                    buffer[j++] = (byte)((t[1] << 4) | (t[2] >> 2));
                    buffer[j++] = (byte)((t[2] << 6) | t[3]);
                } catch (IndexOutOfBoundsException e) {
                    break;
                }
            }
        }
	try {
	    // If the JIS charset is unavailable, the undecoded Base64 text is returned instead.
	    return new String(buffer, "JIS");
	} catch (UnsupportedEncodingException e) {
	    return src;
	}
    }

}
