/*
 * Prepares process-wide state once before any activity: the database session, then the
 * preferences, then the screen's density bucket stored in AppSettings.densityName.
 */
package net.caldetra.mea;

import android.app.Application;
import android.util.DisplayMetrics;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;

public class MeaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseController.init(this);
        GlobalPreferences.init(this);
        AppSettings.densityName = densityName(getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * Picks the first bucket whose upper bound is not below the density. For example, 400 dpi is
     * above DENSITY_XHIGH (320) and not above DENSITY_XXHIGH (480), so it gives "xxhdpi"; anything
     * above 480 gives "xxxhdpi".
     */
    private static String densityName(int densityDpi) {
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }
}
