/*
 * Lists the distinct values of either the country column or the short_desc column, chosen by the
 * "type" extra, and opens MainActivity filtered by the value the user taps. The type field is set
 * in onCreate and is read later by both the click listener and the adapter's bindView, so all
 * three use the same column. The query cursor is handed to the adapter, and onDestroy releases it
 * by replacing it with null.
 */
package com.ralberel.database.lib;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class FilterActivity extends AppCompatActivity {
	/**
	 * Holds "country" or "short_desc" and selects both the query and the column each row displays.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.setRequestAgent("android_studio:ad_template")
				.addTestDevice(getString(R.string.test_device_galaxy4))
				.addTestDevice(getString(R.string.test_device_galaxy5))
				.build();
		adView.loadAd(adRequest);

		MyDB myDb = new MyDB(this);

		Cursor cursor = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Defaults to "country" when the key is missing; any other value leaves the cursor
			// null, so the list stays empty.
			type = extras.getString("type", "country");
			if (type.equals("country")) {
				cursor = myDb.selectCountries();
			} else if (type.equals("short_desc")) {
				cursor = myDb.selectShortdesc();
			}
		}

		ListView list_main = findViewById(R.id.myList);
		list_main.setAdapter(new CustomCursorAdapter(this, cursor, 0));

		list_main.setOnItemClickListener(listListener);
    }

	@Override
	protected void onDestroy() {
		((CursorAdapter) ((ListView) findViewById(R.id.myList)).getAdapter()).changeCursor(null);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The row's title text is the column value written by bindView, and it becomes the
			// filter value.
			TextView titleView = v.findViewById(R.id.item_title);
			Intent intent = new Intent(FilterActivity.this, MainActivity.class);
			intent.putExtra("filter", titleView.getText());
			// filterType mirrors type so MainActivity filters on the same column this list was
			// built from.
			if (type.equals("country")) {
				intent.putExtra("filterType", "country");
			} else if (type.equals("short_desc")) {
				intent.putExtra("filterType", "short_desc");
			}
			startActivity(intent);
		}
	};

	public class CustomCursorAdapter extends CursorAdapter {

		public CustomCursorAdapter(Context context, Cursor cursor, int flags) {
			// The flags argument is ignored and 0 is always passed, so no automatic requery is
			// registered.
			super(context, cursor, 0);
		}

		/**
		 * Rows are inflated from the same list_item layout that MainActivity uses.
		 */
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
		}

		public void bindView(View view, Context context, Cursor cursor) {
			TextView titleView = view.findViewById(R.id.item_title);
			ImageView imageView = view.findViewById(R.id.item_image);

			String title = null;
			Drawable drawable = null;
			if (type.equals("country")) {
				// The column read here must match the one the country query selected, or
				// getColumnIndexOrThrow throws.
				title = cursor.getString(cursor.getColumnIndexOrThrow(MyDB.MAIN_COUNTRY));
				drawable = ContextCompat.getDrawable(FilterActivity.this, R.drawable.check_mark);
			} else if (type.equals("short_desc")) {
				// Uses the short_desc column, which is the one selected by selectShortdesc.
				title = cursor.getString(cursor.getColumnIndexOrThrow(MyDB.MAIN_SHORTDESC));
				drawable = ContextCompat.getDrawable(FilterActivity.this, R.drawable.check_mark);
			}
			titleView.setText(title);
			imageView.setImageDrawable(drawable);
		}
	}
}
