/*
 * Shows one catalog record's description, image and title, looked up by the "_id" extra, and lets
 * the user toggle its favorite flag from the action bar. onCreate loads a banner and an
 * interstitial ad with one shared request, then reads the record into catalogItem through MyDB.
 * The options menu picks the star icon from catalogItem, and each toggle writes to the database
 * and then rereads the record so the cached item matches what is stored. Back and Up both may show
 * the interstitial and then navigate up to the parent activity.
 */
package com.ralberel.database.lib;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class DescriptionActivity extends AppCompatActivity {
	/**
	 * Sets the interstitial odds used by showInterstitial; with 4 an ad is shown on roughly one
	 * exit in four.
	 */
	private static int N = 4;

	private MyDB myDb;
	private CatalogItem catalogItem;
	/**
	 * Used both for the initial lookup and for every favorite update, so the same row is always
	 * read and written.
	 */
	private String catalogItemId;
	private AdRequest adRequest;
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The same request is reused for the banner and the interstitial; the test devices come
		// from string resources.
		adRequest = new AdRequest.Builder()
				.setRequestAgent("android_studio:ad_template")
				.addTestDevice(getString(R.string.test_device_galaxy4))
				.addTestDevice(getString(R.string.test_device_galaxy5))
				.build();

		AdView adView = findViewById(R.id.adView);
		adView.loadAd(adRequest);

		// Loaded up front so it may be ready by the time the user leaves; showInterstitial checks
		// isLoaded before showing it.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		interstitialAd.loadAd(adRequest);

		Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Falls back to "1" when extras exist but carry no "_id" key.
            catalogItemId = extras.getString("_id", "1");
        }

        myDb = new MyDB(this);
        catalogItem = myDb.selectItem(catalogItemId);

        TextView descView = findViewById(R.id.description_id);
        descView.setText(catalogItem.getDescription());

        ImageView imageView = findViewById(R.id.image_id);
        // The image is null when the row has no blob or the blob fails to decode, so the view is
        // hidden rather than left empty.
        if (catalogItem.getImage() != null) {
            imageView.setImageBitmap(catalogItem.getImage());
        } else {
            imageView.setVisibility(View.GONE);
        }

        setTitle(MyDB.toUpperFirstLetter(catalogItem.getTitle()));
    }

	private void showInterstitial() {
		Random rand = new Random();
		// nextInt(4) yields 0 to 3, so n is 1 to 4 and n % 4 == 0 only when n is 4.
		int  n = rand.nextInt(N) + 1;
		// When the ad is not loaded yet, nothing is shown and navigation simply goes ahead.
		if ((n % N == 0) && interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void onBackPressed() {
		showInterstitial();
		// Instead of calling super, returns to the parent activity through NavUtils, the same path
		// as the Up button.
		NavUtils.navigateUpFromSameTask(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_description, menu);
		if (menu != null) {
			// The icon reflects the favorite state that was stored when the record was loaded or
			// last reread.
			if (catalogItem.isFavorite()) {
				menu.findItem(R.id.add_favorite).setIcon(R.drawable.star);
			} else {
				menu.findItem(R.id.add_favorite).setIcon(R.drawable.star_bw);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.add_favorite) {
			// The branch follows the cached item, so the icon and the database change move in the
			// same direction.
			if (catalogItem.isFavorite()) {
				item.setIcon(R.drawable.star_bw);
				myDb.removeFromFavorites(catalogItemId);
			} else {
				item.setIcon(R.drawable.star);
				myDb.addToFavorites(catalogItemId);
			}
			// Rereads the row so the next toggle and any menu rebuild see the newly stored value.
			catalogItem = myDb.selectItem(catalogItemId);
			return true;
		} else if (id == android.R.id.home) {
			showInterstitial();
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
