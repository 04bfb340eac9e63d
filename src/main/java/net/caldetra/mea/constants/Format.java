/*
 * Keeps one shared date-time formatter and, on reInitialize, replaces it with one set to the time
 * zone of the convention stored as open; until then it uses the device's zone.
 */
package net.caldetra.mea.constants;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Utils;

/**
 * The app's date format, in the time zone of the open convention.
 */
public class Format {

    private static final String DATE_TIME_PATTERN = "dd.MM.yyyy HH:mm";

    /**
     * reInitialize swaps in a new instance rather than changing this one, so a formatter a caller
     * already holds keeps its old zone.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault());

    /** Rebuilds the format from the open convention. */
    public static void reInitialize() {
        // Needs GlobalPreferences.init and DatabaseController.init to have run.
        Long convId = GlobalPreferences.getInstance().getCurrentConventionLong();
        Convention convention = convId == null ? null : DatabaseController.getDaoSession().getConventionDao().load(convId);
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault());
        // Without a convention or a time zone, the new formatter keeps the device's default zone;
        // an unknown zone id makes TimeZone fall back to GMT.
        if (convention != null && Utils.hasContent(convention.getTimezone())) {
            format.setTimeZone(TimeZone.getTimeZone(convention.getTimezone()));
        }
        dateTimeFormat = format;
    }
}
