/*
 * Robolectric tests for PrefsUtil's typed storage: defaults for missing keys, round trips for each
 * type, the single shared instance, clearing, and how empty or mixed arrays read back. Each test
 * starts by clearing the shared instance, so values from other tests cannot leak in.
 */
package peltatix.ghostcommunicator.ghostdetector.spirit.box.ghost.communicator.detector.hyperstamina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PrefsUtilTest {
    private PrefsUtil prefs;

    @Before
    public void clean() {
        prefs = PrefsUtil.getInstance(RuntimeEnvironment.getApplication(), "spirit_prefs");
        prefs.clearData();
    }

    @Test
    public void valuesReadBackAndMissingKeysReadAsTheirDefaults() throws Exception {
        // Missing keys read as "", false, 0, 0.0 and empty lists, not null.
        assertEquals("", prefs.getStringData("unlock"));
        assertFalse(prefs.getBooleanData("b"));
        assertEquals(0, prefs.getIntData("i"));
        assertEquals(0, prefs.getFloatData("f"), 0);
        assertEquals(Collections.emptyList(), prefs.getStringArrayData("sa"));
        assertEquals(Collections.emptyList(), prefs.getIntArrayData("ia"));

        prefs.saveStringData("unlock", "si");
        prefs.saveBooleanData("b", true);
        prefs.saveIntData("i", 7);
        prefs.saveFloatData("f", 1.5f);
        // The arrays are saved out of order, and they read back in saved order, not sorted.
        prefs.saveStringArrayData("sa", new String[]{"z", "a", "m"});
        prefs.saveIntArrayData("ia", new int[]{3, 1, 2});

        // getInstance returns the same object even for a different name, so the name "other" has
        // no effect here.
        assertSame(prefs, PrefsUtil.getInstance(RuntimeEnvironment.getApplication(), "other"));
        assertEquals("si", prefs.getStringData("unlock"));
        assertTrue(prefs.getBooleanData("b"));
        assertEquals(7, prefs.getIntData("i"));
        assertEquals(1.5, prefs.getFloatData("f"), 0);
        assertEquals(Arrays.asList("z", "a", "m"), prefs.getStringArrayData("sa"));
        assertEquals(Arrays.asList(3, 1, 2), prefs.getIntArrayData("ia"));

        // clearData wipes every key, and each reads back as its default.
        prefs.clearData();
        assertEquals("", prefs.getStringData("unlock"));
        assertEquals(0, prefs.getIntData("i"));
        assertEquals(Collections.emptyList(), prefs.getIntArrayData("ia"));
    }

    @Test
    public void anEmptyArrayRemovesTheKeyAndABadIntStopsTheRead() throws Exception {
        prefs.saveIntArrayData("ia", new int[]{4});
        // Saving an empty array leaves the key reading as an empty list, for both array types.
        prefs.saveIntArrayData("ia", new int[0]);
        assertEquals(Collections.emptyList(), prefs.getIntArrayData("ia"));
        prefs.saveStringArrayData("sa", new String[]{"x"});
        prefs.saveStringArrayData("sa", new String[0]);
        assertEquals(Collections.emptyList(), prefs.getStringArrayData("sa"));

        prefs.saveStringArrayData("mixed", new String[]{"5", "five", "6"});
        // An int read of a string array parses the items in turn and stops at the first one that
        // is not a number. Here 5 is kept, "five" ends the read, and 6 is never reached.
        assertEquals(Collections.singletonList(5), prefs.getIntArrayData("mixed"));
    }
}
