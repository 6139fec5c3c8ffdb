package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evrivo.core.search.SearchQueryAbstract;
import com.evrivo.core.search.SearchQueryImpl;

final class DictionarySearchTask extends AsyncTask<SearchQueryAbstract, Void, Integer> {
	
	/**
	 * Диалог загрузки.
	 */
	ProgressDialog progressDialog;
	final DictionaryActivity activity;
	
	DictionarySearchTask(DictionaryActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Вызывается при запуске задачи.
	 * В текущем случае, из этого метода и осуществляется новый поиск в словаре.
	 */
	protected final Integer doInBackground(SearchQueryAbstract... queries) {
                
        // An empty query array does nothing; only the first query is searched, and it must be a
        // SearchQueryImpl.
        if (queries.length > 0) {            
            SearchQueryImpl query = (SearchQueryImpl)queries[0];            
            // The listener is attached before search starts so the finish callback can reach this
            // task.
            query.setSearchListener(new DictionarySearchListener(this, query));            
            activity.searchEngine.search(queries[0]);            
        }
        return null;
    }

	/**
	 * Вызывается перед запуском задачи.
	 * В этом методе создается диалог загрузки и очищается список.
	 */
    protected final void onPreExecute() {
                
        super.onPreExecute();
        // No dialog is shown while finishing, so progressDialog may stay null; the result runnable
        // checks for that.
        if (!activity.isFinishing()) {
            progressDialog = ProgressDialog.show(activity.getParent(), null, activity.getString(R.string.str_searching), true, false);
        }
        // Clearing the adapter removes stale results while the search runs.
        activity.listView.setAdapter(null);
    }
}
