/*
 * Holds a search's text, type and list index, fixed when it is constructed, plus a listener that
 * can be set afterwards. The getters only return these values, and the listener stays null until
 * setSearchListener is called.
 */
package com.evrivo.core.search;

import com.evrivo.core.ISearch;

// The dictionary screen's search: a pattern with * and ? over one list.
public class SearchQueryImpl extends SearchQueryAbstract {
    private final String text;
    private final SearchType type;
    private final int listIndex;
    private ISearch listener;

    public SearchQueryImpl(String text, SearchType type, int listIndex) {
        this.text = text;
        this.type = type;
        this.listIndex = listIndex;
    }

    public final void setSearchListener(ISearch listener) {
        this.listener = listener;
    }

    @Override public final String getText() { return text; }
    @Override public final SearchType getType() { return type; }
    @Override public final int getListIndex() { return listIndex; }
    @Override public final ISearch getSearchListener() { return listener; }
}
