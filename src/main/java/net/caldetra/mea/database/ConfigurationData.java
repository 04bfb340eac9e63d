/*
 * Imports a configuration JSON payload into the local database and global preferences, either
 * globally (empty `convId`) or for one convention. `insertConfiguration` walks the top-level
 * sections one after another: colours, start screen, content, features, tracking, ranking,
 * languages, localization, whitelist, scanner, ticket, meta fields, auth providers, matching lists
 * and more. Each section is written to greenDAO tables or `mGlobalPreferences`.
 * `insertDaysFromConfiguration`, `insertMenuFromConfiguration` and `insertDashboard` handle the
 * `days`, `menu` and `dashboard` sections and skip their work while the static `cancelImport` flag
 * is set. `insertConfiguration` must run before `insertMenuFromConfiguration` on the same
 * instance, because the menu step reads the `mUpdateMenu` flag it sets.
 * `updateConventionInformation` separately overwrites one Convention row from a convention
 * response.
 */
package net.caldetra.mea.database;

import android.graphics.Color;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.LanguageQueries;
import net.caldetra.mea.database.customQueries.MetaQueries;
import net.caldetra.mea.database.customQueries.TicketQueries;
import net.caldetra.mea.model.greenDao.Colors;
import net.caldetra.mea.model.greenDao.ColorsDao;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Languages;
import net.caldetra.mea.model.greenDao.MatchingList;
import net.caldetra.mea.model.greenDao.MatchingListDao;
import net.caldetra.mea.model.greenDao.MatchingListHaveUserGroup;
import net.caldetra.mea.model.greenDao.MatchingListHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.MetaFieldOptions;
import net.caldetra.mea.model.greenDao.MetaFieldOptionsDao;
import net.caldetra.mea.model.greenDao.MetaFields;
import net.caldetra.mea.model.greenDao.MetaFieldsDao;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonListConfigurationDao;
import net.caldetra.mea.model.greenDao.PersonMetaFieldsDao;
import net.caldetra.mea.model.greenDao.SAML;
import net.caldetra.mea.model.greenDao.Ticket;
import net.caldetra.mea.model.greenDao.TicketDao;
import net.caldetra.mea.model.greenDao.WhiteListEntry;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.view.fragments.DashboardFragment;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.convention.sync.ConventionSyncFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationData extends DatabaseController {

    /**
     * Log tag passed to every `Log` call in this class; the elapsed-time lines below are written
     * under it with `Log.b`.
     */
    private static final String TAG = "ConfigurationData";
    /**
     * Set by `insertConfiguration` when the single-event flag changes in a convention import, and
     * read later by `insertMenuFromConfiguration` to force a menu rebuild even if the menu data
     * itself did not change. Because it is an instance field, both calls must use the same
     * `ConfigurationData` object.
     */
    private boolean mUpdateMenu;

    /**
     * Shared by every instance: while true, the days, menu and dashboard imports return at once
     * without touching the database. `insertConfiguration` and `updateConventionInformation` do
     * not check it.
     */
    private static boolean cancelImport = false;

    /**
     * `pString` is the full configuration JSON and `convId` the convention id as text. An empty
     * `convId` means a global import, which also writes login, registration, start-screen and
     * splashscreen settings. A non-empty one writes mostly per-convention preferences keyed by
     * `convId`.
     */
    public void insertConfiguration(String pString, String convId){

        Sentry.addBreadcrumb("Imports", "insert configuration " + convId);

        long tStartInsertConfiguration = System.currentTimeMillis();

        // Reset on every call so a flag left over from an earlier import cannot trigger a menu
        // rebuild for this one.
        mUpdateMenu = false;

        boolean loginEnabled;
        boolean loginProvider;
        boolean loginPolicy;
        boolean loginRequired;
        boolean register;
        boolean recoverPW;
        String startscreenImage = "null";
        JSONObject json;
        JSONObject startscreen;
        JSONObject tracking;
        JSONObject features;
        JSONObject content;
        JSONObject location;
        JSONObject appearance;
        JSONObject ranking;

        JSONArray whitelist;
        List<WhiteListEntry> whitelistInsertList;


        Integer meaColor;
        // Collects colour rows across sections: the start-screen block adds to this same list, so
        // its insert call receives the appearance colours again together with its own three.
        List<Colors> colorInsertList = new ArrayList<>();
        ColorsDao colorsDao = getDaoSession().getColorsDao();

        Long currentConventionId;
        // `Long.valueOf` turns `"12"` into 12. An empty id gives null, which is stored as the
        // convention of colour rows and passed to the meta field option delete filter.
        if(!convId.isEmpty()){
            currentConventionId = Long.valueOf(convId);
        } else {
            currentConventionId = null;
        }

        //parse configuration
        try {
            // Every section below runs inside one try. A `JSONException` from any strict `get...`
            // call (missing or wrongly typed key) stops the remaining sections, while sections
            // already written stay saved. The progress update and timing logs after the catch
            // still run.
            json = new JSONObject(pString);

            //parse appearance
            appearance = json.optJSONObject("colors");
            // When the `colors` object is missing, no colour rows are written here and the main
            // colours are not refreshed.
            if(appearance != null) {
                // `optString` returns an empty string for a missing key. `Color.parseColor`
                // accepts forms such as `"#RRGGBB"` and throws `IllegalArgumentException` for
                // anything else, and that exception is not caught by the `JSONException` handler.
                meaColor = Color.parseColor(appearance.optString("corporate_background"));
                colorInsertList.add(new Colors(null, "corporate_background_color", meaColor, currentConventionId));
                meaColor = Color.parseColor(appearance.optString("corporate_link"));
                colorInsertList.add(new Colors(null, "corporate_link_color", meaColor, currentConventionId));
                meaColor = Color.parseColor(appearance.optString("corporate_contrast"));
                colorInsertList.add(new Colors(null, "corporate_contrast_color", meaColor, currentConventionId));

                meaColor = Color.parseColor(appearance.optString("font"));
                colorInsertList.add(new Colors(null, "font_color", meaColor, currentConventionId));
                meaColor = Color.parseColor(appearance.optString("lighter_font"));
                colorInsertList.add(new Colors(null, "lighter_font_color", meaColor, currentConventionId));
                meaColor = Color.parseColor(appearance.optString("background"));
                colorInsertList.add(new Colors(null, "background_color", meaColor, currentConventionId));
                meaColor = Color.parseColor(appearance.optString("lighter_background"));
                colorInsertList.add(new Colors(null, "lighter_background_color", meaColor, currentConventionId));
                meaColor = Color.parseColor(appearance.optString("darker_background"));
                colorInsertList.add(new Colors(null, "darker_background_color", meaColor, currentConventionId));
                meaColor = Color.parseColor(appearance.optString("separator"));
                colorInsertList.add(new Colors(null, "seperator_color", meaColor, currentConventionId));

                meaColor = Color.parseColor(appearance.optString("lettertile_background"));
                colorInsertList.add(new Colors(null, "lettertile_background_color", meaColor, currentConventionId));

                // save colors to db
                colorsDao.insertOrReplaceInTx(colorInsertList);
                MeaColor.getInstance().updateMainColors();
            } else {
                Log.e(TAG, "no appearance data found");
            }

            //parse startscreen
            startscreen = json.optJSONObject("startscreen");
            // The three login flags are stored for global and convention imports alike, with
            // `false` for any missing key, since `optBoolean` defaults to false.
            if(startscreen != null) {

                loginEnabled = startscreen.optBoolean("login");
                loginProvider = startscreen.optBoolean("login_provider");
                loginPolicy = startscreen.optBoolean("policy_opt_in");
                mGlobalPreferences.setLoginEnabled(loginEnabled);
                mGlobalPreferences.setLoginProvider(loginProvider);
                mGlobalPreferences.setLoginPolicyOptIn(loginPolicy);

                // Registration, password recovery, start-screen colours and the start-screen image
                // are only taken from the global configuration; convention imports leave them
                // untouched.
                if(convId.isEmpty()) {
                    loginRequired = startscreen.optBoolean("login_required");
                    register = startscreen.optBoolean("register");
                    recoverPW = startscreen.optBoolean("recover_password");
                    mGlobalPreferences.setLoginRequiredEnabled(loginRequired);
                    mGlobalPreferences.setRegisterEnabled(register);
                    mGlobalPreferences.setRecoverPWEnabled(recoverPW);

                    // These three colours are appended to `colorInsertList` with
                    // `currentConventionId`, which is null here because this branch only runs when
                    // `convId` is empty.
                    meaColor = Color.parseColor(startscreen.optString("push_button_color"));
                    colorInsertList.add(new Colors(null, "startscreen_button_color", meaColor, currentConventionId));
                    meaColor = Color.parseColor(startscreen.optString("button_text_color"));
                    colorInsertList.add(new Colors(null, "startscreen_button_text_color", meaColor, currentConventionId));
                    meaColor = Color.parseColor(startscreen.optString("link_button_color"));
                    colorInsertList.add(new Colors(null, "startscreen_link_button_color", meaColor, currentConventionId));

                    // org.json's `optString` returns the text `"null"` for a JSON null value, and
                    // the fallback `"null"` covers a missing key, so both cases store the sentinel
                    // `"null"`. Otherwise the relative path is prefixed with the endpoint base
                    // URL, e.g. `"img/start.png"` becomes base URL plus `"img/start.png"`.
                    if (!startscreen.optString("image", "null").equals("null")) {
                        startscreenImage = Endpoints.INSTANCE.getC_BASE_URL() + startscreen.optString("image");
                        mGlobalPreferences.setStartscreenImage(startscreenImage);
                    } else {
                        startscreenImage = "null";
                        mGlobalPreferences.setStartscreenImage(startscreenImage);
                    }

                    // save colors to db
                    colorsDao.insertOrReplaceInTx(colorInsertList);
                    // Refreshes the main colours a second time so the start-screen entries just
                    // written are included.
                    MeaColor.getInstance().updateMainColors();
                }

            } else {
                Log.e(TAG, "no startscreen data found");
            }

            // parse content info
            content = json.optJSONObject("content");
            // All eight texts are stored as given. A missing key stores an empty string rather
            // than keeping the previous value, because `optString` defaults to `""`.
            if(content != null) {
                mGlobalPreferences.setWlanInfo(content.optString("wlan"));
                mGlobalPreferences.setApproval(content.optString("approval"));
                mGlobalPreferences.setImprint(content.optString("imprint"));
                mGlobalPreferences.setTerms(content.optString("terms"));
                mGlobalPreferences.setCookie(content.optString("cookies"));
                mGlobalPreferences.setPolicy(content.optString("policy"));
                mGlobalPreferences.setPolicyPiwik(content.optString("piwik"));
                mGlobalPreferences.setSetupInfotext(content.optString("infotext"));
            } else {
                Log.e(TAG, "no content data found");
            }

            // parse location info
            location = json.optJSONObject("location");
            // Coordinates are kept as strings per `convId`; they are not parsed or range-checked
            // here.
            if (location != null) {
                mGlobalPreferences.setLocationLat(location.optString("latitude"), convId);
                mGlobalPreferences.setLocationLon(location.optString("longitude"), convId);
            } else {
                Log.e(TAG, "no location data found");
            }

            // parse enable / disable features
            features = json.optJSONObject("features");
            // Each flag defaults to false when absent. The first and the last flag are stored
            // without `convId`, so they act app-wide, while the others are stored per convention.
            if(features != null) {
                mGlobalPreferences.setWlanPopUpEnabled(features.optBoolean("wlan_show_popup"));
                mGlobalPreferences.setMatchmakingEnabled(features.optBoolean("matchmaking"), convId);
                mGlobalPreferences.setChatEnabled(features.optBoolean("chat"), convId);
                mGlobalPreferences.setPictureEnabled(features.optBoolean("photo_permission"), convId);
                mGlobalPreferences.setApprovalEnabled(features.optBoolean("limit_app_access"), convId);
                mGlobalPreferences.setExhibitorsListFavEnabled(features.optBoolean("exhibitor_favorites"), convId);
                mGlobalPreferences.setRankingEnabled(features.optBoolean("ranking"), convId);
                mGlobalPreferences.setBeaconEnabled(features.optBoolean("beacons" ), convId);
                mGlobalPreferences.setMemberFavoritesEnabled(features.optBoolean("member_favorites"), convId);
                mGlobalPreferences.setGallerySharingEnabled(features.optBoolean("gallery_sharing"), convId);
                mGlobalPreferences.setDailyCheckin(features.optBoolean("daily_checkin"), convId);
                mGlobalPreferences.setCheckin(features.optBoolean("checkin"), convId);
                mGlobalPreferences.setLead(features.optBoolean("lead"), convId);
                mGlobalPreferences.setLeadOnDetail(features.optBoolean("lead_scan_in_detail"), convId);
                mGlobalPreferences.setBooking(features.optBoolean("booking"), convId);
                // Passing `false` explicitly gives the same result as the one-argument
                // `optBoolean` above; an absent key disables the feature.
                mGlobalPreferences.setAgendaExport(features.optBoolean("event_calendar_export", false), convId);
                mGlobalPreferences.setPersonExport(features.optBoolean("person_export", false), convId);
                mGlobalPreferences.setMenuAndBackButton(features.optBoolean("always_show_menu_button", false), convId);
                mGlobalPreferences.setNotificationFilterEnabled(features.optBoolean("notification_filter", false), convId);
                mGlobalPreferences.setFullscreenAds(features.optBoolean("is_ad_fullscreen", false), convId);
                mGlobalPreferences.setShowStoreRating(features.optBoolean("store_rating", false));

                // The value is only written when it differs from the stored one. A change during a
                // convention import sets `mUpdateMenu` so the later menu import rebuilds the menu;
                // a change during a global import does not.
                boolean isSingleEvent = features.optBoolean("single");
                if(isSingleEvent != mGlobalPreferences.isSingleEvent()) {
                    mGlobalPreferences.setSingleEvent(isSingleEvent);
                    if (!convId.isEmpty()) {
                        mUpdateMenu = true;
                    }
                }

                // Nested objects are optional. A missing `setup` object leaves the info-text
                // switch unchanged, and a missing `user_profile` object only logs an error.
                JSONObject setup = features.optJSONObject("setup");
                if(setup != null) {
                    mGlobalPreferences.setSetupInfoTextEnabled(setup.optBoolean("infotext"));
                }
                JSONObject userProfile = features.optJSONObject("user_profile");
                if (userProfile != null) {
                    mGlobalPreferences.setUserProfileCompanyEnabled(userProfile.optBoolean("show_company"), convId);
                    mGlobalPreferences.setQrCodeMemberEnabled(userProfile.optBoolean("qr_code"), convId);
                    mGlobalPreferences.setUserProfileEmailEnabled(userProfile.optBoolean("show_email" ), convId);
                } else {
                    Log.e(TAG, "no userProfile data found");
                }
            } else {
                Log.e(TAG, "no features data found");
            }

            // parse googleAnalytics Code for native
            tracking = json.optJSONObject("tracking");
            // Stores the native analytics code and the Piwik server and site id as strings, with
            // empty strings when keys are missing.
            if(tracking != null) {
                mGlobalPreferences.setTrackingCode(tracking.optString("tracking_code_native"));

                mGlobalPreferences.setPiwikServer( tracking.optString( "piwik_server" ) );
                mGlobalPreferences.setPiwikId( tracking.optString( "piwik_id" ) );
            } else {
                Log.e(TAG, "no GA/Piwik data found");
            }

            // parse splashscreen
            if (convId.isEmpty()) {
                // The splashscreen is global only, so this block is skipped for convention imports
                // and the stored splash image and position stay as they are.
                JSONObject splashscreen = json.optJSONObject("splashscreen");
                String splashscreenImage;
                // The `"null"` comparison catches both a JSON null and the literal text. With an
                // `images` object present, the entry keyed by `AppSettings.densityName` is used,
                // so the path chosen depends on the device density class; otherwise the single
                // `image` path is used.
                if (splashscreen != null && !splashscreen.optString("image").equals("null")) {
                    // Only checks that `images` is not null before reading it as an object; the
                    // density entry itself may still be missing, in which case an empty path is
                    // appended to the base URL.
                    if(!splashscreen.optString("images", "null").equals("null")) {
                        JSONObject imagesObj = splashscreen.optJSONObject("images");
                        splashscreenImage = Endpoints.INSTANCE.getC_BASE_URL() + imagesObj.optString(AppSettings.densityName);
                    } else {
                        splashscreenImage = Endpoints.INSTANCE.getC_BASE_URL() + splashscreen.optString("image");
                    }
                    mGlobalPreferences.setSplashscreenImage(splashscreenImage);
                } else {
                    splashscreenImage = "null";
                    mGlobalPreferences.setSplashscreenImage(splashscreenImage);
                }

                // The position is stored under the empty global `convId`, and the sentinel
                // `"null"` is written when the object or value is absent.
                if(splashscreen != null && !splashscreen.optString("position").equals("null")) {
                    String splashscreenPosition = splashscreen.optString("position");
                    mGlobalPreferences.setSplashscreenPosition(splashscreenPosition, convId);
                } else {
                    mGlobalPreferences.setSplashscreenPosition("null", convId);
                }
            }

            // parse ranking
            ranking = json.optJSONObject("ranking");
            // Each score multiplier falls back to 1 when missing, so an absent key counts an
            // action once. For example, `"scan": 3` makes each scan worth three times the base.
            if(ranking != null) {
                mGlobalPreferences.setRankingFavMulti(ranking.optInt("member_favorites", 1), convId);
                mGlobalPreferences.setRankingRateEventMulti(ranking.optInt("rate_event", 1), convId);
                mGlobalPreferences.setRankingWoiLikesMultiplier(ranking.optInt("wall_of_idea_like", 1), convId);
                mGlobalPreferences.setRankingWoiPostMultiplier(ranking.optInt("wall_of_idea_post", 1), convId);
                mGlobalPreferences.setRankingVotingMultiplier(ranking.optInt("voting", 1), convId);
                mGlobalPreferences.setRankingQuestionMultiplier(ranking.optInt("question", 1), convId);
                mGlobalPreferences.setRankingScanMultiplier(ranking.optInt("scan", 1), convId);
                mGlobalPreferences.setMenuGamificationKey(ranking.optString("link"), convId);
                mGlobalPreferences.setGamificationLink1Title(ranking.optString("link_1_title"), convId);
                mGlobalPreferences.setGamificationLink1Target(ranking.optString("link_1_target"), convId);
                mGlobalPreferences.setGamificationLink2Title(ranking.optString("link_2_title"), convId);
                mGlobalPreferences.setGamificationLink2Target(ranking.optString("link_2_target"), convId);
                mGlobalPreferences.setShowHighscore(ranking.optBoolean("show_high_score"), convId);

                // The menu is only rebuilt on the UI thread when a convention is current and the
                // menu fragment already exists. It uses the same three calls, in the same order,
                // as the rebuild in `insertMenuFromConfiguration`.
                if(GlobalPreferences.getInstance().getCurrentConventionLong() != null && MainMenuFragment.isMainMenuFragmentInitialized()) {
                    Utils.runInUiThread(() -> {
                        MainMenuFragment.getInstance().resetMenu();
                        MainMenuFragment.reset();
                        MainMenuFragment.getInstance().setupMenu();
                    });
                }
            } else {
                Log.e(TAG, "no ranking data found");
            }

            // insert groups and groups in group
            if (json.has("groups") && json.has("group_is_in_group")) {
                // Both arrays must be present, non-null arrays before the group import runs; with
                // only one of them nothing is imported.
                JSONArray groupArray = json.optJSONArray("groups");
                JSONArray groupInGroup = json.optJSONArray("group_is_in_group");
                if (groupInGroup != null && groupArray != null) {
                    new OfflineData().insertGroupFromConfig(groupArray, groupInGroup);
                }
            }

            // save languages
            JSONObject languages = json.optJSONObject("languages");
            Boolean isDefault;
            List<Languages> languagesList;
            // Keys of the `languages` object are language codes, and a value of `"default"` marks
            // the default. For example, `{"DE":"default","en":"x"}` yields `"de"` (default) and
            // `"en"`, lower-cased before storage.
            if (languages != null && languages.length() > 0) {
                JSONArray names = languages.names();
                languagesList = new ArrayList<>();
                for (int i = 0; i < names.length(); i++) {
                    String lang = names.optString(i);
                    // Any value other than exactly `"default"`, including a missing or null one,
                    // makes the language non-default.
                    isDefault = languages.optString(lang, "").equals("default");

                    Languages language = new Languages();
                    language.setLanguage(lang.toLowerCase());
                    language.setConvention_id((Utils.hasContent(convId)) ? Long.valueOf(convId) : null);

                    //check for local setting
                    Languages localLang = LanguageQueries.getInstance().getLanguageByKey(language.getLanguage(), String.valueOf(language.getConvention_id()));

                    language.setIsDefault(isDefault);
                    if (isDefault) {
                        Log.w(TAG, "convention context ? " + Utils.hasContent(convId) + " - " + convId);
                    }
                    // A language with no stored row becomes active only if it is the default. One
                    // already stored keeps its active state, so a user's local choice survives
                    // re-imports. The lookup above passes the convention id through
                    // `String.valueOf`, which yields `"null"` for a global language.
                    if (localLang == null) {
                        language.setIsActive(isDefault);
                    } else {
                        language.setIsActive(localLang.getIsActive());
                    }

                    languagesList.add(language);
                }

                // The existing set for this scope is deleted only after every entry has been
                // built, so the user's active flags could be read from it first; the new list is
                // then inserted as a whole.
                if(Utils.hasContent(convId)){
                    LanguageQueries.getInstance().deleteCurrentLanguageSet(convId);
                } else{
                    LanguageQueries.getInstance().deleteGlobalLanguageSet();
                }

                // insert languages
                getDaoSession().getLanguagesDao().insertInTx(languagesList);
            }

            //parse localization
            JSONObject localization = json.optJSONObject("localization");
            // Localization texts are passed on for this `convId`. A missing object sends an error
            // event instead, labelled global when `convId` is empty or the literal `"null"`.
            if(localization != null)
                L.set(localization, true, convId);
            else {
                if(convId.isEmpty() || convId.equals("null")) {
                    Sentry.captureEvent(new Sentry.SentryEventBuilder().setMessage("missing global localization").setLevel(Sentry.SentryEventLevel.ERROR));
                } else  {
                    Sentry.captureEvent(new Sentry.SentryEventBuilder().setMessage("missing localization for convention " + convId).setLevel(Sentry.SentryEventLevel.ERROR));
                }
            }

            JSONObject branding = json.optJSONObject("branding");
            if(branding != null) {
                mGlobalPreferences.setBrandingMeaLogoStart(branding.optBoolean("mea_logo_start", true));
                mGlobalPreferences.setBrandingShowRealization(branding.optBoolean("show_realization", true));
                mGlobalPreferences.setBrandingMeaFooter(branding.optBoolean("mea_footer", true));
            }

            // `getJSONObject` is strict, but `has` has already confirmed the key. If `security`
            // exists yet is not an object, the exception ends the import of all later sections.
            if(json.has("security")) {
                JSONObject security = json.getJSONObject("security");

                // The password pattern is stored as received, or as an empty string for a JSON
                // null; it is not compiled or validated here.
                if(security.has("password")) {
                    String regexString = security.optString("password", "");
                    GlobalPreferences.getInstance().setPasswordRegex(regexString);
                }

                if(security.has("2_factor_auth")) {
                    JSONObject authOptions = security.getJSONObject("2_factor_auth");
                    GlobalPreferences.getInstance().setTwoFactorAuthEnabled(authOptions.optBoolean("enabled", false));
                    GlobalPreferences.getInstance().setTwoFactorAuthChangeable(authOptions.optBoolean("changeable", false));
                }

                if(security.has("show_tracking_popup")) {
                    GlobalPreferences.getInstance().setTrackingPopupEnabled(security.optBoolean("show_tracking_popup", false));

                }

            }

            // whitelist
            if(json.has("whitelist")) {
                // The whole whitelist table is cleared before the array is read, so a
                // configuration with a `whitelist` key replaces every entry, and an empty array
                // leaves the table empty.
                DatabaseController.getDaoSession().getWhiteListEntryDao().queryBuilder()
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();

                // Each element is read with `getString`, so elements are treated as URL strings
                // and stored one row per element.
                whitelist = json.getJSONArray("whitelist");
                whitelistInsertList = new ArrayList<>();

                for(int i = 0; i < whitelist.length(); i++) {
                    WhiteListEntry whiteListEntry = new WhiteListEntry();
                    String url = whitelist.getString(i);
                    whiteListEntry.setUrl(url);
                    whitelistInsertList.add(whiteListEntry);
                }

                DatabaseController.getDaoSession().getWhiteListEntryDao().insertInTx(whitelistInsertList);
            }

            // scanner
            JSONObject scanner = json.optJSONObject("scanner");
            //Save setting to preferences
            if (scanner != null) {
                // Matching is done on the array's JSON text. For example,
                // `["persons","locations"]` sets both object flags to true, while `["persons"]`
                // sets persons to true and locations to false. An empty or missing array leaves
                // both flags unchanged.
                JSONArray scanObjects = scanner.optJSONArray("objects");
                if (scanObjects != null && scanObjects.length() > 0) {
                    String jsonString = scanObjects.toString();
                    mGlobalPreferences.setScannerObjectPersons(jsonString.contains("persons"), convId);
                    mGlobalPreferences.setScannerObjectLocations(jsonString.contains("locations"), convId);
                }

                if (scanner.has("info")) {
                    mGlobalPreferences.setScannerInfoText(scanner.optString("info", ""), convId);
                }

                JSONArray scanType = scanner.optJSONArray("types");
                if (scanType != null && scanType.length() > 0) {
                    String jsonString = scanType.toString();
                    // Same substring test for scanner types: `["qrcode"]` enables QR codes and
                    // disables beacons, because `"beacon"` does not occur in that text.
                    mGlobalPreferences.setScannerTypeQRCode(jsonString.contains("qrcode"), convId);
                    mGlobalPreferences.setScannerTypeBeacons(jsonString.contains("beacon"), convId);
                }
            }

            // ticket
            JSONObject ticket = json.optJSONObject("ticket");
            if(ticket != null) {
                TicketDao ticketDao = DatabaseController.getDaoSession().getTicketDao();
                // Reuses the stored ticket configuration for this convention when there is one, so
                // `insertOrReplace` overwrites that row instead of adding another.
                Ticket newTicket = new TicketQueries().getTicketConfiguration(convId);

                if(newTicket == null) {
                    newTicket = new Ticket();
                }

                // `Long.valueOf` needs a numeric `convId`, so this section expects a convention
                // import.
                newTicket.setConvention_id(Long.valueOf(convId));
                newTicket.setCheckInIdentifier(ticket.optString("checkin_identifier", "person_id"));
                newTicket.setLockSceenDisplay(ticket.optBoolean("lockscreen_display", false));
                // Start and end arrive in seconds and are stored in milliseconds, e.g. 60 becomes
                // 60000. A missing key stores null rather than 0.
                newTicket.setStart(ticket.has("start") ? ticket.optLong("start") * 1000 : null);
                newTicket.setEnd(ticket.has("end") ? ticket.optLong("end") * 1000 : null);

                ticketDao.insertOrReplace(newTicket);
            }

            //booking
            JSONObject bookingMessages = json.optJSONObject("booking_messages");
            if (bookingMessages != null) {
                mGlobalPreferences.setBookingMessageConfirm(bookingMessages.optString("confirm"), convId);
                mGlobalPreferences.setBookingMessageFull(bookingMessages.optString("booked_out"), convId);
                mGlobalPreferences.setBookingMessageDelete(bookingMessages.optString("booking_delete"), convId);
                mGlobalPreferences.setBookingMessageMeanwhile(bookingMessages.optString("booking_meanwhile"), convId);
                mGlobalPreferences.setBookingMessageCancel(bookingMessages.optString("cancellation_not_possible"), convId);
            }

            //meta fields
            if(json.has("person_meta_fields")) {
                MetaFields metaField;
                List<MetaFields> metaFieldInsertList;
                JSONObject object;
                JSONArray arrMetaFields;

                MetaFieldsDao metaFieldsDao = getDaoSession().getMetaFieldsDao();
                List<Long> dbCurrentImportedMetaFields = new ArrayList<>();
                List<Long> freshMetaFieldIdsFromConfig = new ArrayList<>();
                // Known ids come from global rows (convention null or -1) plus, for a convention
                // import, rows of that convention. These are the only candidates for deletion, so
                // meta fields of other conventions are never compared.
                List<MetaFields> deleteList = metaFieldsDao.queryBuilder().whereOr(MetaFieldsDao.Properties.Convention_id.isNull(), MetaFieldsDao.Properties.Convention_id.eq(-1L)).list();

                if(!convId.isEmpty()) {
                    deleteList.addAll(metaFieldsDao.queryBuilder()
                            .where(MetaFieldsDao.Properties.Convention_id.eq(convId)).list());
                }
                for (MetaFields metaFieldObject : deleteList) {
                    dbCurrentImportedMetaFields.add(metaFieldObject.getId());
                }

                arrMetaFields = json.getJSONArray("person_meta_fields");
                metaFieldInsertList = new ArrayList<>();

                for(int i = 0; i < arrMetaFields.length(); i++) {
                    object = arrMetaFields.getJSONObject(i);

                    // `field_id` is the primary key: loading the stored row first keeps any of its
                    // properties not set below, and `insertOrReplaceInTx` later writes it back
                    // under the same key.
                    metaField = metaFieldsDao.load(object.getLong("field_id"));

                    if(metaField == null) {
                        metaField = new MetaFields();
                        metaField.setId(object.getLong("field_id"));
                    }

                    /*
                     * Gather all metaField ids from config
                     * and delete all which doesn't matched the ids
                     */
                    freshMetaFieldIdsFromConfig.add(metaField.getId());

                    metaField.setVisibility(object.getString("field_visibility"));
                    metaField.setType(object.getString("field_type"));
                    metaField.setPosition(object.getInt("field_position"));
                    // Flags arrive as `"yes"`/`"no"` strings, and only the exact `"yes"` maps to
                    // true. Every key here is read strictly, so a field missing any of them aborts
                    // the import.
                    metaField.setReadOnly(object.getString("readonly").equals("yes"));
                    metaField.setRequired(object.getString("required").equals("yes"));
                    metaField.setIsSystemField(object.getString("system_field").equals("yes"));
                    metaField.setFieldRegex(object.getString("field_regex"));
                    metaField.setPersonKey(object.getString("person_key"));
                    metaField.setOptions(object.getString("options"));
                    metaField.setFieldName(object.getString("field_name"));
                    metaField.setVisible(object.getString("visible").equals("yes"));

                    // -1 is the fallback for a missing id and maps to null, so a field without
                    // `convention_id` is stored as global.
                    long mField_conv_id = object.optLong("convention_id", -1);
                    Long mField_conv = (mField_conv_id != -1) ? mField_conv_id : null;
                    metaField.setConvention_id( mField_conv );

                    metaFieldInsertList.add(metaField);
                }

                /*
                 * Check if old and new differences
                 */
                List<Long> arrDifferences = Utils.getDifferencesListLong(freshMetaFieldIdsFromConfig, dbCurrentImportedMetaFields, "metafields");

                /*
                 * Found differences -> delete them
                 */
                for(Long deletedMetaFieldId : arrDifferences ) {
                    // Each id returned by the difference check is removed from the meta field
                    // table, and in the next statement from the person values that point at it, so
                    // no person keeps a value for a removed field.
                    metaFieldsDao.queryBuilder()
                            .where(MetaFieldsDao.Properties.Id.eq(deletedMetaFieldId))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();

                    getDaoSession().getPersonMetaFieldsDao().queryBuilder()
                            .where(PersonMetaFieldsDao.Properties.FieldId.eq(deletedMetaFieldId))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                }

                // Runs after the deletes, so ids present in the new configuration are written last
                // and are not removed by them.
                metaFieldsDao.insertOrReplaceInTx(metaFieldInsertList);
            }

            if(json.has("person_meta_field_options")) {
                Log.d(TAG, "### import person meta field options configuration ###");
                MetaFieldOptions metaFieldOptionsObject;
                List<MetaFieldOptions> metaFieldOptionsInsertList;
                JSONObject object;
                JSONArray metaFieldsOptionsArray;

                MetaFieldOptionsDao metaFieldOptionsDao = getDaoSession().getMetaFieldOptionsDao();
                metaFieldsOptionsArray = json.getJSONArray("person_meta_field_options");
                List<Long> dbCurrentImportedMetaFieldOptions = new ArrayList<>();
                List<Long> freshMetaFieldIdsFromConfig = new ArrayList<>();
                // The known-id list spans options of every convention. The delete below is limited
                // to rows whose convention equals convId, or to global rows on a global import, so
                // options of other conventions are kept.
                List<MetaFieldOptions> deleteList = metaFieldOptionsDao.loadAll();

                // Known option ids are collected from all stored options, regardless of
                // convention.
                for( MetaFieldOptions optionObject : deleteList ) {
                    dbCurrentImportedMetaFieldOptions.add(optionObject.getOptionId());
                }

                metaFieldOptionsInsertList = new ArrayList<>();

                for(int i = 0; i < metaFieldsOptionsArray.length(); i++) {
                    object = metaFieldsOptionsArray.getJSONObject(i);

                    // A missing `option_id` reads as 0 through `optLong`, so such entries share
                    // key 0.
                    metaFieldOptionsObject = metaFieldOptionsDao.load(object.optLong("option_id"));

                    if(metaFieldOptionsObject == null) {
                        metaFieldOptionsObject = new MetaFieldOptions();
                        metaFieldOptionsObject.setOptionId(object.optLong("option_id"));
                    }

                    freshMetaFieldIdsFromConfig.add(metaFieldOptionsObject.getOptionId());

                    metaFieldOptionsObject.setFieldId(object.optLong("field_id"));
                    metaFieldOptionsObject.setPosition(object.optInt("option_position"));
                    metaFieldOptionsObject.setOptionName(object.optString("option_name"));

                    // As with meta fields, -1 from a missing key becomes a null (global)
                    // convention id.
                    long mOption_conv_id = object.optLong("convention_id", -1);
                    Long mOption_conv = (mOption_conv_id != -1) ? mOption_conv_id : null;
                    metaFieldOptionsObject.setConvention_id(mOption_conv);

                    metaFieldOptionsInsertList.add(metaFieldOptionsObject);
                }

                /*
                 * Check if old and new differences
                 */
                List<Long> arrDifferences = Utils.getDifferencesListLong(freshMetaFieldIdsFromConfig, dbCurrentImportedMetaFieldOptions,"metafieldoptions");

                /*
                 * Found differences -> delete them
                 */
                for(Long diffMetaField : arrDifferences ) {
                    // Deletes a stale option only when its row also matches the convention filter
                    // built from `currentConventionId`, which is null for a global import.
                    metaFieldOptionsDao.queryBuilder()
                            .where(MetaFieldOptionsDao.Properties.OptionId.eq(diffMetaField), inConvention(MetaFieldOptionsDao.Properties.Convention_id, currentConventionId))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                }

                metaFieldOptionsDao.insertOrReplaceInTx(metaFieldOptionsInsertList);
            }

            // Only imported for a convention, and only one configuration object is stored per
            // import.
            if(json.has("person_list_configuration") && !convId.isEmpty()) {
                Log.d(TAG, "### import person list configuration ###");
                PersonListConfiguration personListConfiguration;
                PersonListConfigurationDao personListConfigurationDao = getDaoSession().getPersonListConfigurationDao();
                JSONObject object;
                personListConfiguration = new PersonListConfiguration();

                object = json.getJSONObject("person_list_configuration");

                // When `convention_id` is missing, -1 is used both for the lookup, as the text
                // `"-1"`, and, mapped to null, for the stored row.
                long plc_conv_id = object.optLong("convention_id", -1);
                // Copying the id of an existing configuration makes `insertOrReplace` overwrite
                // that row; without a match a new row is inserted.
                PersonListConfiguration dbPersonListConfig = MetaQueries.getInstance().getPersonListConfiguration( String.valueOf( plc_conv_id ) );


                if(dbPersonListConfig != null) {
                    personListConfiguration.setId( dbPersonListConfig.getId() );
                }

                Long plc_conv = ( plc_conv_id != -1 ) ? plc_conv_id : null;
                personListConfiguration.setConvention_id( plc_conv );
                // Missing ids read as -1 and are stored as null; any other value is read again and
                // stored as is, e.g. 7 stays 7.
                Long pl_config_primary_id = object.optLong( "primary_id", -1 );
                pl_config_primary_id = ( pl_config_primary_id != -1 ) ? object.optLong( "primary_id" ) : null;
                personListConfiguration.setPrimaryId( pl_config_primary_id );

                Long pl_config_secondary_id = object.optLong( "secondary_id", -1 );
                pl_config_secondary_id = ( pl_config_secondary_id != -1 ) ? object.optLong( "secondary_id" ) : null;
                personListConfiguration.setSecondId( pl_config_secondary_id );

                personListConfigurationDao.insertOrReplace(personListConfiguration);
            }


            // Auth providers are synchronised against the full SAML table: new ids are inserted,
            // changed ones updated, and ids no longer in the configuration deleted.
            if(json.has( "auth_provider" )){
                JSONArray authProviderObjectRaw = json.getJSONArray("auth_provider");
                List<SAML> samlInsertList = new ArrayList<>();
                List<SAML> samlUpdateList = new ArrayList<>();
                List<Long> samlDeleteList = new ArrayList<>();

                // Every stored provider id starts out as a deletion candidate and is removed from
                // this list when the configuration still contains it.
                List<SAML> existingSamlist = getDaoSession().getSAMLDao().loadAll();
                for(SAML singleAuthProvider: existingSamlist) {
                    samlDeleteList.add(singleAuthProvider.getId());
                }

                SAML mSaml;
                SAML existingSaml;
                for (int i = 0; i < authProviderObjectRaw.length(); i++) {
                    JSONObject  authProviderObject = authProviderObjectRaw.getJSONObject(i);

                    long id = authProviderObject.getLong("provider_id");
                    String type = authProviderObject.getString("type");
                    String displayName = authProviderObject.getString("display_name");
                    String icon = authProviderObject.getString("icon");
                    String color = authProviderObject.getString("color");
                    String bgColor = authProviderObject.getString("background_color");
                    Integer position = authProviderObject.getInt("position");
                    // Only the exact text `"yes"` enables the external browser; a missing key
                    // defaults to `"no"`.
                    Boolean useExternalBrowser = authProviderObject.optString("use_external_safari", "no").equals("yes");
                    mSaml = new SAML(id, type, displayName, icon, color, bgColor, position, useExternalBrowser);

                    existingSaml = getDaoSession().getSAMLDao().load(mSaml.getId());

                    //insert saml
                    if (existingSaml == null) {
                        samlInsertList.add(mSaml);
                    } else {
                        // `Long.valueOf` makes this `remove(Object)`, removing the id by value and
                        // not by list index.
                        samlDeleteList.remove(Long.valueOf(existingSaml.getId()));
                        // An update is queued only when a compared field differs, so unchanged
                        // providers cause no write.
                        if(!mSaml.getType().equals(existingSaml.getType()) ||
                                !mSaml.getDisplayName().equals(existingSaml.getDisplayName()) ||
                                !mSaml.getIcon().equals(existingSaml.getIcon()) ||
                                !mSaml.getTextColor().equals(existingSaml.getTextColor()) ||
                                !mSaml.getBackgroundColor().equals(existingSaml.getBackgroundColor()) ||
                                mSaml.getPosition() != existingSaml.getPosition() ||
                                mSaml.getUse_external() != existingSaml.getUse_external()) {
                            //edit saml
                            samlUpdateList.add(mSaml);
                        }
                    }
                }

                // Inserts run before updates and deletes, and the three lists are disjoint by id,
                // so their order does not change the result.
                getDaoSession().getSAMLDao().insertInTx(samlInsertList);
                getDaoSession().getSAMLDao().updateInTx(samlUpdateList);
                // Deleted one key at a time; an empty list means every stored provider is still
                // configured.
                for (Long did: samlDeleteList) {
                    getDaoSession().getSAMLDao().deleteByKey(did);
                }
            }

            if(json.has( "matchmaking_lists") ) {
                // All lists and group links are parsed before anything is deleted, so a parsing
                // error leaves the stored matchmaking data as it was.
                JSONArray matchingListsArray = json.getJSONArray("matchmaking_lists");

                MatchingList mList;
                JSONObject listObj;
                JSONArray groups;
                List<MatchingList> matchingLists = new ArrayList<>();
                List<MatchingListHaveUserGroup> matchingListHaveUserGroups = new ArrayList<>();
                MatchingListHaveUserGroup mLinkItem;

                // Each list is linked once per entry of its `groups` array, e.g. a list with
                // groups `["3","5"]` yields two link rows with the list's id and convention.
                for (int i = 0; i < matchingListsArray.length(); i++) {
                    listObj = matchingListsArray.getJSONObject(i);

                    long listId = listObj.getLong("list_id");
                    String listName = listObj.getString("list_name");
                    Long conventionId = listObj.getLong("convention_id");
                    mList = new MatchingList(listId, listName, conventionId);
                    matchingLists.add(mList);

                    groups = listObj.getJSONArray("groups");
                    for (int j = 0; j < groups.length(); j++) {
                        // Group ids arrive as strings and are converted with `Long.valueOf`.
                        long groupId = Long.valueOf(groups.getString(j));
                        mLinkItem = new MatchingListHaveUserGroup();
                        mLinkItem.setUserGroup_id(groupId);
                        mLinkItem.setMatchingList_id(mList.getId());
                        mLinkItem.setConvention_id(mList.getConvention_id());
                        matchingListHaveUserGroups.add(mLinkItem);
                    }
                }

                //delete all data from local tables
                DatabaseController.getDaoSession().getMatchingListDao().queryBuilder()
                        .where(MatchingListDao.Properties.Convention_id.eq(convId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();

                // Both tables are cleared for this `convId` first, so the inserts after this leave
                // exactly the imported lists and links for that convention.
                DatabaseController.getDaoSession().getMatchingListHaveUserGroupDao().queryBuilder()
                        .where(MatchingListHaveUserGroupDao.Properties.Convention_id.eq(convId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();

                //insert to local tables
                DatabaseController.getDaoSession().getMatchingListDao().insertOrReplaceInTx(matchingLists);
                DatabaseController.getDaoSession().getMatchingListHaveUserGroupDao().insertOrReplaceInTx(matchingListHaveUserGroups);

            }

            // Read with `getBoolean`, so a non-boolean value throws and is caught with the other
            // parse errors.
            if(json.has("conventions_with_code")){
                boolean conventions_with_code = json.getBoolean("conventions_with_code");
                mGlobalPreferences.setShowEventCode(conventions_with_code);
            }
        } catch (JSONException e) {}

        // update progress
        MeaFragment fragment = ViewController.getCurrentFragment();
        // Progress is reported as complete only when the sync screen is showing; otherwise nothing
        // is updated.
        if (fragment instanceof ConventionSyncFragment) {
                ((ConventionSyncFragment) fragment).updateAppStructureProgress(100);
        }
        /*
        *
        * Done parsing
        *
        */
        long tEndInsertConfiguration = System.currentTimeMillis();
        long tDeltaInsertConfiguration = tEndInsertConfiguration - tStartInsertConfiguration;
        Log.b(TAG, "InsertConfiguration ElapsedTime = " + tDeltaInsertConfiguration);

        // Timed from the same start as the total above, so this figure covers the whole method.
        // The entity count is the size of `colorInsertList`, which includes start-screen colours
        // on a global import.
        long tEndInsertColors = System.currentTimeMillis();
        long tDeltaInsertColors = tEndInsertColors - tStartInsertConfiguration;
        Log.b(TAG, "InsertColors ElapsedTime = " + tDeltaInsertColors + " | Entities " + colorInsertList.size());

    }

    /**
     * Sets the shared flag for all instances; the three guarded imports read it at entry, so a
     * change affects only calls that have not started yet.
     */
    public static void setCancelImport(boolean cancelImport) {
        ConfigurationData.cancelImport = cancelImport;
    }

    /**
     * Reads only the `days` array of the configuration and hands it to `insertDays`. A parse error
     * or missing array writes nothing, and the elapsed time is still logged.
     */
    public void insertDaysFromConfiguration(String pString, Long convId){
        if (cancelImport) {
            return;
        }
        long tStartInsertDays = System.currentTimeMillis();
        JSONObject json;
        JSONArray daysArray;


        try {
            json = new JSONObject(pString);
            daysArray = json.optJSONArray("days");
            this.insertDays(daysArray, convId);
        } catch (JSONException e) {}
        long tEndInsertDays = System.currentTimeMillis();
        long tDeltaInsertDays = tEndInsertDays - tStartInsertDays;
        Log.b(TAG, "InsertDaysFromConfiguration ElapsedTime = " + tDeltaInsertDays);

    }

    /**
     * A null array, from a missing `days` key, returns without any database change.
     */
    private void insertDays(JSONArray pDays, Long convId){
        if (cancelImport) {
            return;
        }
        if(pDays == null) return;
        // The first callback builds a `Day` from each element and records its `day_id` in the list
        // `insertJSONArray` supplies. The second decides equality by `day_date` text only.
        this.insertJSONArray(pDays, getDaoSession().getDayDao(), new DatabaseController.ObjectInsert<Day>() {
            @Override
            public Day insert(List<Long> dayIds, JSONObject object) throws JSONException {
                // `optLong` returns 0 for a missing `day_id`, so such entries share id 0.
                dayIds.add(object.optLong("day_id"));
                return new Day(object.optLong("day_id"), object.optString("day_date"), Long.parseLong( object.optString("convention_id") ) );
            }
        }, new DatabaseController.Comparable<Day>() {
            @Override
            public boolean equals(Day eitem, Day other) {
                return eitem.getDay_date().equals(other.getDay_date());
            }
        }, convId);
    }

    /**
     * Imports the `menu` section through `MenuData` and rebuilds the visible menu when either the
     * menu changed or the earlier configuration import flagged a single-event change.
     */
    public void insertMenuFromConfiguration(String pString, Long convId) {
        if (cancelImport) {
            return;
        }
        long tStartInsertMenu = System.currentTimeMillis();
        JSONObject json;
        JSONObject menuObj;
        try {
            json = new JSONObject(pString);
            menuObj = json.optJSONObject("menu");
            // `optJSONObject` yields null for a missing `menu` key, and that null is passed on to
            // `importMenu` as is.
            boolean menuChanged = MenuData.getInstance().importMenu(menuObj, convId);

            if(menuChanged || mUpdateMenu) {
                // The rebuild is only scheduled when the menu fragment exists and the dashboard is
                // the current screen; otherwise the changes only show when the menu is next set
                // up.
                if(MainMenuFragment.isMainMenuFragmentInitialized() && ViewController.getCurrentFragment() instanceof DashboardFragment) {
                    Utils.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainMenuFragment.getInstance().resetMenu();
                            MainMenuFragment.reset();
                            MainMenuFragment.getInstance().setupMenu();
                        }
                    });
                }
            }

        } catch (JSONException e) {}
        long tEndInsertMenu = System.currentTimeMillis();
        long tDeltaInsertMenu = tEndInsertMenu - tStartInsertMenu;
        Log.b(TAG, "InsertMenuFromConfiguration ElapsedTime = " + tDeltaInsertMenu);
    }

    /**
     * Imports dashboard colours and rows for one convention, then marks that convention's
     * dashboard as needing an update.
     */
    public void insertDashboard(String pString, Long convId) {
        if(cancelImport) {
            return;
        }
        long tStartInsertDashboard = System.currentTimeMillis();

        JSONObject json;
        JSONObject dashboardObj;
        JSONObject settingsObj;
        JSONArray rowsObj;
        try {
            json = new JSONObject(pString);
            dashboardObj = json.optJSONObject("dashboard");
            // Assumes both `dashboard` and its `appearance` object exist; the dereferences here
            // and below do not check for null.
            settingsObj = dashboardObj.optJSONObject("appearance");

            //save colors
            List<Colors> colorsList = new ArrayList<>();
            ColorsDao colorsDao = getDaoSession().getColorsDao();

            String backgroundColor = settingsObj.optString("background_color");
            // Anything not exactly 7 characters long, such as an empty string from a missing key,
            // falls back to white; the slider text falls back to black the same way.
            if (backgroundColor.length() != 7) {
                backgroundColor = "#FFFFFF";
            }
            String sliderTextColor = settingsObj.optString("slider_text_color");
            if (sliderTextColor.length() != 7) {
                sliderTextColor = "#000000";
            }
            // Both colours are stored with the numeric convention id, so they belong to this
            // convention only.
            colorsList.add(new Colors(null, "dashboard_bg_color", Color.parseColor(backgroundColor), convId));
            colorsList.add(new Colors(null, "dashboard_slider_text_color", Color.parseColor(sliderTextColor), convId));
            //save to database
            colorsDao.insertOrReplaceInTx(colorsList);
            MeaColor.getInstance().updateDashboardColors();

            // import dashboard rows
            rowsObj = dashboardObj.optJSONArray("rows");
            // Rows are imported only after the colours have been saved and refreshed; a missing
            // `rows` array is passed on as null.
            DashboardData.getInstance().importDashboard(rowsObj, convId);
            // The flag is keyed by the id as text, e.g. 12 becomes `"12"`; a null id gives
            // `"null"`.
            mGlobalPreferences.setDashboardNeedsUpdate(true, String.valueOf(convId));
        } catch (JSONException e) {}

        long tEndInsertDashboard = System.currentTimeMillis();
        long tDeltaInsertDashboard = tEndInsertDashboard - tStartInsertDashboard;
        Log.b(TAG, "InsertDashboardFromConfiguration ElapsedTime = " + tDeltaInsertDashboard);
    }

    /**
     * Parses the `convention` object from a server response and overwrites the stored Convention
     * row with every field, then re-initialises `Format`. Any missing required key prints the
     * exception and leaves the row unchanged.
     */
    public void updateConventionInformation(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject convention = jsonObject.getJSONObject("convention");
            // `isNull` is true both for a missing key and for a JSON null, so either case stores
            // null instead of throwing.
            Long group_id = !convention.isNull("group_id") ? convention.getLong("group_id") : null;
            Long join_group = !convention.isNull("join_group") ? convention.getLong("join_group") : null;
            // The strict getters require every listed key, while `is_global` and `is_community`
            // fall back to `"no"`.
            Convention conventionEntity = new Convention(
                    convention.getLong("convention_id"),
                    convention.getString("convention_name"),
                    convention.getString("convention_description"),
                    convention.getString("convention_feature_image"),
                    convention.getString("convention_language"),
                    convention.getString("convention_city"),
                    convention.getString("convention_country"),
                    join_group,
                    convention.getString("convention_visible"),
                    convention.getString("convention_start"),
                    convention.getString("convention_end"),
                    convention.getString("timezone"),
                    convention.optString("is_global", "no"),
                    convention.optString("is_community", "no"),
                    group_id
            );
            // `update` writes the row with the primary key from `convention_id`; it does not
            // insert a new one.
            DatabaseController.getDaoSession().getConventionDao().update(conventionEntity);
            Format.reInitialize();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
