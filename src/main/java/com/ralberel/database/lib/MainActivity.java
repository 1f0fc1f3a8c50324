/*
 * Main list of catalog records. It relies on myDb, pref and VERTICAL_POSITION inherited from
 * AbstractActivity. handleIntent picks one of three queries: a search on title, a filter passed
 * from FilterActivity, or all records together with the saved scroll position. onNewIntent and
 * onQueryTextChange each close the current cursor, run a new query and install a fresh adapter.
 * Tapping a row saves the first visible position to preferences and opens DescriptionActivity with
 * that row's id.
 */
package com.ralberel.database.lib;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class MainActivity extends AbstractActivity
		implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener {
    private Cursor cursor;
	/**
	 * Index of the row scrolled into view; reset to 0 on each handleIntent and restored from
	 * preferences only for the unfiltered list.
	 */
	private int vertical_pos = 0;
	private ListView list_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Must run before the adapter is created, because it is what assigns cursor.
		handleIntent(getIntent());
		list_main = findViewById(R.id.myList);
		list_main.setAdapter(new CustomCursorAdapter(this, cursor, 0));
		list_main.setSelection(vertical_pos);
		list_main.setOnItemClickListener(listListener);
		list_main.setTextFilterEnabled(true);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("onNewIntent", "intent = " + intent.getAction());
		// Needed because the non-search branch of handleIntent reads its extras through getIntent,
		// not from the parameter.
		setIntent(intent);
		// The old cursor is closed before handleIntent replaces the reference; after that it would
		// no longer be reachable.
		cursor.close();
		handleIntent(intent);
		list_main.setAdapter(new CustomCursorAdapter(this, cursor, 0));
		list_main.setSelection(vertical_pos);
	}

	private void handleIntent(Intent intent) {
		vertical_pos = 0;
		// Search intents arrive when a query is submitted through the SearchView tied to this
		// activity's searchable configuration; they are matched against the title column.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			cursor = myDb.selectRecordsBySearch(query, MyDB.MAIN_TITLE);
		} else {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// These defaults apply only when extras exist but lack the key.
				String filter = extras.getString("filter", "Austria");
				String filterType = extras.getString("filterType", "country");
				cursor = myDb.selectRecordsByFilter(filter, filterType);
			} else {
				cursor = myDb.selectRecords();
				// The scroll position is restored only for the full list, matching where it is
				// saved when a row is tapped.
				vertical_pos = pref.getInt(VERTICAL_POSITION, 0);
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		SearchManager searchManager =
				(SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView =
				(SearchView) menu.findItem(R.id.search).getActionView();
		// Ties the search widget to this activity's searchable configuration so that submitted
		// queries come back as ACTION_SEARCH intents.
		searchView.setSearchableInfo(
				searchManager.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(this);
		searchView.setSubmitButtonEnabled(true);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Every keystroke closes the cursor and requeries; clearing the text brings back the full
		// list, but without the saved scroll position.
		cursor.close();
		if (TextUtils.isEmpty(newText)) {
			cursor  = myDb.selectRecords();
		} else {
			cursor = myDb.selectRecordsBySearch(newText, MyDB.MAIN_TITLE);
		}
		list_main.setAdapter(new CustomCursorAdapter(this, cursor, 0));
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false lets SearchView carry out its default submit, which sends the search
		// intent that handleIntent processes.
		return false;
	}

	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			TextView idView = v.findViewById(R.id.item_id);
			Intent intent = new Intent(MainActivity.this, DescriptionActivity.class);
			// The id comes from the item_id view filled in by bindView from the _id column.
			intent.putExtra("_id", idView.getText());
			// commit writes the position synchronously before the next screen starts, so
			// handleIntent can restore it when the full list is shown again.
			pref.edit().putInt(VERTICAL_POSITION, list_main.getFirstVisiblePosition()).commit();
			startActivity(intent);
		}
	};

	public class CustomCursorAdapter extends CursorAdapter {

		public CustomCursorAdapter(Context context, Cursor cursor, int flags) {
			super(context, cursor, 0);
		}

		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
		}

		public void bindView(View view, Context context, Cursor cursor) {
			TextView idView = view.findViewById(R.id.item_id);
			TextView titleView = view.findViewById(R.id.item_title);
			TextView countryView = view.findViewById(R.id.item_country);
			ImageView imageView = view.findViewById(R.id.item_image);
			// Icon visibility comes from a boolean resource, so it can differ by device
			// configuration without any code change.
			boolean show_list_icons = getResources().getBoolean(R.bool.show_list_icons);
			imageView.setVisibility(show_list_icons ? View.VISIBLE : View.GONE);
			ImageView favoriteView = view.findViewById(R.id.item_favorite);

			String id = cursor.getString(cursor.getColumnIndexOrThrow(MyDB.MAIN_ID));
			String title = cursor.getString(cursor.getColumnIndexOrThrow(MyDB.MAIN_TITLE));
			String country = cursor.getString(cursor.getColumnIndexOrThrow(MyDB.MAIN_COUNTRY));
			String isFavorite = cursor.getString(cursor.getColumnIndexOrThrow(MyDB.MAIN_FAVORITES));
			byte[] byteArray = cursor.getBlob(cursor.getColumnIndexOrThrow(MyDB.MAIN_IMAGE));

			Bitmap imageBitmap;
			// A missing blob falls back to the noimage resource.
			if (byteArray != null) {
				imageBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
			} else {
				imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noimage);
			}
			// decodeByteArray returns null for bytes it cannot decode, so this second check covers
			// corrupt blobs as well.
			if (imageBitmap == null) {
				imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noimage);
			}
			int dimension =  getSquareCropDimensionForBitmap(imageBitmap);
			// extractThumbnail crops and scales the bitmap to a dimension-by-dimension square.
			imageBitmap = ThumbnailUtils.extractThumbnail(imageBitmap, dimension, dimension);
			RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory
					.create(getResources(), imageBitmap);
			// The corner radius is one eighth of the width; for example, a 160 px thumbnail gets
			// 20 px corners.
			drawable.setCornerRadius(imageBitmap.getWidth() / 8.0f);

			idView.setText(id);
			titleView.setText(MyDB.toUpperFirstLetter(title));
			countryView.setText(country);
			imageView.setImageDrawable(drawable);
			// The favorites column holds text, and only "true" (in any case) shows the star; any
			// other value, including null, clears the icon so a recycled row does not keep an old
			// star.
			if (Boolean.parseBoolean(isFavorite)) {
				favoriteView.setImageResource(R.drawable.star);
			} else {
				favoriteView.setImageDrawable(null);
			}
		}
	}
}
