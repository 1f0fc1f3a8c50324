/*
 * Drives the detail screen through Robolectric. A row tapped in the main list yields an intent
 * carrying that row's _id, and that intent builds DescriptionActivity, whose title, description,
 * hidden image and favorite star are checked against what MyDB stores. The tests borrow the list
 * helpers of MainActivityTest and rely on the packaged rows. StrictMode watches for SQLite cursors
 * that the detail query leaves open, and two tests call MyDB directly for its text and favorite
 * rules.
 */
package com.ralberel.database.lib;

import static com.ralberel.database.lib.MainActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.app.NavUtils;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DescriptionActivityTest {

    @Test
    public void openingARowShowsItsDetailAndTheStarMarksItAFavorite() {
        ActivityController<MainActivity> main = MainActivityTest.launch();
        ListView list = main.get().findViewById(R.id.myList);
        // Position 3 is the fourth row, and its intent must carry the id as the string "4".
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("4", open.getStringExtra("_id"));

        // setup() takes the activity through create, start and resume, so its views are bound
        // before the checks.
        DescriptionActivity detail = Robolectric.buildActivity(DescriptionActivity.class, open).setup().get();
        assertEquals("Haus der musik", detail.getTitle().toString());
        assertEquals("A museum of sound and music in Vienna.",
                ((TextView) detail.findViewById(R.id.description_id)).getText().toString());
        // This row has no image, so the image view is expected to be GONE rather than shown empty.
        assertEquals(View.GONE, detail.findViewById(R.id.image_id).getVisibility());

        // Idling the main looper runs queued work so that the action bar's add_favorite view
        // exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ActionMenuItemView button = detail.findViewById(R.id.add_favorite);
        MenuItem star = button.getItemData();
        // getCreatedFromResId tells which drawable resource the icon was made from; star_bw marks
        // a row that is not a favorite.
        assertEquals(R.drawable.star_bw, shadowOf(star.getIcon()).getCreatedFromResId());
        button.performClick();
        assertEquals(R.drawable.star, shadowOf(star.getIcon()).getCreatedFromResId());
        // A fresh MyDB reads back what the click stored, so the state is checked in the database
        // and not only on the menu icon.
        assertTrue(new MyDB(detail).selectItem("4").isFavorite());
        button.performClick();
        assertEquals(R.drawable.star_bw, shadowOf(star.getIcon()).getCreatedFromResId());
        assertFalse(new MyDB(detail).selectItem("4").isFavorite());
        // A third click leaves row 4 a favorite, which the main list must show once it is back in
        // front.
        button.performClick();

        // Back goes up to the parent, which the system hands to the singleTop main list.
        detail.onBackPressed();
        Intent up = NavUtils.getParentActivityIntent(detail);
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        // newIntent hands the up intent to the running main activity, as singleTop does, and row 3
        // must then show its favorite icon.
        main.newIntent(up);
        assertNotNull(((ImageView) row(main.get(), 3).findViewById(R.id.item_favorite)).getDrawable());
    }

    @Test
    public void openingARowLeavesNoCursorOpen() {
        // The listener runs on whichever thread reports the leak, often the finalizer thread, so
        // the list must take writes from another thread.
        List<String> leaks = new CopyOnWriteArrayList<>();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, v -> leaks.add(v.getMessage())).build());
        Robolectric.buildActivity(DescriptionActivity.class, new Intent().putExtra("_id", "2")).setup();
        // A cursor that is never closed reports itself when the collector finalizes it.
        for (int i = 0; i < 5 && leaks.stream().noneMatch(leak -> leak.contains("WHERE _id")); i++) {
            // One pass of collection and finalization is not certain to reach the cursor, so up to
            // five rounds run until a leak from the id query shows up.
            System.gc();
            System.runFinalization();
        }
        // Restoring the lax policy keeps this listener from catching leaks in later tests.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        // Only leaks from the detail's WHERE _id query count here; leaks from other queries are
        // dropped.
        leaks.removeIf(leak -> !leak.contains("WHERE _id"));
        // Comparing with an empty list makes a failure print the text of each leaked query.
        assertEquals(List.of(), leaks);
    }

    @Test
    public void upperCasesOnlyTheFirstLetter() {
        // A null input gives an empty string, and only the first letter changes case: "austria"
        // becomes "Austria".
        assertEquals("", MyDB.toUpperFirstLetter(null));
        assertEquals("A", MyDB.toUpperFirstLetter("a"));
        assertEquals("Austria", MyDB.toUpperFirstLetter("austria"));
    }

    @Test
    public void favoritesTextOtherThanTrueIsNotAFavorite() {
        // Row "5" holds favorite text other than true, so isFavorite must be false.
        assertFalse(new MyDB(RuntimeEnvironment.getApplication()).selectItem("5").isFavorite());
    }
}
