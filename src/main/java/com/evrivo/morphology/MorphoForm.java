package com.evrivo.morphology;

// Grammatical information of a form, as JNIMorphoData.getMorphoForms asks the morphology library
// for it; the plain morphology base holds none.
public class MorphoForm {
    public static class MorphoFormItem {
    }
}
