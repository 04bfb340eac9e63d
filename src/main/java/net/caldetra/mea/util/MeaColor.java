/*
 * Keeps one process-wide map from colour name to colour int, filled from the Colors table. Both
 * update methods run load, and getColor only reads the map. load reads the global rows and then
 * the open convention's rows, keeping either the names with the dashboard_ prefix or those without
 * it. Neither update clears the map, so entries of the other kind and earlier values stay until a
 * later load overwrites them.
 */
package net.caldetra.mea.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Colors;
import net.caldetra.mea.model.greenDao.ColorsDao;
import net.caldetra.mea.settings.GlobalPreferences;

/**
 * The app's colours by name, loaded from the Colors table: the open convention's, else the global
 * ones.
 */
public class MeaColor {

    private static MeaColor sInstance;
    private final Map<String, Integer> mColors = new HashMap<>();

    public static MeaColor getInstance() {
        if (sInstance == null) {
            sInstance = new MeaColor();
        }
        return sInstance;
    }

    public void updateMainColors() {
        load(false);
    }

    public void updateDashboardColors() {
        load(true);
    }

    /** The colour loaded under the name, or null. */
    public Integer getColor(String name) {
        return mColors.get(name);
    }

    private void load(boolean dashboard) {
        ColorsDao colorsDao = DatabaseController.getDaoSession().getColorsDao();
        Long convId = GlobalPreferences.getInstance().getCurrentConventionLong();
        // The global rows first, then the open convention's: a later row overrides an earlier one.
        List<Colors> rows = colorsDao.queryBuilder().where(ColorsDao.Properties.Convention_id.isNull())
                .orderAsc(ColorsDao.Properties.Id).list();
        // With no convention open, only the global rows are read.
        if (convId != null) {
            rows.addAll(colorsDao.queryBuilder().where(ColorsDao.Properties.Convention_id.eq(convId))
                    .orderAsc(ColorsDao.Properties.Id).list());
        }
        for (Colors row : rows) {
            // A dashboard load keeps only names starting with dashboard_, and a main load keeps
            // every other name; for example, dashboard_bg_color is skipped by updateMainColors.
            if (row.getName().startsWith("dashboard_") == dashboard) {
                // put overwrites, so when a name exists both globally and for convention 7, the
                // convention row, read later, wins.
                mColors.put(row.getName(), row.getColor());
            }
        }
    }
}
