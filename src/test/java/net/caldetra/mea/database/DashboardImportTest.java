/*
 * Tests insertDashboard for convention 7. Appearance colours are stored under dashboard_ names and
 * reach MeaColor, rows are stored, and a per-convention update flag is set. A second import
 * replaces the rows and the colour rows, and falls back to defaults for colours that are not seven
 * characters long.
 */
package net.caldetra.mea.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import net.caldetra.mea.util.MeaColor;

import org.junit.Test;

public class DashboardImportTest extends ImportTest {

    @Test
    public void dashboardColoursRowsAndFlagAreStoredForTheConvention() {
        openConvention(7);
        configurationData.insertDashboard("""
                {"dashboard": {"appearance": {"background_color": "#102030", "slider_text_color": "#405060"},
                               "rows": [{"row_id": 1, "type": "slider", "position": 1},
                                        {"row_id": 2, "type": "news", "position": 2}]}}""", 7L);

        // background_color is stored as dashboard_bg_color, while slider_text_color keeps its own
        // name after the dashboard_ prefix.
        assertEquals(Color.parseColor("#102030"), (int) MeaColor.getInstance().getColor("dashboard_bg_color"));
        assertEquals(Color.parseColor("#405060"), (int) MeaColor.getInstance().getColor("dashboard_slider_text_color"));
        assertEquals(2, db().getDashboardRowDao().count());
        assertTrue(preferences().getBoolean("dashboard_needs_update_7", false));
    }

    @Test
    public void coloursNotOfSevenCharactersFallBackAndRowsAreReplaced() {
        openConvention(7);
        configurationData.insertDashboard("""
                {"dashboard": {"appearance": {"background_color": "#102030", "slider_text_color": "#405060"},
                               "rows": [{"row_id": 1, "type": "slider", "position": 1}]}}""", 7L);
        // #FFF has four characters, so white is used; the slider colour is missing and falls back
        // to black.
        configurationData.insertDashboard("""
                {"dashboard": {"appearance": {"background_color": "#FFF"},
                               "rows": [{"row_id": 3, "type": "agenda", "position": 1}]}}""", 7L);

        assertEquals(Color.WHITE, (int) MeaColor.getInstance().getColor("dashboard_bg_color"));
        assertEquals(Color.BLACK, (int) MeaColor.getInstance().getColor("dashboard_slider_text_color"));
        // There are still only two colour rows, so the second import replaced the first one's rows
        // rather than adding to them.
        assertEquals(2, db().getColorsDao().count());
        // Row 1 from the first import is gone, and only row 3 remains.
        assertEquals("agenda", db().getDashboardRowDao().loadAll().get(0).getType());
        assertEquals(1, db().getDashboardRowDao().count());
    }
}
