/*
 * Follows the drawer into FilterActivity and back. A drawer item starts FilterActivity with a type
 * extra naming a column; FilterActivity lists that column's values, each once, although five rows
 * share three countries; tapping a value starts MainActivity with a filterType extra, and only
 * matching rows are listed. browse walks this whole path and returns the filtered MainActivity,
 * and each test checks one column.
 */
package com.ralberel.database.lib;

import static com.ralberel.database.lib.MainActivityTest.count;
import static com.ralberel.database.lib.MainActivityTest.row;
import static com.ralberel.database.lib.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    /** Picks a drawer item, checks the listed values, taps one and returns the filtered list. */
    private MainActivity browse(int drawerItem, String type, String values, int tapped) {
        MainActivity main = MainActivityTest.launch().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The type is MyDB.MAIN_COUNTRY or MyDB.MAIN_SHORTDESC, which these tests expect to be
        // "country" and "short_desc".
        assertEquals(type, intent.getStringExtra("type"));

        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        StringBuilder listed = new StringBuilder();
        // Titles are joined with spaces and trimmed, so every listed value is compared in list
        // order as one string.
        for (int i = 0; i < count(filter); i++) {
            View row = row(filter, i);
            listed.append(text(row, R.id.item_title)).append(' ');
            assertNotNull(((ImageView) row.findViewById(R.id.item_image)).getDrawable());
        }
        assertEquals(values, listed.toString().trim());

        ListView list = filter.findViewById(R.id.myList);
        // Passing the child view, its position and its id makes ListView run its click listener as
        // a real tap does.
        list.performItemClick(list.getChildAt(tapped), tapped, list.getItemIdAtPosition(tapped));
        Intent filtered = shadowOf(filter).getNextStartedActivity();
        assertEquals(type, filtered.getStringExtra("filterType"));
        // The filtered list is built as a new activity from the intent, not delivered to the one
        // launched first.
        return Robolectric.buildActivity(MainActivity.class, filtered).setup().get();
    }

    @Test
    public void browsesByCountry() {
        // Tapping position 1 picks Germany, which holds exactly one row.
        MainActivity main = browse(R.id.nav_country, "country", "Austria Germany Slovenia", 1);
        assertEquals(1, count(main));
        assertEquals("Germany", text(row(main, 0), R.id.item_country));
    }

    @Test
    public void browsesByShortDescription() {
        // Tapping position 0 picks castle, which holds two rows, listed in this order.
        MainActivity main = browse(R.id.nav_short_desc, "short_desc", "castle lake music", 0);
        assertEquals(2, count(main));
        assertEquals("Hohensalzburg fortress", text(row(main, 0), R.id.item_title));
        assertEquals("Neuschwanstein castle", text(row(main, 1), R.id.item_title));
    }
}
