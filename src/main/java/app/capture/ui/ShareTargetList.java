/*
 * Binds a share activity to its resolved target list and records which kind of activity it is, so
 * ShareTargetDialog knows how to cast the context.
 */
package app.capture.ui;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.activity.ShareResultActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareTargetList implements ShareTargetProvider {
	
	public Context context;

	public final int type;
	//0：shareactivity 1：shareresultactivity
	public ArrayList<ResolveInfo> resolveInfos;

	public ShareTargetList(ShareResultActivity context, List resolveInfos) {
		this.type = 1;
		this.context = context;
		// The list is stored as it is, not copied, and must be an ArrayList at runtime or the cast
		// throws.
		this.resolveInfos = (ArrayList<ResolveInfo>) resolveInfos;
	}
	public ShareTargetList(ShareActivity context, List resolveInfos) {
		this.type = 0;
		this.context = context;
		this.resolveInfos = (ArrayList<ResolveInfo>) resolveInfos;
	}

}
