/*
 * Wraps the app's default SharedPreferences in typed getters and setters for settings, one-time
 * flags, counters and millisecond timestamps. Every setter writes through one of the overloaded
 * put methods, which commits synchronously, so the value is persisted when the call returns. The
 * isDelayed checks read a stored timestamp and compare its absolute distance from the current
 * clock with a fixed window; a stored -1, the default, counts as elapsed. Premium status joins a
 * stored flag with a trial window, and the banner check builds on that status, a shown counter and
 * the last banner-deletion time.
 */
package com.renlaro.videodownloader.comonutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * Instances hold no state besides the preferences handle, so several instances built from any
 * Context of the app see and change the same stored values.
 */
public class controller_sp {

    private static final String INTRO_WIDTH = "width";
    private static final int DEFAULT_INTRO_WIDTH = 0;

    private static final String TOTAL_PROGRESS_SHOWING = "total_progress_showing";
    private static final boolean DEFAULT_TOTAL_PROGRESS_SHOWING = true;

    private static final String CONFIRM_FIRST_NOTI = "confirm_first_noti_how_to_use";
    private static final boolean DEFAULT_CONFIRM_FIRST_NOTI = false;

    private static final String CONFIRM_MAIN_TIP = "confirm_main_tip";
    private static final boolean DEFAULT_CONFIRM_MAIN_TIP = false;


    private static final String USE_CELLULAR_DATA = "use_cellular_data";
    private static final boolean DEFAULT_USE_CELLULAR_DATA = false;

    private static final String SET_SEARCH_ENGINE = "set_search_engine";
    private static final int DEFAULT_SEARCH_ENGINE = 0;

    private static final String SET_MAX_DOWNLOADS = "set_max_download";
    private static final int DEFAULT_MAX_DOWNLOADS = 2;

    private static final String SET_USE_TIME_FILTERING = "set_use_time_filtering";
    private static final int DEFAULT_USE_TIME_FILTERING = 0;

    private static final String SET_USE_NOTIFICATION = "set_use_notification";
    private static final boolean DEFAULT_USE_NOTIFICATION = true;

    private static final String SET_USE_SAVE_PASSWORDS = "set_use_save_passwords";
    private static final boolean DEFAULT_USE_SAVE_PASSWORDS = true;

    private static final String DOWNLOAD_LIST_MODE = "download_list_mode";
    private static final boolean DEFAULT_DOWNLOAD_LIST_MODE = false;

    private static final String DOWNLOAD_COUNT = "download_count";
    private static final int DEFAULT_DOWNLOAD_COUNT = 0;

    /**
     * These keys and defaults are public, so other code can read or write the same entries through
     * the public put overloads and stay consistent with the accessors here.
     */
    public static final String JOINED_TRENDS = "joined_trend";
    public static final boolean DEFAULT_JOINED_TRENDS = false;

    public static final String FIRST_SET_HOW_TO_USE = "first_set_how_to_use";
    public static final boolean DEFAULT_FIRST_SET_HOW_TO_USE = true;

    public static final String DELAY_JOIN_TREND = "delay_join_trend";
    public static final long DEFAULT_DELAY_JOIN_TREND = -1;

    public static final String DELAY_SHOW_AD = "delay_show_ad";
    public static final long DEFAULT_DELAY_SHOW_AD = -1;

    public static final String DELAY_SHOW_AD_INSTANT = "delay_show_ad_instant";
    public static final long DEFAULT_DELAY_SHOW_AD_INSTANT = -1;

    public static final String DELAY_SHOW_AD_STREAMY = "delay_show_ad_streamy";
    public static final long DEFAULT_DELAY_SHOW_AD_STREAMY = -1;

    public static final String DELAY_SHOW_AD_FILEMANAGER = "delay_show_ad_filemanager";
    public static final long DEFAULT_DELAY_SHOW_AD_FILEMANAGER = -1;

    public static final String DELAY_SHOW_GIFT_ADS = "delay_show_gift_ads";
    public static final long DEFAULT_DELAY_SHOW_GIFT_ADS = -1;

    public static final String TRENDS_UPDATE_DATE = "trends_update_date";
    /**
     * Evaluated once when the class initializes, so an unset update date reads back as the
     * class-load time, not the time of the call.
     */
    public static final long DEFAULT_TRENDS_UPDATE_DATE = System.currentTimeMillis();

    public static final String USE_REPORT = "use_report";
    public static final boolean DEFAULT_USE_REPORT = true;

