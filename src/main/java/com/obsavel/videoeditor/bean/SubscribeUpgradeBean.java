package com.obsavel.videoeditor.bean;

/** Posted after the server config has stored a new subscribe_upgrade_status, so the first paywall redraws. */
public class SubscribeUpgradeBean {
}
