/*
 * Tests updateConventionInformation against a stored convention 7. A full response overwrites the
 * row's fields and sets the time zone of the shared date-time format. A response missing one
 * required key leaves the row unchanged.
 */
package net.caldetra.mea.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.model.greenDao.Convention;

import org.junit.Test;

public class ConventionInformationTest extends ImportTest {

    /**
     * %s takes the convention name; the other values differ from the stored row, so each overwrite
     * can be seen.
     */
    private static final String RESPONSE = """
            {"convention": {"convention_id": 7, "convention_name": "%s", "convention_description": "",
              "convention_feature_image": "", "convention_language": "en", "convention_city": "Boston",
              "convention_country": "US", "join_group": null, "convention_visible": "yes",
              "convention_start": "2026-05-01", "convention_end": "2026-05-03", "timezone": "America/New_York"}}""";

    private void storeConvention() {
        openConvention(7);
        // The stored row has Berlin, German settings and non-null group values, all of which the
        // response must replace.
        db().getConventionDao().insert(new Convention(7L, "Expo", "", "", "de", "Berlin", "DE", 3L, "yes",
                "2026-05-01", "2026-05-03", "Europe/Berlin", "no", "no", 4L));
    }

    @Test
    public void storedConventionIsUpdatedAndFormatFollowsIt() {
        storeConvention();
        configurationData.updateConventionInformation(RESPONSE.formatted("Expo 2026"));

        Convention convention = db().getConventionDao().load(7L);
        assertEquals("Expo 2026", convention.getConvention_name());
        assertEquals("Boston", convention.getConvention_city());
        // join_group is JSON null and group_id is absent from the response, yet both end up null.
        assertNull(convention.getJoin_group());
        assertNull(convention.getGroup_id());
        assertEquals("America/New_York", Format.dateTimeFormat.getTimeZone().getID());
    }

    @Test
    public void responseMissingARequiredKeyChangesNothing() {
        storeConvention();
        // The city pair is removed together with its comma, so the JSON stays valid and only the
        // missing key can cause the rejection.
        configurationData.updateConventionInformation(RESPONSE.formatted("Expo 2026").replace("\"convention_city\": \"Boston\",", ""));

        assertEquals("Expo", db().getConventionDao().load(7L).getConvention_name());
    }
}
