/*
 * Gives the process one object over the private SharedPreferences file named by PREFERENCES_NAME,
 * created by init and handed out by getInstance. Nearly all members are setters that pass a fixed
 * key, or a key with the convention id appended, to one of three put overloads chosen by value
 * type. Each overload commits its own edit. Only isSingleEvent and getCurrentConventionLong read
 * values back here. Because the id is joined by plain string concatenation, setChatEnabled(true,
 * "12") writes chat_enabled_12, and a null convId writes chat_enabled_null.
 */
package net.caldetra.mea.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in its SharedPreferences. A setter that takes a convention id stores the value
 * for that convention only, under its key followed by "_" and the id.
 */
public class GlobalPreferences {

    /**
     * The file name; renaming it leaves every stored setting behind in the old file.
     */
    public static final String PREFERENCES_NAME = "mea";
    /** Key of the convention the user has open. */
    public static final String CURRENT_CONVENTION = "current_convention_id";

    /**
     * Null until init; getInstance called earlier returns null.
     */
    private static GlobalPreferences sInstance;
    private final SharedPreferences mPreferences;

    private GlobalPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** Opens the preferences; called once at start. */
    public static void init(Context context) {
        // Calling it again builds a new wrapper over the same file, so no stored values are lost.
        sInstance = new GlobalPreferences(context);
    }

    public static GlobalPreferences getInstance() {
        return sInstance;
    }

    public boolean isSingleEvent() {
        // False until setSingleEvent has stored a value.
        return mPreferences.getBoolean("single_event", false);
    }

    /** The convention the user has open, or null when none is. */
    public Long getCurrentConventionLong() {
        // contains is checked first because getLong needs a default, and 0 could not be told apart
        // from a stored convention 0.
        return mPreferences.contains(CURRENT_CONVENTION) ? mPreferences.getLong(CURRENT_CONVENTION, 0) : null;
    }

