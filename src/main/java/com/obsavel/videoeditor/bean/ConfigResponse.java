package com.obsavel.videoeditor.bean;

/**
 * The subscription price config the server returns (kept as JSON, see UserPrefs.getPCfg, and read
 * back with Gson): the product ids for week, month and year, whether a free trial is offered and
 * which paywall guide to show.
 */
public class ConfigResponse {
    /** Free-trial switch; the paywalls test it for 0 and 2. */
    public int isShowtrial;
    /** Which paywall guide layout to use. */
    public int guideType;
    public String ordinaryWeek;
    public String ordinaryMonth;
    public String ordinaryYear;
}
