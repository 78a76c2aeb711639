package com.obsavel.videoeditor.bean;

import java.util.List;

/**
 * The house-ad lists the server returns (read with Gson): apps promoted on the home screen and on
 * the share result screen.
 */
public class MySelfAdResponse {
    private List<HomeAppListBean> homeAppList;
    private List<ShareAppListBean> shareAppList;

    public List<HomeAppListBean> getHomeAppList() {
        return homeAppList;
    }

    public List<ShareAppListBean> getShareAppList() {
        return shareAppList;
    }

    /** One promoted app: its package, icon, store link and flags. */
    public static class AppListBean {
        private String package_name;
        private String icon_url;
        private String click_url;
        private int is_preload;

        public String getPackage_name() {
            return package_name;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getClick_url() {
            return click_url;
        }

        public int getIs_preload() {
            return is_preload;
        }
    }

    public static class HomeAppListBean extends AppListBean {
        private int is_ad;

        public int getIs_ad() {
            return is_ad;
        }
    }

    public static class ShareAppListBean extends AppListBean {
    }
}
