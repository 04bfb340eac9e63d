/*
 * Tests insertDaysFromConfiguration, which makes a convention's stored days match the
 * configuration's list. It also tests the static cancel flag, which stops the days, menu and
 * dashboard imports from writing anything.
 */
package net.caldetra.mea.database;

import static org.junit.Assert.assertEquals;

import java.util.List;

import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.DayDao;

import org.junit.Test;

public class DaysImportTest extends ImportTest {

    /**
     * Returns one convention's days sorted by day_id, so index 1 holds the second-lowest id.
     */
    private List<Day> days(long convId) {
        return db().getDayDao().queryBuilder().where(DayDao.Properties.Convention_id.eq(convId))
                .orderAsc(DayDao.Properties.Day_id).list();
    }

    @Test
    public void conventionsDaysBecomeTheConfigurationsDays() {
        configurationData.insertDaysFromConfiguration("""
                {"days": [{"day_id": 1, "day_date": "2026-05-01", "convention_id": "7"},
                          {"day_id": 2, "day_date": "2026-05-02", "convention_id": "7"},
                          {"day_id": 3, "day_date": "2026-05-03", "convention_id": "7"}]}""", 7L);
        // Convention 8's import shows that replacing convention 7's days leaves other conventions
        // alone.
        configurationData.insertDaysFromConfiguration("""
                {"days": [{"day_id": 5, "day_date": "2026-06-01", "convention_id": "8"}]}""", 8L);
        // Day 2 is not listed again and day 4 is new, so convention 7 should end with days 1 and
        // 4.
        configurationData.insertDaysFromConfiguration("""
                {"days": [{"day_id": 1, "day_date": "2026-05-01", "convention_id": "7"},
                          {"day_id": 4, "day_date": "2026-05-02", "convention_id": "7"}]}""", 7L);
        // A configuration without a days key changes nothing, as the final count of two shows.
        configurationData.insertDaysFromConfiguration("{}", 7L);

        List<Day> days = days(7);
        assertEquals(2, days.size());
        assertEquals(4L, (long) days.get(1).getDay_id());
        assertEquals("2026-05-02", days.get(1).getDay_date());
        assertEquals(1, days(8).size());
    }

    @Test
    public void cancelledImportsWriteNothingUntilResumed() {
        // One configuration carries all three sections, so each import reads its own key from the
        // same text.
        String config = """
                {"days": [{"day_id": 1, "day_date": "2026-05-01", "convention_id": "7"}],
                 "menu": {"items": [{"menu_id": 1, "title": "Agenda", "position": 1}]},
                 "dashboard": {"appearance": {}, "rows": [{"row_id": 1, "type": "slider", "position": 1}]}}""";

        // The flag is static and affects every import until it is cleared; ImportTest clears it
        // before each test.
        ConfigurationData.setCancelImport(true);
        configurationData.insertDaysFromConfiguration(config, 7L);
        configurationData.insertMenuFromConfiguration(config, 7L);
        configurationData.insertDashboard(config, 7L);
        // Colours are counted too, because a dashboard import would store them as well.
        assertEquals(0, db().getDayDao().count() + db().getMenuEntryDao().count() + db().getDashboardRowDao().count()
                + db().getColorsDao().count());

        ConfigurationData.setCancelImport(false);
        configurationData.insertDaysFromConfiguration(config, 7L);
        configurationData.insertMenuFromConfiguration(config, 7L);
        configurationData.insertDashboard(config, 7L);
        // With the flag cleared, the same text writes exactly one row per section.
        assertEquals(1, db().getDayDao().count());
        assertEquals(1, db().getMenuEntryDao().count());
        assertEquals(1, db().getDashboardRowDao().count());
    }
}
