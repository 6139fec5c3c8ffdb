package com.evrivo.noreg.oxford.base_5322.english_arabic;

import com.evrivo.core.Dictionary;

final class DictionaryResultRunnable implements Runnable {
	
	final DictionarySearchListener listener;
	final int mode;

	DictionaryResultRunnable(DictionarySearchListener listener, int mode) {
		this.listener = listener;
		this.mode = mode;
	}
	
	/**
	 * Метод, вызываемый по завершению поисковой задачи
	 */
	public final void run() {
	   DictionarySearchTask task = this.listener.task;
	   
       // Only a dialog that is showing is dismissed, and only while its activity is not finishing.
       if(task.progressDialog != null && task.progressDialog.isShowing() && !task.activity.isFinishing()) {
        	task.progressDialog.dismiss();
       }
       Dictionary dictionary = task.activity.getDictionary();

       // Mode 0 with at least one word takes showResults; any other mode or an empty dictionary
       // goes to showFullTextResults.
       if (mode == 0 && dictionary.getWordsCount() > 0){
            DictionaryActivity.showResults(task.activity, dictionary);
       }else{
            DictionaryActivity.showFullTextResults(task.activity, dictionary);
       }
	}
}
