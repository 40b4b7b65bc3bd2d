/*
 * Checks AppPreferences defaults, and that values written through one instance are read back by a
 * fresh one. It also shows what clearAllPreferences resets: the first-launch flag, the user key
 * and the search words go back to their defaults, while the privacy version set to 3 is still read
 * as 3.
 */
package com.cymezo.OneInchPhoto.utils

import com.cymezo.OneInchPhoto.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppPreferencesTest : StandInTest() {

    @Test
    fun defaultsThenKeptValuesThenClearAllKeepsTheUnlistedFiles() {
        val prefs = AppPreferences()
        assertTrue(prefs.isFirst())
        assertTrue(prefs.isSpecDialog())
        assertEquals("", prefs.userIdKey)
        // Unlike userIdKey, the print phone number has a non-empty default.
        assertEquals("10000000001", prefs.getPrintPhoneNumber())

        prefs.setFirst(false)
        prefs.userIdKey = "key-1"
        prefs.setCacheSearchWords(listOf("一寸", "护照"))
        prefs.setPrivacyVersion(3)
        // Fresh instances read what the first one wrote, so the values live in storage rather than
        // in the object.
        assertFalse(AppPreferences().isFirst())
        assertEquals("key-1", AppPreferences().userIdKey)
        assertEquals(listOf("一寸", "护照"), AppPreferences().getCacheSearchWords())

        AppPreferences.clearAllPreferences()
        // The instance created before clearing sees the cleared values as well.
        assertTrue(prefs.isFirst())
        assertEquals("", prefs.userIdKey)
        assertTrue(prefs.getCacheSearchWords().isEmpty())
        assertEquals(3, prefs.getPrivacyVersion())
    }

    @Test
    fun phoneNumbersAndTheSearchDialogSwitchReadBackWhatWasWritten() {
        val prefs = AppPreferences()
        prefs.setPhoneNumber("4000000001")
        prefs.setPrintPhoneNumber("4000000002")
        // The search dialog switch reads 1 until it is reset, then 0.
        assertEquals(1, prefs.getSearchDialog())
        prefs.resetSearchDialogSwitch()
        assertEquals("4000000001", AppPreferences().getPhoneNumber())
        assertEquals("4000000002", AppPreferences().getPrintPhoneNumber())
        assertEquals(0, AppPreferences().getSearchDialog())
    }
}
