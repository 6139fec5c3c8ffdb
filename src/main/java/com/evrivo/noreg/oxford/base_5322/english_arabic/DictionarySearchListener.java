/*
 * Receives search-engine callbacks for one query of a DictionarySearchTask; when the search
 * finishes, it detaches itself from the query and hands the result mode to a
 * DictionaryResultRunnable.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import com.evrivo.core.ISearch;
import com.evrivo.core.search.SearchQueryImpl;

final class DictionarySearchListener implements ISearch {
	
	final DictionarySearchTask task;
	final SearchQueryImpl query;
	
	DictionarySearchListener(DictionarySearchTask task, SearchQueryImpl query) { 
		this.task = task;
		this.query = query;
	}
	
	public final void onSearchStarted() {
	}
	
	public final void onSearchFinished(final int mode) {
        query.setSearchListener(null);
        // The result runnable dismisses the progress dialog and fills views, so it is posted to
        // the UI thread.
        task.activity.runOnUiThread(new DictionaryResultRunnable(this, mode));
	}
}
