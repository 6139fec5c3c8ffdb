package com.evrivo.core.search;

import com.evrivo.core.ISearch;

// A search of the dictionary: its text, kind, the list it searches and who is told the result.
public abstract class SearchQueryAbstract {
    public enum SearchType {
        WILL_CARD
    }

    public abstract String getText();
    public abstract SearchType getType();
    public abstract int getListIndex();
    public abstract ISearch getSearchListener();
}
