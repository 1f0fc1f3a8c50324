/*
 * Checks the main list against the packaged rows and holds the helpers that the other test classes
 * import. launch starts MainActivity as a launcher would, and row, text and count read the list
 * through its adapter. The tests cover what each row shows, search that narrows the list both from
 * the SearchView while typing and from ACTION_SEARCH intents sent to the running activity, and
 * MyDB refusing a filter column outside its set.
 */
package com.ralberel.database.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The row at a position as the list's adapter binds it. */
    static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.myList);
        // A null convertView makes the adapter inflate a new row, so rows beyond the screen can be
        // read without any layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int count(Activity activity) {
        // The count comes from the adapter, so it includes rows that are not on screen.
        return ((ListView) activity.findViewById(R.id.myList)).getCount();
    }

    static ActivityController<MainActivity> launch() {
        // Without a filterType extra the activity lists every row.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    @Test
    public void listsEveryPackagedRow() {
        MainActivity activity = launch().get();
        assertEquals(5, count(activity));
        View favorite = row(activity, 0);
        assertEquals("Vienna state opera", text(favorite, R.id.item_title));
        assertEquals("Austria", text(favorite, R.id.item_country));
        // Row 0 is a favorite, so its star view must hold a drawable.
        assertNotNull(((ImageView) favorite.findViewById(R.id.item_favorite)).getDrawable());
        View withoutImage = row(activity, 3);
        assertEquals("Haus der musik", text(withoutImage, R.id.item_title));
        // A row with no stored image still shows a drawable in item_image, and since it is not a
        // favorite its star view stays empty.
        assertNotNull(((ImageView) withoutImage.findViewById(R.id.item_image)).getDrawable());
        assertNull(((ImageView) withoutImage.findViewById(R.id.item_favorite)).getDrawable());
    }

    @Test
    public void searchNarrowsWhileTypingAndOnSubmit() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // Idling builds the options menu, so the search view can be found.
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = activity.findViewById(R.id.search);
        search.setQuery("AUS", false);
        // A single match shows that the search ignores case and looks at titles but not countries:
        // "AUS" hits "Haus der musik" and no row whose country is Austria.
        assertEquals(1, count(activity));
        assertEquals("Haus der musik", text(row(activity, 0), R.id.item_title));
        search.setQuery("", false);
        // Clearing the query brings back all five rows.
        assertEquals(5, count(activity));

        // A submitted search arrives as an ACTION_SEARCH intent delivered to the running activity,
        // not as a new screen.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Lake"));
        assertEquals(1, count(activity));
        assertEquals("Lake bled", text(row(activity, 0), R.id.item_title));
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "nowhere"));
        // A query that matches nothing leaves an empty list and raises no error.
        assertEquals(0, count(activity));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsAColumnOutsideItsSet() {
        // "image" is not one of the columns MyDB filters on, so the call must throw.
        new MyDB(RuntimeEnvironment.getApplication()).selectRecordsByFilter("Austria", "image");
    }
}