    /**
     * Global login and account flags; each call writes one boolean under a fixed key.
     */
    public void setLoginEnabled(boolean value) { put("login_enabled", value); }
    public void setLoginProvider(boolean value) { put("login_provider", value); }
    public void setLoginPolicyOptIn(boolean value) { put("login_policy_opt_in", value); }
    public void setLoginRequiredEnabled(boolean value) { put("login_required_enabled", value); }
    public void setRegisterEnabled(boolean value) { put("register_enabled", value); }
    public void setRecoverPWEnabled(boolean value) { put("recover_pwenabled", value); }
    /**
     * Global texts and image references; passing null to putString removes the key instead of
     * storing a value.
     */
    public void setStartscreenImage(String value) { put("startscreen_image", value); }
    public void setWlanInfo(String value) { put("wlan_info", value); }
    public void setApproval(String value) { put("approval", value); }
    public void setImprint(String value) { put("imprint", value); }
    public void setTerms(String value) { put("terms", value); }
    public void setCookie(String value) { put("cookie", value); }
    public void setPolicy(String value) { put("policy", value); }
    public void setPolicyPiwik(String value) { put("policy_piwik", value); }
    public void setSetupInfotext(String value) { put("setup_infotext", value); }
    /**
     * Coordinates are kept per convention as strings, unparsed.
     */
    public void setLocationLat(String value, String convId) { put("location_lat_" + convId, value); }
    public void setLocationLon(String value, String convId) { put("location_lon_" + convId, value); }
    public void setWlanPopUpEnabled(boolean value) { put("wlan_pop_up_enabled", value); }
    /**
     * Per-convention feature flags: each convention's value lives under its own suffixed key, so
     * setting one convention leaves the others as they were.
     */
    public void setMatchmakingEnabled(boolean value, String convId) { put("matchmaking_enabled_" + convId, value); }
    public void setChatEnabled(boolean value, String convId) { put("chat_enabled_" + convId, value); }
    public void setPictureEnabled(boolean value, String convId) { put("picture_enabled_" + convId, value); }
    public void setApprovalEnabled(boolean value, String convId) { put("approval_enabled_" + convId, value); }
    public void setExhibitorsListFavEnabled(boolean value, String convId) { put("exhibitors_list_fav_enabled_" + convId, value); }
    public void setRankingEnabled(boolean value, String convId) { put("ranking_enabled_" + convId, value); }
    public void setBeaconEnabled(boolean value, String convId) { put("beacon_enabled_" + convId, value); }
    public void setMemberFavoritesEnabled(boolean value, String convId) { put("member_favorites_enabled_" + convId, value); }
    public void setGallerySharingEnabled(boolean value, String convId) { put("gallery_sharing_enabled_" + convId, value); }
    public void setDailyCheckin(boolean value, String convId) { put("daily_checkin_" + convId, value); }
    public void setCheckin(boolean value, String convId) { put("checkin_" + convId, value); }
    public void setLead(boolean value, String convId) { put("lead_" + convId, value); }
    public void setLeadOnDetail(boolean value, String convId) { put("lead_on_detail_" + convId, value); }
    public void setBooking(boolean value, String convId) { put("booking_" + convId, value); }
    public void setAgendaExport(boolean value, String convId) { put("agenda_export_" + convId, value); }
    public void setPersonExport(boolean value, String convId) { put("person_export_" + convId, value); }
    public void setMenuAndBackButton(boolean value, String convId) { put("menu_and_back_button_" + convId, value); }
    public void setNotificationFilterEnabled(boolean value, String convId) { put("notification_filter_enabled_" + convId, value); }
    public void setFullscreenAds(boolean value, String convId) { put("fullscreen_ads_" + convId, value); }
    /**
     * Global again: these keys take no convention id.
     */
    public void setShowStoreRating(boolean value) { put("show_store_rating", value); }
    public void setSingleEvent(boolean value) { put("single_event", value); }
    public void setSetupInfoTextEnabled(boolean value) { put("setup_info_text_enabled", value); }
    /**
     * Per-convention profile and QR flags.
     */
    public void setUserProfileCompanyEnabled(boolean value, String convId) { put("user_profile_company_enabled_" + convId, value); }
    public void setQrCodeMemberEnabled(boolean value, String convId) { put("qr_code_member_enabled_" + convId, value); }
    public void setUserProfileEmailEnabled(boolean value, String convId) { put("user_profile_email_enabled_" + convId, value); }
    /**
     * Tracking settings are global strings.
     */
    public void setTrackingCode(String value) { put("tracking_code", value); }
    public void setPiwikServer(String value) { put("piwik_server", value); }
    public void setPiwikId(String value) { put("piwik_id", value); }
    public void setSplashscreenImage(String value) { put("splashscreen_image", value); }
    public void setSplashscreenPosition(String value, String convId) { put("splashscreen_position_" + convId, value); }
    /**
     * Ranking weights are stored as ints through put(String, int); reading them back with getLong
     * would throw ClassCastException.
     */
    public void setRankingFavMulti(int value, String convId) { put("ranking_fav_multi_" + convId, value); }
    public void setRankingRateEventMulti(int value, String convId) { put("ranking_rate_event_multi_" + convId, value); }
    public void setRankingWoiLikesMultiplier(int value, String convId) { put("ranking_woi_likes_multiplier_" + convId, value); }
    public void setRankingWoiPostMultiplier(int value, String convId) { put("ranking_woi_post_multiplier_" + convId, value); }
    public void setRankingVotingMultiplier(int value, String convId) { put("ranking_voting_multiplier_" + convId, value); }
    public void setRankingQuestionMultiplier(int value, String convId) { put("ranking_question_multiplier_" + convId, value); }
    public void setRankingScanMultiplier(int value, String convId) { put("ranking_scan_multiplier_" + convId, value); }
    /**
     * Gamification texts and link targets per convention, stored as given.
     */
    public void setMenuGamificationKey(String value, String convId) { put("menu_gamification_key_" + convId, value); }
    public void setGamificationLink1Title(String value, String convId) { put("gamification_link1_title_" + convId, value); }
    public void setGamificationLink1Target(String value, String convId) { put("gamification_link1_target_" + convId, value); }
    public void setGamificationLink2Title(String value, String convId) { put("gamification_link2_title_" + convId, value); }
    public void setGamificationLink2Target(String value, String convId) { put("gamification_link2_target_" + convId, value); }
    public void setShowHighscore(boolean value, String convId) { put("show_highscore_" + convId, value); }
    /**
     * Global branding and security flags; the regex is kept as text and not compiled here.
     */
    public void setBrandingMeaLogoStart(boolean value) { put("branding_mea_logo_start", value); }
    public void setBrandingShowRealization(boolean value) { put("branding_show_realization", value); }
    public void setBrandingMeaFooter(boolean value) { put("branding_mea_footer", value); }
    public void setPasswordRegex(String value) { put("password_regex", value); }
    public void setTwoFactorAuthEnabled(boolean value) { put("two_factor_auth_enabled", value); }
    public void setTwoFactorAuthChangeable(boolean value) { put("two_factor_auth_changeable", value); }
    public void setTrackingPopupEnabled(boolean value) { put("tracking_popup_enabled", value); }
    /**
     * Scanner settings per convention.
     */
    public void setScannerObjectPersons(boolean value, String convId) { put("scanner_object_persons_" + convId, value); }
    public void setScannerObjectLocations(boolean value, String convId) { put("scanner_object_locations_" + convId, value); }
    public void setScannerInfoText(String value, String convId) { put("scanner_info_text_" + convId, value); }
    public void setScannerTypeQRCode(boolean value, String convId) { put("scanner_type_qrcode_" + convId, value); }
    public void setScannerTypeBeacons(boolean value, String convId) { put("scanner_type_beacons_" + convId, value); }
    /**
     * Booking messages per convention, stored as given.
     */
    public void setBookingMessageConfirm(String value, String convId) { put("booking_message_confirm_" + convId, value); }
    public void setBookingMessageFull(String value, String convId) { put("booking_message_full_" + convId, value); }
    public void setBookingMessageDelete(String value, String convId) { put("booking_message_delete_" + convId, value); }
    public void setBookingMessageMeanwhile(String value, String convId) { put("booking_message_meanwhile_" + convId, value); }
    public void setBookingMessageCancel(String value, String convId) { put("booking_message_cancel_" + convId, value); }
    /**
     * setShowEventCode is global, while setDashboardNeedsUpdate is kept per convention.
     */
    public void setShowEventCode(boolean value) { put("show_event_code", value); }
    public void setDashboardNeedsUpdate(boolean value, String convId) { put("dashboard_needs_update_" + convId, value); }

    /**
     * Each call opens its own Editor and applies it alone. Getters see the value at once, and the
     * disk write happens in the background, so a run of setters makes one background write each.
     */
    private void put(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Used by the int setters only; the key then holds an int, not a long or a string.
     */
    private void put(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    /**
     * Used by the string setters; a null value removes the key.
     */
    private void put(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
