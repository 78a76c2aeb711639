package com.obsavel.videoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.obsavel.videoeditor.gsonentity.Material;

/**
 * One item of the tool, theme, effect, filter, voice and sticker lists: what the row shows
 * (icon, text) and, for store materials, its download state.
 */
public class SimpleInf implements Parcelable {

    /** Item id: the tool index, the material id, or the effect id of built-in items. */
    public int id;
    /** Icon resource shown in the row. */
    public int drawable;
    /** Icon resource of the capture-filter and voice rows. */
    public int iconResId;
    /** Image resource id of the effect rows. */
    public int drawableId;
    public String text;
    public String name;
    /** Local path of the downloaded material, or its network path. */
    public String path;
    /** Analytics event sent when the item is clicked. */
    public String eventName;
    /** Effect parameters of the voice-change rows. */
    public String effectParams;
    public int musicId;
    public int music_id;
    public int verCode;
    /** 1 when the material is a paid one. */
    public int isPro;
    /** 1 when the material must still be downloaded. */
    public int isDown;
    public int isNew;
    public int isLock;
    public int needDownload;
    /** 1 when the item is applied. */
    public int status;
    public int downloadState;
    public int progress;
    public String downZipUrl;
    public String downZipMusicUrl;
    public Material material;

    public static final Creator<SimpleInf> CREATOR = new Creator<SimpleInf>() {
        @Override
        public SimpleInf createFromParcel(Parcel in) {
            return new SimpleInf(in);
        }

        @Override
        public SimpleInf[] newArray(int size) {
            return new SimpleInf[size];
        }
    };

    public SimpleInf() {
    }

    protected SimpleInf(Parcel in) {
        id = in.readInt();
        drawable = in.readInt();
        iconResId = in.readInt();
        drawableId = in.readInt();
        text = in.readString();
        name = in.readString();
        path = in.readString();
        eventName = in.readString();
        effectParams = in.readString();
        musicId = in.readInt();
        music_id = in.readInt();
        verCode = in.readInt();
        isPro = in.readInt();
        isDown = in.readInt();
        isNew = in.readInt();
        isLock = in.readInt();
        needDownload = in.readInt();
        status = in.readInt();
        downloadState = in.readInt();
        progress = in.readInt();
        downZipUrl = in.readString();
        downZipMusicUrl = in.readString();
        material = (Material) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(drawable);
        dest.writeInt(iconResId);
        dest.writeInt(drawableId);
        dest.writeString(text);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(eventName);
        dest.writeString(effectParams);
        dest.writeInt(musicId);
        dest.writeInt(music_id);
        dest.writeInt(verCode);
        dest.writeInt(isPro);
        dest.writeInt(isDown);
        dest.writeInt(isNew);
        dest.writeInt(isLock);
        dest.writeInt(needDownload);
        dest.writeInt(status);
        dest.writeInt(downloadState);
        dest.writeInt(progress);
        dest.writeString(downZipUrl);
        dest.writeString(downZipMusicUrl);
        dest.writeSerializable(material);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    /** The toolbox key of a tool item: its click event name. */
    public String getKey() {
        return eventName;
    }
}
