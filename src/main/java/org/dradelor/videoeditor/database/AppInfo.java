package org.dradelor.videoeditor.database;

/**
 * One entry of the change log: a version title and the text that tells what it changed.
 */
public class AppInfo {
    public String title;
    public String info;
}
