/*
 * Tests the languages and localization sections of insertConfiguration for the global scope, given
 * as "", and for convention 7. It also checks that a stored active flag survives re-import and
 * that a missing localization section is reported under the Sentry tag.
 */
package net.caldetra.mea.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.database.customQueries.LanguageQueries;
import net.caldetra.mea.model.greenDao.Languages;
import net.caldetra.mea.model.greenDao.Localization;
import net.caldetra.mea.model.greenDao.LocalizationDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LanguagesImportTest extends ImportTest {

    @Test
    public void importReplacesTheScopesLanguagesAndLocalization() {
        configurationData.insertConfiguration("""
                {"languages": {"en": "default", "fr": "yes"}, "localization": {"hello": "Hello"}}""", "");
        // This import and the next both target convention 7; the second replaces EN and de with en
        // and de, and replaces the localization with the single bye string.
        configurationData.insertConfiguration("""
                {"languages": {"EN": "default", "de": "yes"}, "localization": {"hello": "Hi", "bye": "Bye"}}""", "7");
        configurationData.insertConfiguration("""
                {"languages": {"en": "yes", "de": "default"}, "localization": {"bye": "Goodbye"}}""", "7");

        // Four rows remain: en and fr globally, en and de for convention 7; the upper-case EN from
        // the earlier import is gone.
        assertEquals(4, db().getLanguagesDao().count());
        Languages english = LanguageQueries.getInstance().getLanguageByKey("en", "7");
        // A value of yes marks a language active and not default, while default marks it default
        // but, as de shows, not active.
        assertTrue(english.getIsActive());
        assertFalse(english.getIsDefault());
        assertFalse(LanguageQueries.getInstance().getLanguageByKey("de", "7").getIsActive());
        // The global scope is looked up with the string "null", which hasContent treats as no
        // convention.
        assertTrue(LanguageQueries.getInstance().getLanguageByKey("en", "null").getIsDefault());
        // fr was only ever listed globally, so convention 7 has no fr row.
        assertNull(LanguageQueries.getInstance().getLanguageByKey("fr", "7"));
        Localization bye = db().getLocalizationDao().queryBuilder()
                .where(LocalizationDao.Properties.Convention_id.eq(7L)).unique();
        assertEquals("Goodbye", bye.getValue());
        // One global row and one convention row remain, so replacing convention 7's strings left
        // the global hello untouched.
        assertEquals(2, db().getLocalizationDao().count());
    }

    @Test
    public void storedActiveFlagIsKeptAndMissingLocalizationIsReported() {
        configurationData.insertConfiguration("{\"languages\": {\"en\": \"default\", \"fr\": \"yes\"}, \"localization\": {}}", "");
        Languages french = LanguageQueries.getInstance().getLanguageByKey("fr", "null");
        // Marking fr active by hand lets the test check that a later import listing fr again keeps
        // the stored flag.
        french.setIsActive(true);
        db().getLanguagesDao().update(french);

        // This import has no localization key, which is reported as missing global localization.
        configurationData.insertConfiguration("{\"languages\": {\"en\": \"default\", \"fr\": \"yes\"}}", "");
        // A convention import with neither key is reported with the convention id, together with a
        // breadcrumb naming the import step.
        configurationData.insertConfiguration("{\"branding\": {\"mea_footer\": false}}", "7");

        assertTrue(LanguageQueries.getInstance().getLanguageByKey("fr", "null").getIsActive());
        assertEquals(2, db().getLanguagesDao().count());
        // Reports reach the log under the Sentry tag, where ShadowLog captures them in order.
        assertTrue(ShadowLog.getLogsForTag("Sentry").get(0).msg.contains("missing global localization"));
        String conventionEvent = ShadowLog.getLogsForTag("Sentry").get(1).msg;
        assertTrue(conventionEvent.contains("missing localization for convention 7"));
        assertTrue(conventionEvent.contains("Imports: insert configuration 7"));
        // The branding section is still stored in this import; mea_footer false becomes
        // branding_mea_footer.
        assertFalse(preferences().getBoolean("branding_mea_footer", true));
    }
}
