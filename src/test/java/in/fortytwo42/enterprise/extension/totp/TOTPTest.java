package in.fortytwo42.enterprise.extension.totp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TOTPTest {

    // RFC 4226 appendix D secret "12345678901234567890" in hex
    private static final String KEY = "3132333435363738393031323334353637383930";

    @Test
    public void codeOfKnownKeyAtStepZeroIsTheRfcValue() {
        TOTP totp = TOTP.getInstance();
        // a period longer than the epoch so far puts the clock at step 0
        totp.setUpTOTPConfigs("HmacSHA1", 6, Long.MAX_VALUE);
        assertEquals("755224", totp.getTOTP(KEY));
        assertTrue(totp.validate(KEY, "755224", Long.MAX_VALUE));
        // 287082 is the RFC code for counter 1, not step 0, so it must not validate.
        assertFalse(totp.validate(KEY, "287082", Long.MAX_VALUE));
    }
}
