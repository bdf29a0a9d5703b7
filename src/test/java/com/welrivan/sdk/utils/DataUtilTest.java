/*
 * Probes the bounds of DataUtil's username and password rules with cases just inside and just
 * outside each limit.
 */
package com.welrivan.sdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataUtilTest {

    @Test
    public void usernameIsFourToSixteenLettersDigitsAtOrUnderscore() {
        // Length 3 fails, 4 and 16 pass and 17 fails; @ and _ are allowed, while non-ASCII letters
        // are refused.
        assertEquals(false, DataUtil.checkSdkUsername("abc"));
        assertEquals(true, DataUtil.checkSdkUsername("a@_1"));
        assertEquals(true, DataUtil.checkSdkUsername("abcdefghijklmnop"));
        assertEquals(false, DataUtil.checkSdkUsername("abcdefghijklmnopq"));
        assertEquals(false, DataUtil.checkSdkUsername("玩家玩家"));
    }

    @Test
    public void passwordIsSixToTwelveLettersOrDigits() {
        // Length 5 fails, 12 passes and 13 fails, and _ is refused even at a valid length.
        assertEquals(false, DataUtil.checkSdkPassword("abc12"));
        assertEquals(true, DataUtil.checkSdkPassword("ABC123def456"));
        assertEquals(false, DataUtil.checkSdkPassword("ABC123def4567"));
        assertEquals(false, DataUtil.checkSdkPassword("abc_123"));
    }
}
