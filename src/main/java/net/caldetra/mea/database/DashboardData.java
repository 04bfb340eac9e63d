/*
 * A lazily created importer that makes a convention's stored dashboard rows match a JSON array
 * through the shared insertJSONArray.
 */
package net.caldetra.mea.database;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DashboardRow;

import org.json.JSONArray;
import org.json.JSONException;

public class DashboardData extends DatabaseController {

    private static DashboardData sInstance;

    public static DashboardData getInstance() {
        if (sInstance == null) {
            sInstance = new DashboardData();
        }
        return sInstance;
    }

    /** Stores the dashboard's rows for the convention in place of its previous ones. */
    public void importDashboard(JSONArray rows, Long convId) throws JSONException {
        // A null array leaves the stored rows as they are.
        if (rows == null) {
            return;
        }
        insertJSONArray(rows, getDaoSession().getDashboardRowDao(), (ids, row) -> {
            // row_id is both the reported key and the entity's id, so the stale-row delete and the
            // load line up. The comparator always says false, so every row is rewritten.
            ids.add(row.getLong("row_id"));
            return new DashboardRow(row.getLong("row_id"), row.getString("type"), row.getInt("position"), convId);
        }, (stored, row) -> false, convId);
    }
}
