package com.evrivo.noreg.oxford.base_5322.english_arabic;

/**
 * Sizes of the chosen bases: all of them, and what is already stored on the chosen storage.
 */
final class StorageTotals {
    long totalSize;
    long storedSize;
}