    public static final String SHOW_DOWNLOAD_BAN = "show_download_ban";
    public static final boolean DEFAULT_SHOW_DOWNLOAD_BAN = true;

    public static final String API_ERROR_LOG = "api_error_log";
    public static final String DEFAULT_API_ERROR_LOG = "";

    private static final String NOTI_COMPLETE_DOWNLOAD_COUNT = "noti_complete_download_count";
    private static final int DEFAULT_NOTI_COMPLETE_DOWNLOAD_COUNT = 0;

    private static final String PREMIUM_MODE = "premium_mode";
    private static final boolean DEFAULT_PREMIUM_MODE = false;

    private static final String SHOW_PREMIUM_BANNER = "show_premium_banner";
    private static final boolean DEFAULT_SHOW_PREMIUM_BANNER = true;

    private static final String DELETE_PREMIUM_BANNER_TIME = "delete_premium_banner_time";
    private static final long DEFAULT_DELETE_PREMIUM_BANNER_TIME = 0;

    private static final String SHOW_PREMIUM_BANNER_COUNT = "show_premium_banner_count";
    private static final int DEFAULT_SHOW_PREMIUM_BANNER_COUNT = 0;

    private static final String SHOW_PREMIUM_DIALOG_COUNT = "show_premium_dialog_count";
    private static final int DEFAULT_SHOW_PREMIUM_DIALOG_COUNT = 0;

    private static final String SHOW_PREMIUM_DIALOG_TIME = "show_premium_time";
    private static final long DEFAULT_SHOW_PREMIUM_DIALOG_TIME = 0;

    private static final String PREMIUM_DOWNLOAD_COUNT = "premium_download_count";
    private static final int DEFAULT_PREMIUM_DOWNLOAD_COUNT = 0;

    private static final String PREMIUM_TRIAL_TIME = "premium_trial_time";
    private static final long DEFAULT_PREMIUM_TRIAL_TIME = -1;

    /**
     * Compared in isShowPremiumBanner against the counter that setDeletePremiumBannerTime raises
     * on each call.
     */
    private static final int MAX_SHOW_PREMIUM_BANNER_COUNT = 5;//최대 5회까지만 보여주기


    /**
     * Protected, so subclasses share the same preferences handle that all accessors and put
     * overloads use.
     */
    protected SharedPreferences sp;

