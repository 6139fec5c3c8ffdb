/*
 * Adapts a native morphology library to the morphology interface. open creates the Native handle
 * lazily and turns a nonzero return code into an SDCExeption. getWordForms regroups the flat
 * native result into one WordForm per base form. nativeLib stays null until open runs, so lookups
 * and the info header need open first.
 */
package com.evrivo.wrappers.morphology;

import com.evrivo.core.SDCExeption;
import com.evrivo.core.Utils;
import com.evrivo.morphology.MorphoForm;
import com.evrivo.morphology.WordForm;
import com.evrivo.morphology.jni.Native;

import java.util.ArrayList;
import java.util.HashMap;

public class JNIMorphoData implements IMorphologyCore 
{
	Native nativeLib;
	
	@Override
	public final IMorphologyInfo getInfo() {
		return new JNIMorphoInfo(this);
	}

	public final ArrayList getMorphoForms (String diff, String base)
	{
		return nativeLib.morphoformsGetInfo(diff, base, MorphoForm.class, MorphoForm.MorphoFormItem.class);
	}
	
	@Override
	public final void open (String path, String dicName, long seek) throws SDCExeption 
	{
		if (nativeLib == null)
			nativeLib = new Native();
		int error = nativeLib.open(path,dicName, seek);

		if (error != 0)
			throw new SDCExeption(error);
	}

	@Override
	public final WordForm[] getWordForms (String _word) 
	{
	    
		String word = Utils.prepareWord(_word);
		String[] arr = nativeLib.getBaseForms(word);

		// A null from the native side is passed on as null, not as an empty array.
		if (arr == null)
			return null;

		// arr holds consecutive pairs; the second items are grouped by the first
		HashMap<String, ArrayList<String>> baseForms = new HashMap<String, ArrayList<String>>();
		// Halving the length drops an odd trailing element. For example [a,x,a,y,a,x,b,z] gives
		// a→[x,y] and b→[z].
		for (int i = 0; i < arr.length / 2; i++)
		{
			ArrayList<String> tmpList = baseForms.get(arr[i * 2]);
			if (tmpList == null)
			   tmpList = new ArrayList<String>();
			if (!tmpList.contains(arr[i * 2 + 1]))
			   tmpList.add(arr[i * 2 + 1]);
			baseForms.put(arr[i * 2], tmpList);
		}

		int i = 0;
		// There is one slot per distinct first item, filled in HashMap iteration order, so callers
		// must not rely on that order.
		WordForm[] wf = new WordForm[baseForms.size()];
		for (String baseForm : baseForms.keySet())
		{
			wf[i] = new WordForm();
			wf[i].baseForm = baseForm;
			ArrayList<String> tmpList = baseForms.get(wf[i].baseForm);
			wf[i].forms = tmpList.toArray(new String[tmpList.size()]);
			i++;
		}
		
		return wf;
	}

	@Override
	public final void close() 
	{
		// Calling close before open does nothing.
		if (nativeLib != null)
			nativeLib.close();
	}

	public final Native getNative() {
		return nativeLib;
	}
	
}
