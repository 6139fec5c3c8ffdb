/*
 * Shows a full-screen dialog for choosing which favorites list a word goes into, with one row per
 * cursor record plus an extra footer row. Tapping a list row passes that row's id, and tapping the
 * footer passes -1L, to favorites.addFavorite together with the stored context and word, and then
 * closes the dialog. The top button hands off to the AddToFavoritesManager, which must be set
 * through setAddToFavoritesManager before that button is tapped, because the click handler reads
 * the field only when it runs.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.widget;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.ThemeManager;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.FavoritesCursorAdapter;
import com.evrivo.core.data.AddToFavoritesManager;
import com.evrivo.core.data.IFavorites;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

public class FavoritesDialog extends Dialog implements ListView.OnItemClickListener
{
	private Context context;
	private IFavorites favorites;
	private WordItem word;
	private TextView title;
	private ListView list;
	private Cursor cursor;
	AddToFavoritesManager manager;
	
	public final void setAddToFavoritesManager(AddToFavoritesManager manager)
	{
		this.manager = manager;
	}
	
	public FavoritesDialog(Context context, Cursor cursor, IFavorites favorites, WordItem word)
	{
		super(context, android.R.style.Theme_NoTitleBar);
		this.context = context;
		this.favorites = favorites;
		this.word = word;
		this.cursor = cursor;
		
		setContentView(R.layout.favorites_choice);
		this.title = ((TextView)findViewById(R.id.name));
		this.list = ((ListView)findViewById(R.id.list));
		
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View click) {
				// The manager field is read at click time, so a manager set after construction is
				// picked up, but a dialog whose manager was never set throws NullPointerException
				// here.
				manager.showAddDialog();
			}
		});
		
		int color = ThemeManager.getBackgroundColor(this.context);
		if (findViewById(R.id.frame) != null)
		{
			View view = findViewById(R.id.frame);
			if (view != null)
				view.setBackgroundColor(color);
		}
		
		title.setText(R.string.command_add_to_favorites);
		// Binds the cursor column "name" into the R.id.text1 view of each row; the cursor must
		// contain a column with that name.
		FavoritesCursorAdapter adapter = new FavoritesCursorAdapter(context, cursor, new String[] {"name"}, new int[] {R.id.text1});
		adapter.setSelectable(true);
		View view = getLayoutInflater().inflate(R.layout.favorites_add_item, null);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View click) {
				// The footer row sends -1L in place of a row id, so addFavorite receives the same
				// call shape as for a list row.
				addToFavorites(-1L);
			}
		});
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView after an adapter is set.
		list.addFooterView(view);
		
		list.setOnItemClickListener(this);
		list.setAdapter(adapter);	
	}
	
	private void addToFavorites(long id)
	{
		this.favorites.addFavorite(this.context, this.word, id);
		dismiss();
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// id is the adapter's id for the tapped row, which is passed on unchanged as the target
		// list.
		addToFavorites(id);
	}
}