    /**
     * Uses the default preferences file for the context's package, so these keys share a namespace
     * with any other code using default preferences.
     */
    public controller_sp(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getIntroWidth() {
        return sp.getInt(INTRO_WIDTH, DEFAULT_INTRO_WIDTH);
    }

    public void setIntroWidth(int width) {
        put(INTRO_WIDTH, width);
    }

    public boolean isTotalProgressShowing() {
        return sp.getBoolean(TOTAL_PROGRESS_SHOWING, DEFAULT_TOTAL_PROGRESS_SHOWING);
    }

    public void setTotalProgressShowing(boolean isShowing) {
        put(TOTAL_PROGRESS_SHOWING, isShowing);
    }

    public boolean isConfirmFirstNoti() {
        return sp.getBoolean(CONFIRM_FIRST_NOTI, DEFAULT_CONFIRM_FIRST_NOTI);
    }

    public void setConfirmFirstNoti(boolean isCheck) {
        put(CONFIRM_FIRST_NOTI, isCheck);
    }

    public boolean isConfirmMainTip() {
        return sp.getBoolean(CONFIRM_MAIN_TIP, DEFAULT_CONFIRM_MAIN_TIP);
    }

    public void setConfirmMainTip(boolean isCheck) {
        put(CONFIRM_MAIN_TIP, isCheck);
    }

    public boolean isUseCellularData() {
        return sp.getBoolean(USE_CELLULAR_DATA, DEFAULT_USE_CELLULAR_DATA);
    }

    public void setUseCellularData(boolean value) {
        put(USE_CELLULAR_DATA, value);
    }

    public int getSearchEngine() {
        return sp.getInt(SET_SEARCH_ENGINE, DEFAULT_SEARCH_ENGINE);
    }

    public void setSearchEngine(int type) {
        put(SET_SEARCH_ENGINE, type);
    }

    /**
     * Unset, the limit is 2; the stored value is returned without any range check.
     */
    public int getMaxDownloads() {
        return sp.getInt(SET_MAX_DOWNLOADS, DEFAULT_MAX_DOWNLOADS);
    }

    public void setMaxDownloads(int count) {
        put(SET_MAX_DOWNLOADS, count);
    }

    public int getTimeFiltering() {
        return sp.getInt(SET_USE_TIME_FILTERING, DEFAULT_USE_TIME_FILTERING);
    }

    public void setTimeFiltering(int value) {
        put(SET_USE_TIME_FILTERING, value);
    }

    public boolean isUseNotification() {
        return sp.getBoolean(SET_USE_NOTIFICATION, DEFAULT_USE_NOTIFICATION);
    }

    public void setUseNotification(boolean value) {
        put(SET_USE_NOTIFICATION, value);
    }

    public boolean isSavePasswords() {
        return sp.getBoolean(SET_USE_SAVE_PASSWORDS, DEFAULT_USE_SAVE_PASSWORDS);
    }

    public void setSetUseSavePasswords(boolean value) {
        put(SET_USE_SAVE_PASSWORDS, value);
    }

    public boolean isDownloadListMode() {
        return sp.getBoolean(DOWNLOAD_LIST_MODE, DEFAULT_DOWNLOAD_LIST_MODE);
    }

    public void setDownloadListMode(boolean isListMode) {
        put(DOWNLOAD_LIST_MODE, isListMode);
    }

    public boolean isFirstSetHowToUse() {
        return sp.getBoolean(FIRST_SET_HOW_TO_USE, DEFAULT_FIRST_SET_HOW_TO_USE);
    }

    public void setFirstSetHowToUse(boolean isFirst) {
        put(FIRST_SET_HOW_TO_USE, isFirst);
    }

    public boolean isJoinedTrends() {
        return sp.getBoolean(JOINED_TRENDS, DEFAULT_JOINED_TRENDS);
    }

    public void setJoinedTrends(boolean isJoined) {
        put(JOINED_TRENDS, isJoined);
    }

    /**
     * Unlike the ad checks, there is no early return for -1, yet the default still yields true
     * because now minus -1 is now plus one, far beyond a day. Math.abs also makes a stored time
     * more than a day in the future pass. Example: stored one hour ago gives 3,600,000 ms, under
     * 86,400,000, so false.
     */
    public boolean isDelayedJoinTrends() {
        long before = sp.getLong(DELAY_JOIN_TREND, DEFAULT_DELAY_JOIN_TREND);
        long now = System.currentTimeMillis();

        long delay = Math.abs(now - before);

        // 86,400,000 ms fits in an int, so the int arithmetic does not overflow before widening to
        // long.
        final long DAY = 24 * 60 * 60 * 1000;

        if (delay > DAY) {
            return true;
        }

        return false;
    }

    public void setDelayJoinTrends(long time) {
        put(DELAY_JOIN_TREND, time);
    }

    /**
     * -1 means no time has been stored, so the ad is allowed at once. Otherwise the window is two
     * days: stored 30 hours ago gives 108,000,000 ms, below 172,800,000, so false; 50 hours ago
     * gives true.
     */
    public boolean isDelayedShowAD() {
        long before = sp.getLong(DELAY_SHOW_AD, DEFAULT_DELAY_SHOW_AD);

        if (before == -1) return true;

        long now = System.currentTimeMillis();

        long delay = Math.abs(now - before);

        // 172,800,000 still fits in an int, so the product is exact.
        final long DAY = 2 * 24 * 60 * 60 * 1000;

        if (delay > DAY) {
            return true;
        }

        return false;
    }

    public void setDelayedShowAD(long time) {
        put(DELAY_SHOW_AD, time);
    }

    /**
     * Same pattern as isDelayedShowAD but with a one-day window, keyed on its own timestamp so
     * each ad placement is gated independently.
     */
    public boolean isDelayedShowADInstant() {
        long before = sp.getLong(DELAY_SHOW_AD_INSTANT, DEFAULT_DELAY_SHOW_AD_INSTANT);

        if (before == -1) return true;

        long now = System.currentTimeMillis();

        long delay = Math.abs(now - before);

        final long DAY = 24 * 60 * 60 * 1000;

        if (delay > DAY) {
            return true;
        }

        return false;
    }

    public void setDelayShowAdInstant(long time) {
        put(DELAY_SHOW_AD_INSTANT, time);
    }

    /**
     * One-day gate on its own timestamp; an unset (-1) value returns true immediately.
     */
    public boolean isDelayedShowADStreamy() {
        long before = sp.getLong(DELAY_SHOW_AD_STREAMY, DEFAULT_DELAY_SHOW_AD_STREAMY);

        if (before == -1) return true;

        long now = System.currentTimeMillis();

        long delay = Math.abs(now - before);

        final long DAY = 24 * 60 * 60 * 1000;

        if (delay > DAY) {
            return true;
        }

        return false;
    }

    public void setDelayShowAdStreamy(long time) {
        put(DELAY_SHOW_AD_STREAMY, time);
    }

    /**
     * One-day gate on its own timestamp; an unset (-1) value returns true immediately.
     */
    public boolean isDelayedShowADFilemanager() {
        long before = sp.getLong(DELAY_SHOW_AD_FILEMANAGER, DEFAULT_DELAY_SHOW_AD_FILEMANAGER);

        if (before == -1) return true;

        long now = System.currentTimeMillis();

        long delay = Math.abs(now - before);

        final long DAY = 24 * 60 * 60 * 1000;

        if (delay > DAY) {
            return true;
        }

        return false;
    }

    public void setDelayShowAdFilemanager(long time) {
        put(DELAY_SHOW_AD_FILEMANAGER, time);
    }

    /**
     * Callers store the time that isDelayedShowGiftAds later measures against; storing -1 reopens
     * the gate.
     */
    public void setDelayShowGiftAds(long time) {
        put(DELAY_SHOW_GIFT_ADS, time);
    }

    /**
     * One-day gate; -1 returns true without reading the clock, and the absolute difference lets a
     * timestamp more than a day in the future also pass.
     */
    public boolean isDelayedShowGiftAds() {
        long before = sp.getLong(DELAY_SHOW_GIFT_ADS, DEFAULT_DELAY_SHOW_GIFT_ADS);

        if (before == -1) return true;

        long now = System.currentTimeMillis();

        long delay = Math.abs(now - before);

        final long DAY = 24 * 60 * 60 * 1000;

        if (delay > DAY) {
            return true;
        }

        return false;
    }


    public long getTrendsUpdateDate() {
        return sp.getLong(TRENDS_UPDATE_DATE, DEFAULT_TRENDS_UPDATE_DATE);
    }

    public void setTrendsUpdateDate(long time) {
        put(TRENDS_UPDATE_DATE, time);
    }

    public boolean isUseReport() {
        return sp.getBoolean(USE_REPORT, DEFAULT_USE_REPORT);
    }

    public void setUseReport(boolean report) {
        put(USE_REPORT, report);
    }

    public boolean isShowDownloadBan() {
        return sp.getBoolean(SHOW_DOWNLOAD_BAN, DEFAULT_SHOW_DOWNLOAD_BAN);
    }

    public void setShowDownloadBan(boolean show) {
        put(SHOW_DOWNLOAD_BAN, show);
    }

    /**
     * An unset log reads as the empty default rather than null.
     */
    public String getApiErrorLog() {
        return sp.getString(API_ERROR_LOG, DEFAULT_API_ERROR_LOG);
    }

    public void setApiErrorLog(String log) {
        put(API_ERROR_LOG, log);
    }

    public int getNotiCompleteDownloadCount() {
        return sp.getInt(NOTI_COMPLETE_DOWNLOAD_COUNT, DEFAULT_NOTI_COMPLETE_DOWNLOAD_COUNT);
    }

    public void setNotiCompleteDownloadCount(int count) {
        put(NOTI_COMPLETE_DOWNLOAD_COUNT, count);
    }

    /**
     * Reads the count and then writes it back plus one in a separate commit; with nothing stored,
     * the first call stores 1.
     */
    public void addNotiCompleteDownloadCount() {
        int count = getNotiCompleteDownloadCount();
        ++count;
        put(NOTI_COMPLETE_DOWNLOAD_COUNT, count);
    }

    /**
     * True when either the stored flag is set or the trial window is open, so
     * setPremiumMode(false) alone does not turn premium off while a trial is active.
     */
    public boolean isPremiumMode() {
        return sp.getBoolean(PREMIUM_MODE, DEFAULT_PREMIUM_MODE) || isPremiumTrialMode();
    }

    public void setPremiumMode(boolean notiAllow) {
        put(PREMIUM_MODE, notiAllow);
    }

    /**
     * All three conditions must hold: not premium, fewer than 5 banners counted, and more than two
     * days since the last deletion. Example: count 4, deleted 3 days ago, not premium gives true;
     * count 5 gives false. The default deletion time of 0 makes the gap the full epoch time, so
     * the time condition passes until a deletion is recorded.
     */
    public boolean isShowPremiumBanner() {
        return !isPremiumMode() && getShowPremiumBannerCount() < MAX_SHOW_PREMIUM_BANNER_COUNT && Math.abs(System.currentTimeMillis() - getDeletePremiumBannerTime()) > (long) (2 * 24 * 60 * 60 * 1000);
    }

    /**
     * Trial length depends on the build flag: 600,000 ms (10 minutes) in debug, 60,000,000 ms
     * (1000 minutes) otherwise. -1 means no trial was started. The absolute gap means a start time
     * slightly in the future also counts as inside the window.
     */
    public boolean isPremiumTrialMode() {
        long trialTime = getPremiumTrialTime();

        long gap = System.currentTimeMillis() - trialTime;

        if (LogUtil.DEBUG_MODE) {
            if (trialTime != -1 && Math.abs(gap) < (long) (10 * 60 * 1000)) {
                return true;
            }
        } else {
            if (trialTime != -1 && Math.abs(gap) < (long) (1000 * 60 * 1000)) {
                return true;
            }
        }

        return false;
    }

    public long getPremiumTrialTime() {
        return sp.getLong(PREMIUM_TRIAL_TIME, DEFAULT_PREMIUM_TRIAL_TIME);
    }

    public void setPremiumTrialTime(long notiAllow) {
        put(PREMIUM_TRIAL_TIME, notiAllow);
    }

    /**
     * Writes its own key; isShowPremiumBanner does not read this value, deriving visibility from
     * the counter and deletion time instead.
     */
    public void setShowPremiumBanner(boolean notiAllow) {
        put(SHOW_PREMIUM_BANNER, notiAllow);
    }

    public long getDeletePremiumBannerTime() {
        return sp.getLong(DELETE_PREMIUM_BANNER_TIME, DEFAULT_DELETE_PREMIUM_BANNER_TIME);
    }

    /**
     * Besides storing the time, each call raises the shown-banner counter by one, so repeated
     * calls move toward the 5-banner cap even when the time stays the same.
     */
    public void setDeletePremiumBannerTime(long time) {
        put(DELETE_PREMIUM_BANNER_TIME, time);

        setShowPremiumBannerCount(getShowPremiumBannerCount() + 1);
    }

    public int getShowPremiumBannerCount() {
        return sp.getInt(SHOW_PREMIUM_BANNER_COUNT, DEFAULT_SHOW_PREMIUM_BANNER_COUNT);
    }

    public void setShowPremiumBannerCount(int count) {
        put(SHOW_PREMIUM_BANNER_COUNT, count);
    }

    public int getShowPremiumDialogCount() {
        return sp.getInt(SHOW_PREMIUM_DIALOG_COUNT, DEFAULT_SHOW_PREMIUM_DIALOG_COUNT);
    }

    public void setShowPremiumDialogCount(int count) {
        put(SHOW_PREMIUM_DIALOG_COUNT, count);
    }

    public long getShowPremiumDialogTime() {
        return sp.getLong(SHOW_PREMIUM_DIALOG_TIME, DEFAULT_SHOW_PREMIUM_DIALOG_TIME);
    }

    public void setShowPremiumDialogTime(long time) {
        put(SHOW_PREMIUM_DIALOG_TIME, time);
    }

    public int getPremiumDownloadCount() {
        return sp.getInt(PREMIUM_DOWNLOAD_COUNT, DEFAULT_PREMIUM_DOWNLOAD_COUNT);
    }

    public void setPremiumDownloadCount(int count) {
        put(PREMIUM_DOWNLOAD_COUNT, count);
    }

    /**
     * Removes every entry in the default preferences, so afterward all getters return their
     * defaults: timestamps read -1 or 0, the isDelayed checks return true, and premium and trial
     * status are off.
     */
    public void clearSP() {
        sp.edit().clear().commit();
    }

    public int getDownloadCount() {
        return sp.getInt(DOWNLOAD_COUNT, DEFAULT_DOWNLOAD_COUNT);
    }

    public void setDownloadCount(int downloadCount) {
        put(DOWNLOAD_COUNT, downloadCount);
    }

    /**
     * Each put opens a fresh editor and uses commit, which writes on the calling thread and
     * returns a success flag that is discarded here.
     */
    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public void put(String key, float value) {
        sp.edit().putFloat(key, value).commit();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    /**
     * Stores the given set under the key through the same commit path as the other overloads.
     */
    public void put(String key, Set<String> value) {
        sp.edit().putStringSet(key, value).commit();
    }
}
