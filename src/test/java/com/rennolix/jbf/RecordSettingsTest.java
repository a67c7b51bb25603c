/*
 * Checks that RecordSettings keeps values in the emulated phone's record store, so a new instance
 * with the same store name reads what an earlier one saved.
 */
package com.rennolix.jbf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.trafficJam.Phone;

/** Job 11: settings live in the phone's record store. */
public class RecordSettingsTest {

    @BeforeClass
    public static void phone() throws Exception {
        Phone.startToMainMenu();
    }

    @Test
    public void aSavedValueIsReadByANewInstance() {
        RecordSettings first = new RecordSettings("TEST_SETTINGS");
        first.setAndSave("score:mytop", "1200");
        assertEquals("1200", new RecordSettings("TEST_SETTINGS").getValue("score:mytop"));
    }

    @Test
    public void setKeepsTheValueInMemoryUntilSave() {
        RecordSettings first = new RecordSettings("TEST_MEMORY");
        first.set("name", "ann");
        // set alone writes nothing to the store: a fresh instance still reads null until save is
        // called.
        assertNull(new RecordSettings("TEST_MEMORY").getValue("name"));
        first.save();
        assertEquals("ann", new RecordSettings("TEST_MEMORY").getValue("name"));
        // remove reaches the store without a separate save, as the next assertion expects.
        first.remove("name");
        assertNull(new RecordSettings("TEST_MEMORY").getValue("name"));
    }
}
