package org.dradelor.videoeditor.database;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One piece cut out of a clip in the multi-trim screen: start and end in milliseconds, its length
 * and the thumbnail shown for it. The pieces travel between the trim screens as a parcelable list.
 */
public class MediaClipTrim implements Parcelable {
    public int startTime;
    public int endTime;
    public int duration;
    public Bitmap bitmap;

    public MediaClipTrim() {
    }

    protected MediaClipTrim(Parcel in) {
        startTime = in.readInt();
        endTime = in.readInt();
        duration = in.readInt();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(duration);
        dest.writeParcelable(bitmap, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaClipTrim> CREATOR = new Creator<MediaClipTrim>() {
        @Override
        public MediaClipTrim createFromParcel(Parcel in) {
            return new MediaClipTrim(in);
        }

        @Override
        public MediaClipTrim[] newArray(int size) {
            return new MediaClipTrim[size];
        }
    };
}
