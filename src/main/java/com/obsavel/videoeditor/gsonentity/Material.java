/*
 * Holds one downloadable material record, such as music, audio or a face effect, as fields with
 * getters and setters, plus a download status code and progress. The path methods combine the
 * material id with a fixed directory layout and probe the file system for the downloaded file.
 * getMusicPath and getAudioPath take a preferred extension from material_pic, try it first, and
 * then fall back to getMusicOrAudioPath, which tries two other known extensions.
 * getFaceMaterialPath creates its parent folders as a side effect before returning a path. The
 * class is Serializable, so every field except the constants is part of its serialized form.
 */
package com.obsavel.videoeditor.gsonentity;

import app.audio.FileManager;
import app.util3.FileUtils;
import app.util.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class Material implements Serializable {

    /*
      * 未下载
      */
    public static final int STATUS_NONE = 0;

    /*
     * 未下载完成
     */
    public static final int STATUS_PROCESSING = 1;
    
    /*
     * 下载完成，正在解压
     */
    public static final int STATUS_UNZIPING = 2;
    
    /*
     * 下载完成，解压完成
     */
    public static final int STATUS_DONE = 3;

    /*
     * 下载失败
     */
    public static final int STATUS_FAILED = -1;

    /**
     * Java serialization compares this value on read, so an instance written under a different
     * value cannot be deserialized into this class.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String music_timeStamp;//	下载音乐时间戳
    private String itemlist_str;//	itemlist 字符串形式
    /**
     * itemlist and itemlist_str are separate fields, and nothing here keeps them in sync, so
     * setting one leaves the other unchanged.
     */
    private ArrayList<ItemList> itemlist;
    private double price;//	价格
    private int is_free;//	是否免费
    private int material_type;//	素材类型
    private String material_name;//	素材名称
    private String font_name;//	字体名
    private String tag_name_merge;//	标签名称(多个)
    private String material_icon;//	素材缩略图
    /**
     * music_id is public and also has a getter and setter, so direct writes and setMusic_id change
     * the same value.
     */
    public int music_id;
    private String material_pic;//	素材详细图片
    private String material_detail;//	素材详细描述
    private String material_paper;//	素材纸张类型
    private String down_zip_url;//	素材下载地址
    private String down_zip_music_url;//	音乐素材下载地址
    private String pub_time;//	素材上架时间
    private int material_sort = 0;//	素材排序
    private int is_new;//	是否新品
    private int ver_code;//	版本编码
    private String ver_update_lmt;//	版本更新限制
    private int is_ver_update;//	素材是否需要更新
    private int is_hot;//	是否热门
    private int is_pro;//	是否高级素材
    private int is_music;
    /**
     * isSelect is public with no accessor and defaults to false.
     */
    public boolean isSelect;


    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * Defaults to false and changes only through setPlaying.
     */
    private boolean isPlaying;

    private int adType;

    private int file_size = 0;
    private String save_path;
    /**
     * Defaults to 0, which equals STATUS_NONE; setStatus stores any int without checking it
     * against the STATUS_ constants.
     */
    private int status;
    /**
     * Stored exactly as given, with no range check or link to status.
     */
    private int progress;
    public int defaultDrawable;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getFile_size() {
        return file_size;
    }

    public void setFile_size(int file_size) {
        this.file_size = file_size;
    }


    public String getSave_path() {

        return save_path;
    }


    public void setSave_path(String save_path) {

        this.save_path = save_path;

    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    // 音乐后缀，默认 .aac
    public String getMusicExtension() {
        // The extension comes from material_pic, not from a download URL. For example, "song.mp3"
        // yields ".mp3", while null, "" or a name with no dot yields ".aac". The substring starts
        // at the last dot anywhere in the string, so "a.b/file" yields ".b/file".
        String path = getMaterial_pic();
        if (path == null || "".equals(path)) {
            return ".aac";
        } else {
            int dot = path.lastIndexOf(".");
            return dot > -1 ? path.substring(dot) : ".aac";
        }
    }

    // 音乐素材路径，各种后缀
    public String getMusicPath() {
        String extension = getMusicExtension();
        // With id 42 the base is <musicDownloadDir>/42material/music, with no extension yet; the
        // extension is appended next.
        String basePath = FileManager.getMusicDownloadDir() + File.separator
                + getId() + "material" + File.separator + "music";
        String path = StringUtils.concat(basePath, extension);
        // The preferred extension is checked first; only if that file is missing are the alternate
        // extensions probed.
        if (FileUtils.fileExists(path)) {  // base + extension
            return path;
        }
        // This can return "", so callers must treat an empty string as "no file found".
        return getMusicOrAudioPath(basePath, extension);
    }

    /**
     * Each known extension probes two alternates in a fixed order and returns the first that
     * exists, for example ".aac" tries .m4a and then .mp3. The declared extension itself is not
     * rechecked here, since the callers already tried it. Any other extension, such as ".wav",
     * matches no branch and returns "" without touching the disk.
     */
    public String getMusicOrAudioPath(String basePath, String extension) {
        String path = "";
        if (".aac".equals(extension)) {
            path = StringUtils.concat(basePath, ".m4a");
            if (!FileUtils.fileExists(path)) {  // base + .mp3
                path = StringUtils.concat(basePath, ".mp3");
                if (!FileUtils.fileExists(path)) {
                    return "";
                }
            }
        } else if (".mp3".equals(extension)) {
            path = StringUtils.concat(basePath, ".m4a");
            if (!FileUtils.fileExists(path)) {  // base + .aac
                path = StringUtils.concat(basePath, ".aac");
                if (!FileUtils.fileExists(path)) {
                    return "";
                }
            }
        } else if (".m4a".equals(extension)) {
            path = StringUtils.concat(basePath, ".aac");
            if (!FileUtils.fileExists(path)) {  // base + .mp3
                path = StringUtils.concat(basePath, ".mp3");
                if (!FileUtils.fileExists(path)) {
                    return "";
                }
            }
        }
        return path;
    }

    // 音频后缀，.aac
    public String getAudioExtension() {
        // Same source as getMusicExtension; a path without a dot also yields ".aac" rather
        // than a substring.
        String path = getMaterial_pic();
        if (path == null || "".equals(path)) {
            return ".aac";
        } else {
            int length = path.lastIndexOf(".");
            if (length > -1) {
                return path.substring(length);
            } else {
                return ".aac";
            }

        }
    }


    // 音频素材路径
    public String getAudioPath() {
        String extension = getAudioExtension();
        // With id 42 the base is <audioDir>/42material/audio; the lookup then matches getMusicPath
        // but starts from this directory.
        String basePath = FileManager.getAudioDir() + File.separator
                + getId() + "material" + File.separator + "audio";
        String path = StringUtils.concat(basePath, extension);
        if (FileUtils.fileExists(path)) {
            return path;
        }
        return getMusicOrAudioPath(basePath, extension);
    }


    //表情素材地址
    public String getFaceMaterialPath() {
        // The working dir is joined to "FaceUnity" with no separator in between, so the result
        // depends on how getWorkingDir ends.
        String basePath = FileManager.getWorkingDir() + "FaceUnity" + File.separator;

        // Each level is created on its own call, so FaceUnity exists before effects is appended
        // and created beneath it.
        FileUtils.makeDirs(basePath);

        basePath += "effects" + File.separator;
        FileUtils.makeDirs(basePath);

        // With id 7 the result ends in FaceUnity/effects/7material, with no extension, and it is
        // returned whether or not anything exists at that path.
        String base = basePath + getId() + "material";
        new File(base).exists();
        return base;
    }
    public String getMaterial_name() {
        return material_name;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public String getTag_name_merge() {
        return tag_name_merge;
    }

    public void setTag_name_merge(String tag_name_merge) {
        this.tag_name_merge = tag_name_merge;
    }

    public String getMaterial_icon() {
        return material_icon;
    }

    public void setMaterial_icon(String material_icon) {
        this.material_icon = material_icon;
    }

    public String getMaterial_pic() {
        return material_pic;
    }

    public void setMaterial_pic(String material_pic) {
        this.material_pic = material_pic;
    }

    public String getMaterial_detail() {
        return material_detail;
    }

    public void setMaterial_detail(String material_detail) {
        this.material_detail = material_detail;
    }

    public String getMaterial_paper() {
        return material_paper;
    }

    public void setMaterial_paper(String material_paper) {
        this.material_paper = material_paper;
    }

    public String getDown_zip_url() {
        return down_zip_url;
    }

    public void setDown_zip_url(String down_zip_url) {
        this.down_zip_url = down_zip_url;
    }

    public String getDown_zip_music_url() {
        return down_zip_music_url;
    }

    public void setDown_zip_music_url(String down_zip_music_url) {
        this.down_zip_music_url = down_zip_music_url;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public int getMaterial_sort() {
        return material_sort;
    }

    public void setMaterial_sort(int material_sort) {
        this.material_sort = material_sort;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getVer_code() {
        return ver_code;
    }

    public void setVer_code(int ver_code) {
        this.ver_code = ver_code;
    }

    public String getVer_update_lmt() {
        return ver_update_lmt;
    }

    public void setVer_update_lmt(String ver_update_lmt) {
        this.ver_update_lmt = ver_update_lmt;
    }

    public int getIs_ver_update() {
        return is_ver_update;
    }

    public void setIs_ver_update(int is_ver_update) {
        this.is_ver_update = is_ver_update;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public int getIs_pro() {
        return is_pro;
    }

    public void setIs_pro(int is_pro) {
        this.is_pro = is_pro;
    }

    public int getIs_music() {
        return is_music;
    }

    public void setIs_music(int is_music) {
        this.is_music = is_music;
    }


    public String getFont_name() {
        return font_name;
    }

    public void setFont_name(String font_name) {
        this.font_name = font_name;
    }


    public int getMusic_id() {
        return music_id;
    }

    public void setMusic_id(int music_id) {
        this.music_id = music_id;
    }


    public int getMaterial_type() {
        return material_type;
    }

    public void setMaterial_type(int material_type) {
        this.material_type = material_type;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public ArrayList<ItemList> getItemlist() {
        return itemlist;
    }

    public void setItemlist(ArrayList<ItemList> itemlist) {
        this.itemlist = itemlist;
    }

    public String getItemlist_str() {
        return itemlist_str;
    }

    public void setItemlist_str(String itemlist_str) {
        this.itemlist_str = itemlist_str;
    }


    /**
     * Every local path built above includes this id, so changing it points those methods at a
     * different folder.
     */
    public int getId() {

        return id;

    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMusic_timeStamp() {

        return music_timeStamp;

    }


    public void setMusic_timeStamp(String music_timeStamp) {

        this.music_timeStamp = music_timeStamp;

    }


}
