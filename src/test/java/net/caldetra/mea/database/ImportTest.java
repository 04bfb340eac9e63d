/*
 * Base class for the import tests. Before each test it starts MainActivity under Robolectric,
 * creates a ConfigurationData and clears the static cancel flag. It then offers helpers to read
 * the app's preferences, choose the open convention and reach the database session.
 */
package net.caldetra.mea.database;

import android.content.Context;
import android.content.SharedPreferences;

import net.caldetra.mea.MainActivity;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.settings.GlobalPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app from its manifest; the imports then run inside it, as the app's callers do. */
@RunWith(RobolectricTestRunner.class)
public abstract class ImportTest {

    protected MainActivity activity;
    protected ConfigurationData configurationData;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        configurationData = new ConfigurationData();
        // Clearing the flag stops a test that set it from cancelling the imports of the next test.
        ConfigurationData.setCancelImport(false);
    }

    protected SharedPreferences preferences() {
        return activity.getSharedPreferences(GlobalPreferences.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    protected void openConvention(long convId) {
        // commit writes synchronously, so imports that read the current convention see the new
        // value at once.
        preferences().edit().putLong(GlobalPreferences.CURRENT_CONVENTION, convId).commit();
    }

    protected static DaoSession db() {
        return DatabaseController.getDaoSession();
    }
}
