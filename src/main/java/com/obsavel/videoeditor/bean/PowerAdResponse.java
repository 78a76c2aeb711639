package com.obsavel.videoeditor.bean;

import java.util.List;

/**
 * The server's answer for the charging screen (read with Gson): the videos it may show, and the
 * number of days a pro material stays unlocked.
 */
public class PowerAdResponse {
    private int unlock_interval_day;
    private List<VideolistBean> videolist;

    public int getUnlock_interval_day() {
        return unlock_interval_day;
    }

    public List<VideolistBean> getVideolist() {
        return videolist;
    }

    /** One video: its title, its thumbnail and where it plays from. */
    public static class VideolistBean {
        private String title;
        private String thumbnail_url;
        private String source_url;

        public String getTitle() {
            return title;
        }

        public String getThumbnail_url() {
            return thumbnail_url;
        }

        public String getSource_url() {
            return source_url;
        }
    }
}
