/*
 * Turns a list of album entries into list rows, each showing a thumbnail, a name label and a count
 * label. The adapter methods all read the shared items list, which callers set and which may be
 * null, in which case no rows are shown. getView reuses row views through a ViewHolder kept as the
 * view tag and then binds the entry: media albums get a Glide-loaded cover and their image count,
 * while entries marked with -1 show a drawable resource and a text instead.
 */
package app.material2;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.ImageDetailInfo;
import com.obsavel.videoeditor.view.CustomImageView;

import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;

import analytics3.DebugLog;
import app.capture.ui.ImageAlbum;
import app.imageloader2.ImageLoader;

public class EditListAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Filled by callers through this public field; getCount reports 0 while it is null.
     */
    public List<ImageAlbum> items;
    public ImageLoader manager;

    /**
     * Holds the row's child views so a recycled row can be rebound without looking them up again.
     */
    public class ViewHolder {
        public CustomImageView image;
        public TextView count;
        public TextView label;


        public ViewHolder() {
        }
    }

    public EditListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.manager = ImageLoader.getInstance(context);
    }

    public int getCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ImageAlbum bitmapInfo;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.adapter_edit_list_item, null);
            LinearLayout content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            holder.image = (CustomImageView) convertView.findViewById(R.id.adapter_edit_image);
            holder.label = (TextView) convertView.findViewById(R.id.adapter_edit_label);
            holder.count = (TextView) convertView.findViewById(R.id.adapter_edit_label_count);
            // Storing the holder as the tag is what lets the else branch below recover it from a
            // recycled view.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding happens only for an in-range position with a non-null entry.
        if (this.items != null && this.items.size() > position && (bitmapInfo = this.items.get(position)) != null) {
            if (bitmapInfo.bucketName != null) {
                // The "%s" format only passes the trimmed name through, so "  Camera " is shown as
                // "Camera".
                holder.label.setText(String.format("%s", new Object[]{bitmapInfo.bucketName.trim()}));
            } else {
                holder.label.setText("");
            }
            // An imageCount of -1 marks an entry whose id is a drawable resource and whose
            // firstPath is the text for the count label.
            if (bitmapInfo.imageCount != -1) {
                int imgCount;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From Android 10 on, thumbnails are loaded through MediaStore content URIs
                    List<ImageDetailInfo> list = bitmapInfo.images;
                    if (list != null && list.size() > 0) {
                        ImageDetailInfo info = bitmapInfo.images.get(0);
                        // Only the first image serves as the cover, and only when its id is
                        // positive.
                        if (info.id > 0) {
                            // The file name decides whether the id is looked up in the video or
                            // the image collection.
                            boolean isVideo = SystemUtility.isSupVideoFormatPont(info.name);
                            try {
                                // For example, id 42 is appended as the path segment "42" to the
                                // external content URI of the chosen collection.
                                Uri linkUri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(info.id)).build() : MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(info.id)).build();
                                ((RequestBuilder) Glide.with(this.context).load(linkUri).placeholder(R.drawable.def_preview)).into(holder.image);
                            } catch (Throwable e) {
                                // When building or loading fails, the error is logged and a fixed
                                // drawable is shown: def_preview for video and empty_photo for
                                // images.
                                DebugLog.log(e);
                                CustomImageView customImageView = holder.image;
                                if (isVideo) {
                                    imgCount = R.drawable.def_preview;
                                } else {
                                    imgCount = R.drawable.empty_photo;
                                }
                                customImageView.setImageResource(imgCount);
                            }
                        }
                    }
                } else {
                    ((RequestBuilder) Glide.with(this.context).load(bitmapInfo.firstPath).placeholder(R.drawable.def_preview)).into(holder.image);
                }
                // The count comes from the size of the images list on every API level, falling
                // back to 0 when that list is null.
                if (bitmapInfo.images == null) {
                    imgCount = 0;
                } else {
                    imgCount = bitmapInfo.images.size();
                }
                holder.count.setText(String.format("%s", new Object[]{Integer.valueOf(imgCount)}));
            } else {
                // In this branch, id is used as a drawable resource id rather than a media id.
                holder.image.setImageResource(bitmapInfo.id);
                holder.count.setText(bitmapInfo.firstPath);
            }
        }
        return convertView;
    }

    public long getItemId(int position) {
        return (long) position;
    }
}
