/*
 * Checks that BCDCodeUtils packs digit strings into bytes and unpacks them back.
 */
package valvator.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import valvator.com.rzcard.util.BCDCodeUtils;

/** The city-services part's own rules. */
public class CityServicesRulesTest {

    @Test
    public void bcdCodesRoundTripAndDropOneLeadingZero() {
        assertArrayEquals(new byte[]{0x12, 0x34}, BCDCodeUtils.str2Bcd("1234"));
        // an odd length is padded with a leading 0
        assertArrayEquals(new byte[]{0x01, 0x23}, BCDCodeUtils.str2Bcd("123"));
        // Letters pack as hex nibbles too, so "ab" gives the single byte 0xAB.
        assertArrayEquals(new byte[]{(byte) 0xAB}, BCDCodeUtils.str2Bcd("ab"));
        // 0x01 0x23 unpacks to "0123", and the one leading zero is dropped, giving "123".
        assertEquals("123", BCDCodeUtils.bcd2Str(new byte[]{0x01, 0x23}));
        assertEquals("1234", BCDCodeUtils.bcd2Str(new byte[]{0x12, 0x34}));
    }
}
