package com.obsavel.VsCommunity.Api;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * The signed-in community user's session values, kept in the community preference file.
 */
public class VscUserinfoSession {
    /** The request id of the current login; "" on logout. */
    public static void setLoginRequestId(String requestId) {
        Context context = VideoEditorApplication.getInstance();
        if (context != null) {
            VsCommunityKeySharedPreferences.put(context, VsCommunityKeySharedPreferences.VsCommunityKey_LoginID, requestId);
        }
    }
}
