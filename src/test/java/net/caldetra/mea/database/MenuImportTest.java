/*
 * Tests insertMenuFromConfiguration together with the shown main menu. A changed menu is stored
 * and shown sorted by position. The same menu again is not rebuilt, while a ranking import
 * rebuilds it.
 */
package net.caldetra.mea.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.caldetra.mea.view.fragments.MainMenuFragment;

import org.junit.Test;

public class MenuImportTest extends ImportTest {

    /**
     * The items are listed out of position order, so the shown order proves they were sorted by
     * position.
     */
    private static final String MENU = """
            {"menu": {"items": [{"menu_id": 2, "title": "Speakers", "position": 2},
                                {"menu_id": 1, "title": "Agenda", "position": 1}]}}""";

    private LinearLayout shownMenu() {
        // Runs the work queued on the main looper, such as runInUiThread posts, before the view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return (LinearLayout) MainMenuFragment.getInstance().getView();
    }

    @Test
    public void changedMenuIsStoredAndShown() {
        openConvention(7);
        // Item 9 is replaced by the two items of MENU, as the final count of two stored rows
        // shows.
        configurationData.insertMenuFromConfiguration("{\"menu\": {\"items\": [{\"menu_id\": 9, \"title\": \"Old\", \"position\": 1}]}}", 7L);
        configurationData.insertMenuFromConfiguration(MENU, 7L);

        LinearLayout menu = shownMenu();
        assertEquals(2, menu.getChildCount());
        assertEquals("Agenda", ((TextView) menu.getChildAt(0)).getText().toString());
        assertEquals("Speakers", ((TextView) menu.getChildAt(1)).getText().toString());
        assertEquals(2, db().getMenuEntryDao().count());
    }

    @Test
    public void sameMenuIsNotRebuiltButRankingRebuildsIt() {
        openConvention(7);
        configurationData.insertMenuFromConfiguration(MENU, 7L);
        shownMenu();
        // The shown entries are cleared by hand, so any later count above zero must come from a
        // rebuild.
        MainMenuFragment.getInstance().resetMenu();

        configurationData.insertMenuFromConfiguration(MENU, 7L);
        // The layout is still empty, so importing the same menu again did not trigger a rebuild.
        assertEquals(0, shownMenu().getChildCount());

        configurationData.insertConfiguration("{\"ranking\": {}}", "7");
        // A ranking section alone is enough to make the menu rebuild from the stored entries.
        assertEquals(2, shownMenu().getChildCount());
    }
}
