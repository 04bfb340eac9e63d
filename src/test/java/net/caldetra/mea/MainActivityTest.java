/*
 * Robolectric test that runs MainActivity through its start-up lifecycle and checks the state it
 * leaves behind. It checks the application class, an open database session, the preferences, the
 * recorded density name, the main menu instance in the menu container, and a visible dashboard as
 * the current fragment.
 */
package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.view.fragments.DashboardFragment;
import net.caldetra.mea.view.fragments.MainMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensStorageAndShowsMenuBesideDashboard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getApplication() instanceof MeaApplication);
        assertNotNull(DatabaseController.getDaoSession().getColorsDao());
        assertNotNull(GlobalPreferences.getInstance());
        // Robolectric's default screen density is mdpi, so this is the name the start-up records.
        assertEquals("mdpi", AppSettings.densityName);
        // assertSame shows that the fragment in the menu slot is the static instance, that is, the
        // last one constructed.
        assertSame(MainMenuFragment.getInstance(), activity.getFragmentManager().findFragmentById(MainActivity.MENU_ID));
        assertTrue(MainMenuFragment.getInstance().isVisible());
        // The dashboard is current because MeaFragment registers itself in onResume, which setup
        // has run.
        assertTrue(ViewController.getCurrentFragment() instanceof DashboardFragment);
        assertTrue(ViewController.getCurrentFragment().isVisible());
    }
}
