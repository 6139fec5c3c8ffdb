/*
 * Defines the morphology contract: open a dictionary, look up word forms grouped by base form,
 * read its info, then close.
 */
package com.evrivo.wrappers.morphology;

import com.evrivo.core.SDCExeption;
import com.evrivo.morphology.WordForm;

public interface IMorphologyCore {

	public IMorphologyInfo getInfo();

	public void open (String dicPath, String dicName, long seek) throws SDCExeption;
		
	public WordForm[] getWordForms (String word);
		
	public void close ();
	
}
