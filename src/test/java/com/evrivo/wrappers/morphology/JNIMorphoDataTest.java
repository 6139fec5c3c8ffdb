/*
 * Checks that getWordForms groups the (base form, form) pairs, which Native.getBaseForms returns
 * as a flat array, into one WordForm per base form, and that a file the base cannot open fails
 * with SDC_READ_CANT_OPEN_FILE. Each test opens its own JNIMorphoData on a text base under
 * stubs/data.
 */
package com.evrivo.wrappers.morphology;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrivo.core.SDCExeption;
import com.evrivo.core.SDCExeption.SDCError;
import com.evrivo.morphology.WordForm;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** getWordForms groups the morphology library's (base, form) pairs by base form. */
public class JNIMorphoDataTest {
    @Test
    public void formsAreGroupedByBaseFormOnce() throws Exception {
        JNIMorphoData data = new JNIMorphoData();
        data.open("stubs/data/morpho_en.txt", "morpho_en", 0);
        Map<String, String[]> forms = new HashMap<String, String[]>();
        // The padded, capitalised input expects getWordForms to trim and lower-case the word
        // before lookup.
        for (WordForm form : data.getWordForms(" Saw ")) {
            forms.put(form.baseForm, form.forms);
        }
        assertEquals(2, forms.size());
        // The expected arrays hold each form once, in alphabetical order.
        assertArrayEquals(new String[] {"saw", "saws"}, forms.get("saw"));
        assertArrayEquals(new String[] {"saw", "seen", "sees"}, forms.get("see"));
        assertEquals("book", data.getWordForms("booked")[0].baseForm);
        // Native.getBaseForms returns null for a word with no base form, and the test expects
        // getWordForms to pass that null on.
        assertNull(data.getWordForms("xyz"));
    }

    @Test(expected = SDCExeption.class)
    public void aMissingBaseIsAnError() throws Exception {
        // The catch checks the error code and then rethrows, so the expected-exception annotation
        // still sees the SDCExeption.
        try {
            new JNIMorphoData().open("stubs/data/missing.txt", "morpho_en", 0);
        } catch (SDCExeption e) {
            assertEquals(SDCError.SDC_READ_CANT_OPEN_FILE, e.getError());
            throw e;
        }
    }
}
