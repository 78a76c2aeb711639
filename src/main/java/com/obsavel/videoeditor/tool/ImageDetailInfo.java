/*
 * Media item record that can be passed between Android components in a Parcel. writeToParcel and
 * the Parcel constructor have to use the same field order and types, and CREATOR builds instances
 * through that constructor.
 */
package com.obsavel.videoeditor.tool;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.obsavel.videoeditor.windowmanager.ImageItem;

public class ImageDetailInfo extends ImageItem implements Parcelable {

    public int id = 0;
    public String path;
    public int isDelete;

    //是否选中
    public int isSelect;
    public int selectCount;
    //图片时间
    public long time = 0;
    public int dbId = 0;
    public String name = "";
    public int section = 0;
    public long time_modified = 0;
    public int mediatype = 0;
    /**
     * 图片类型
     */
    public int imageType = 0;
    /**
     * 添加时间
     */
    public long addTime = 0;

    public Uri contentUri;


    public ImageDetailInfo() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes twelve values in a fixed order. Fields left out here, such as contentUri,
        // selectCount and dbId, keep their initial values after unparceling.
        parcel.writeInt(id);
        parcel.writeString(path);
        parcel.writeInt(isSelect);
        parcel.writeLong(time);
        // imageDate comes from ImageItem but is carried along with this class's own fields.
        parcel.writeString(imageDate);
        parcel.writeLong(time_modified);
        parcel.writeString(name);
        parcel.writeInt(section);
        parcel.writeInt(mediatype);
        parcel.writeLong(addTime);
        parcel.writeInt(imageType);
        parcel.writeInt(isDelete);
    }



    /**
     * Reads back in exactly the write order. A new field has to go in the same position in both
     * methods, or every later value is read from the wrong slot.
     */
    public ImageDetailInfo(Parcel parcel) {
        id = parcel.readInt();
        path = parcel.readString();
        isSelect = parcel.readInt();
        time = parcel.readLong();
        imageDate = parcel.readString();
        time_modified = parcel.readLong();
        name = parcel.readString();
        section = parcel.readInt();
        mediatype = parcel.readInt();
        addTime = parcel.readLong();
        imageType = parcel.readInt();
        isDelete = parcel.readInt();
    }


    /**
     * Declared with the raw Creator type, so its methods return Object and Object[].
     */
    public static final Parcelable.Creator<ImageDetailInfo> CREATOR
            = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel in) {
            return new ImageDetailInfo(in);
        }

        @Override
        public Object[] newArray(int size) {
            // Returns an array of nulls sized as asked, as Parcel needs when reading typed arrays.
            return new ImageDetailInfo[size];
        }

    };
}
