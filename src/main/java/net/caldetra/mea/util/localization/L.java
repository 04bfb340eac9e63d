/*
 * Writes a JSON object of localization strings into the Localization table, one row per key. The
 * rows are scoped to a numeric convention id or, when there is none, to the global scope with a
 * null Convention_id.
 */
package net.caldetra.mea.util.localization;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Localization;
import net.caldetra.mea.model.greenDao.LocalizationDao;
import net.caldetra.mea.util.Utils;

import org.json.JSONObject;

/**
 * The app's localization strings, stored for a convention or, for an empty convId, globally.
 */
public class L {

    /** Stores the strings; with replace, the scope's previous strings are deleted first. */
    public static void set(JSONObject localization, boolean replace, String convId) {
        LocalizationDao localizationDao = DatabaseController.getDaoSession().getLocalizationDao();
        // A null, empty or "null" convId selects the global scope; any other value must parse as a
        // long, or Long.valueOf throws before anything is deleted.
        Long conventionId = Utils.hasContent(convId) ? Long.valueOf(convId) : null;
        // Without replace, the new rows are only added beside the scope's existing ones.
        if (replace) {
            localizationDao.queryBuilder()
                    .where(DatabaseController.inConvention(LocalizationDao.Properties.Convention_id, conventionId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
        List<Localization> strings = new ArrayList<>();
        for (Iterator<String> keys = localization.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns non-string JSON values into their text form.
            strings.add(new Localization(null, key, localization.optString(key), conventionId));
        }
        // All rows of the scope are inserted in one transaction.
        localizationDao.insertInTx(strings);
    }
}
