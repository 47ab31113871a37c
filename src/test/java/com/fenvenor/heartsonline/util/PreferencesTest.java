/*
 * Checks Preferences against the raw SharedPreferences it wraps. A string reads back through
 * Preferences but is not stored as that plain text. An int written while one user id is set lives
 * under the key name followed by that id.
 */
package com.fenvenor.heartsonline.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void storedStringReadsBackAndIsKeptEncoded() {
        Preferences.putString(Preferences.Keys.VERSION, "1.0.0");

        assertEquals("1.0.0", Preferences.getString(Preferences.Keys.VERSION));
        assertNotEquals("1.0.0", Preferences.getSharedPreferences().getString("VERSION", null));
    }

    @Test
    public void perUserKeyBelongsToTheUserWhoWroteIt() {
        Preferences.putString(Preferences.Keys.USER_ID, "ann");
        Preferences.putInt(Preferences.Keys.ACHIEVEMENT_COUNT, 3);
        Preferences.putString(Preferences.Keys.USER_ID, "bob");

        // After the switch to bob the same key gives the default, while ann's value stays under
        // her suffixed key.
        assertEquals(0, Preferences.getInt(Preferences.Keys.ACHIEVEMENT_COUNT, 0));
        assertEquals(3, Preferences.getSharedPreferences().getInt("ACHIEVEMENT_COUNTann", 0));
    }
}
