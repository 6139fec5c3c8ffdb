package com.evrivo.core.adapter;

public interface FavoritesCursorAdapter$OnContentChangeListener {
		public void onContentChanged();
}
