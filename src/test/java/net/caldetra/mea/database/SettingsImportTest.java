/*
 * Tests how insertConfiguration stores each settings section. Colours go into the Colors table and
 * MeaColor, and the other sections go into shared preferences. Some sections suffix their keys
 * with the convention id, and others use a bare key. A convention import also drives the sync
 * fragment's progress bar. The global import adds the startscreen and splashscreen keys, image
 * paths prefixed with the base URL, and the literal string "null" stored when splashscreen is
 * absent.
 */
package net.caldetra.mea.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ProgressBar;

import net.caldetra.mea.MainActivity;
import net.caldetra.mea.model.greenDao.ColorsDao;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.view.fragments.convention.sync.ConventionSyncFragment;

import org.junit.Test;

public class SettingsImportTest extends ImportTest {

    /**
     * Ten corporate colour entries, kept as a JSON fragment without braces so the tests can splice
     * it into larger objects.
     */
    private static final String COLORS = """
            "colors": {"corporate_background": "#010101", "corporate_link": "#020202", "corporate_contrast": "#030303",
              "font": "#040404", "lighter_font": "#050505", "background": "#060606", "lighter_background": "#070707",
              "darker_background": "#080808", "separator": "#090909", "lettertile_background": "#0A0A0A"}""";

    @Test
    public void conventionImportStoresEachSectionForThatConvention() {
        ConventionSyncFragment sync = new ConventionSyncFragment();
        // commitNow puts the sync fragment in the content slot at once, so the import can report
        // its progress to it.
        activity.getFragmentManager().beginTransaction().replace(MainActivity.CONTENT_ID, sync).commitNow();
        openConvention(7);

        // The convention 7 import, with one entry for every section.
        configurationData.insertConfiguration("{" + COLORS + """
                , "startscreen": {"login": true, "login_required": true},
                "content": {"imprint": "Imprint"},
                "location": {"latitude": "52.5", "longitude": "13.4"},
                "features": {"chat": true, "single": true, "setup": {"infotext": true}, "user_profile": {"qr_code": true}},
                "tracking": {"piwik_id": "5"},
                "ranking": {"scan": 3},
                "branding": {"mea_footer": false},
                "security": {"password": "[a-z]+"},
                "scanner": {"objects": ["persons"], "types": ["qrcode"]},
                "booking_messages": {"confirm": "Booked"},
                "conventions_with_code": true}""", "7");
        // This second import changes only font, to check that the colour rows are replaced rather
        // than added.
        configurationData.insertConfiguration("{" + COLORS.replace("#040404", "#444444") + "}", "7");

        assertEquals(10, db().getColorsDao().queryBuilder().where(ColorsDao.Properties.Convention_id.eq(7L)).count());
        // font in the JSON is stored as font_color, and the later value wins.
        assertEquals(Color.parseColor("#444444"), (int) MeaColor.getInstance().getColor("font_color"));
        assertTrue(preferences().getBoolean("login_enabled", false));
        // A convention import does not store login_required, unlike the global import below.
        assertFalse(preferences().contains("login_required_enabled"));
        assertEquals("Imprint", preferences().getString("imprint", null));
        // The location, chat, qr code, ranking, scanner and booking keys end with the convention
        // id, while the login, imprint, single, setup, piwik, branding, password and event code
        // keys do not.
        assertEquals("13.4", preferences().getString("location_lon_7", null));
        assertTrue(preferences().getBoolean("chat_enabled_7", false));
        assertTrue(preferences().getBoolean("single_event", false));
        assertTrue(preferences().getBoolean("setup_info_text_enabled", false));
        assertTrue(preferences().getBoolean("qr_code_member_enabled_7", false));
        assertEquals("5", preferences().getString("piwik_id", null));
        assertEquals(3, preferences().getInt("ranking_scan_multiplier_7", 0));
        assertFalse(preferences().getBoolean("branding_mea_footer", true));
        assertEquals("[a-z]+", preferences().getString("password_regex", null));
        assertTrue(preferences().getBoolean("scanner_object_persons_7", false));
        // A scanner object that is not listed is stored as false, not left absent.
        assertFalse(preferences().getBoolean("scanner_object_locations_7", true));
        assertTrue(preferences().getBoolean("scanner_type_qrcode_7", false));
        assertEquals("Booked", preferences().getString("booking_message_confirm_7", null));
        assertTrue(preferences().getBoolean("show_event_code", false));
        // A finished import leaves the bar at 100, its full value.
        assertEquals(100, ((ProgressBar) sync.getView()).getProgress());
    }

    @Test
    public void globalImportStoresStartscreenAndSplashscreen() {
        // Image paths in the startscreen and splashscreen sections are expected to be stored with
        // this base URL in front.
        String base = Endpoints.INSTANCE.getC_BASE_URL();
        String startscreen = """
                "startscreen": {"login_required": true, "register": true, "image": "start.png",
                  "push_button_color": "#FF0000", "button_text_color": "#FFFFFF", "link_button_color": "#0000FF"}""";

        configurationData.insertConfiguration("{" + COLORS + ", " + startscreen + """
                , "splashscreen": {"images": {"mdpi": "splash-mdpi.png", "xhdpi": "splash-xhdpi.png"}, "position": "center"}}""", "");
        assertTrue(preferences().getBoolean("login_required_enabled", false));
        assertTrue(preferences().getBoolean("register_enabled", false));
        assertEquals(base + "start.png", preferences().getString("startscreen_image", null));
        // push_button_color is loaded as startscreen_button_color; #FF0000 equals Color.RED.
        assertEquals(Color.RED, (int) MeaColor.getInstance().getColor("startscreen_button_color"));
        // With one image per density, the mdpi one is chosen, matching the density recorded at
        // start-up.
        assertEquals(base + "splash-mdpi.png", preferences().getString("splashscreen_image", null));
        // For the global import, the position key ends in an underscore.
        assertEquals("center", preferences().getString("splashscreen_position_", null));

        // A single image, given instead of a per-density map, is also accepted.
        configurationData.insertConfiguration("{" + startscreen + ", \"splashscreen\": {\"image\": \"splash.png\"}}", "");
        assertEquals(base + "splash.png", preferences().getString("splashscreen_image", null));

        // An empty configuration overwrites both splashscreen keys with the string "null" instead
        // of removing them.
        configurationData.insertConfiguration("{}", "");
        assertEquals("null", preferences().getString("splashscreen_image", null));
        assertEquals("null", preferences().getString("splashscreen_position_", null));
    }
}
