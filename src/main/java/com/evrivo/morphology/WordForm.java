package com.evrivo.morphology;

/**
 * A base form and the forms of the word that lead to it.
 */
public class WordForm {
    public String baseForm;
    public String[] forms;
}
