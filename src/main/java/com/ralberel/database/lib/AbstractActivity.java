package com.ralberel.database.lib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of MainActivity: the database, the preferences that keep the list's scroll position, and
 * the navigation drawer whose items open FilterActivity on countries or short descriptions.
 */
public abstract class AbstractActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener {
	protected static final String VERTICAL_POSITION = "vertical_position";

	protected MyDB myDb;
	protected SharedPreferences pref;
	private DrawerLayout drawer;
	private ActionBarDrawerToggle toggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		myDb = new MyDB(this);
		pref = PreferenceManager.getDefaultSharedPreferences(this);

		drawer = findViewById(R.id.drawer_layout);
		toggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close);
		drawer.addDrawerListener(toggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toggle.syncState();
		((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		Intent intent = new Intent(this, FilterActivity.class);
		// The type is the column that FilterActivity lists.
		intent.putExtra("type", item.getItemId() == R.id.nav_country ? MyDB.MAIN_COUNTRY : MyDB.MAIN_SHORTDESC);
		drawer.closeDrawer(GravityCompat.START);
		startActivity(intent);
		return true;
	}

	/** The side of the largest square that fits the bitmap: the shorter of its two sides. */
	protected int getSquareCropDimensionForBitmap(Bitmap bitmap) {
		return Math.min(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onDestroy() {
		myDb.closeDB();
		super.onDestroy();
	}
}
