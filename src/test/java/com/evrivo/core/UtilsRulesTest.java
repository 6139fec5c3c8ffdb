/*
 * Checks how codeToId packs four-letter codes into ints, how the language is read back from such
 * an id, how getDictCode strips a prefix, and how isImageData recognises image bytes by their
 * leading signature.
 */
package com.evrivo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The codes that tie bases, directions and languages together, and the image signatures. */
public class UtilsRulesTest {
    @Test
    public void codesPackIntoIdsWhoseFirstLettersGiveTheLanguage() {
        // Each letter becomes one byte, the first letter in the high byte: e is 0x65, n is 0x6e, a
        // is 0x61 and r is 0x72.
        assertEquals(0x656e6172, Utils.codeToId("enar"));
        assertEquals(Language.English.getId(), Utils.getLanguageId(Utils.codeToId("enar")));
        assertEquals(Language.Arabic.getId(), Utils.getLanguageId(Utils.codeToId("aren")));
        assertEquals("enUK", Utils.getDictCode("sound_enUK"));
        // The code is the part after the underscore, and text without an underscore is returned as
        // it is.
        assertEquals("5382", Utils.getDictCode("5382"));
    }

    @Test
    public void imageDataIsKnownByItsSignature() {
        assertTrue(Utils.isImageData(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0}));
        assertTrue(Utils.isImageData(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10}));
        assertTrue(Utils.isImageData("GIF89a".getBytes()));
        assertFalse(Utils.isImageData("<article>".getBytes()));
        // Only the first two bytes of the JPEG signature are not enough, and null is reported as
        // not an image.
        assertFalse(Utils.isImageData(new byte[] {(byte) 0xff, (byte) 0xd8}));
        assertFalse(Utils.isImageData(null));
    }
}
