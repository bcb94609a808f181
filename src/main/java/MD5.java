/*
 * Hashes the string's UTF-8 bytes with MD5 and writes each digest byte as two lowercase hex
 * digits, high nibble first.
 */
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * APOP digest (RFC 1939): the MD5 of a string as 32 lowercase hex digits.
 */
final class MD5
{
    public String toDigest (String src)
    {
	try {
	    byte[] digest = MessageDigest.getInstance("MD5").digest
		(src.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	    StringBuffer sb = new StringBuffer();
	    for (int i = 0; i < digest.length; i++) {
		// Masking after the shift drops the sign bits of a negative byte, so byte 0xAB gives a,
		// not a negative value.
		sb.append(Character.forDigit((digest[i] >> 4) & 0xf, 16));
		sb.append(Character.forDigit(digest[i] & 0xf, 16));
	    }
	    return sb.toString();
	} catch (NoSuchAlgorithmException e) {
	    throw new IllegalStateException(e);
	}
    }
}
