/*
 * Produces and checks time-based one-time passwords from a hex key through one shared, lazily
 * created instance. setUpTOTPConfigs must run first, storing the MAC algorithm, digit count and
 * period in milliseconds. Each code HMACs an 8-byte time-step counter with the key and truncates
 * the result to numOfDigits decimal digits.
 */
package in.fortytwo42.enterprise.extension.totp;

import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TOTP {

	private static TOTP totp = null;

	private String shaAlgo;

	private int numOfDigits;

	private long totpExp;

	public boolean isConfigured = false;

	private TOTP() {
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls get the one instance.
	 */
	public static synchronized TOTP getInstance() {
		if (totp == null) {
			totp = new TOTP();
		}
		return totp;
	}

	private String getOTP(long step, String key) {
		if (step < 0) {
			throw new IllegalArgumentException("Step must be greater than or equal to zero.");
		}
		// Pads to 16 hex digits, an 8-byte counter: step 0x2F becomes 000000000000002F.
		String hexStep = Long.toHexString(step).toUpperCase();
		while (hexStep.length() < 16) {
			hexStep = "0" + hexStep;
		}

		// Calculate hash
		byte[] hash = hmac_sha1(hexStr2Bytes(key), hexStr2Bytes(hexStep));

		// Dynamic truncation
		int offset = hash[hash.length - 1] & 0xf;
		// Offset is the last byte's low four bits (0..15); the 0x7f mask keeps the 31-bit value
		// non-negative.
		int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
				| ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
		int power = 1;
		for (int i = 0; i < numOfDigits; i++) {
			power = power * 10;
		}
		// With 6 digits, 1234004321 % 1000000 = 4321, padded below to "004321".
		int otp = binary % power;
		hexStep = Integer.toString(otp);
		while (hexStep.length() < numOfDigits) {
			hexStep = "0" + hexStep;
		}
		return hexStep;
	}

	private long getStep(long period) {
		// With period 30000 the step rises every 30 seconds; a period of 0 throws
		// ArithmeticException.
		return System.currentTimeMillis() / period;
	}

	/**
	 * The "10" prefix keeps leading zero bytes: "00FF" parses as 0x1000FF, and dropping its first
	 * byte leaves {0x00,0xFF}.
	 */
	private byte[] hexStr2Bytes(String hex) {
		// Adding one byte to get the right conversion
		// Values starting with "0" can be converted
		byte[] bArray = new BigInteger("10" + hex, 16).toByteArray();

		// Copy all the REAL bytes, not the "first"
		byte[] ret = new byte[bArray.length - 1];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = bArray[i + 1];
		}
		return ret;
	}

	private byte[] hmac_sha1(byte[] keyBytes, byte[] text) {
		try {
			Mac hmac;
			hmac = Mac.getInstance(shaAlgo);
			SecretKeySpec macKey = new SecretKeySpec(keyBytes, "RAW");
			hmac.init(macKey);
			return hmac.doFinal(text);
		} catch (GeneralSecurityException gse) {
			throw new UndeclaredThrowableException(gse);
		}
	}

	public String getTOTP(String key) {
		return getOTP(getStep(totpExp), key);
	}

	public void setUpTOTPConfigs(String shaAlgo, int numOfDigits, long totpExp) {
		this.shaAlgo = shaAlgo;
		this.numOfDigits = numOfDigits;
		this.totpExp = totpExp;
		this.isConfigured = true;
	}

	public boolean validate(String key, String otp, long period) {
		return validate(getStep(period), key, otp);
	}

	private boolean validate(long step, String key, String otp) {
		// Also accepts the previous step's code; step > 0 keeps getOTP from a negative step.
		if ((getOTP(step, key).equals(otp)) || ((step > 0) && (getOTP(step - 1, key).equals(otp)))) {
			return true;
		} else {
			return false;
		}
	}

}
