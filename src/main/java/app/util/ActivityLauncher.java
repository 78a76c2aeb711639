package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.security.MessageDigest;

import voice.VoiceChangeConfig;

/**
 * Small static helpers the screens share: starting a screen with a bundle (optionally for a
 * result), handing an export result back to the app that called the editor, MD5 digests and the
 * voice-change parameter lookup.
 */
public class ActivityLauncher {

    /** Extras of the result handed back to the app that called the editor. */
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_MSG = "msg";

    /** The last result handed back to the calling app; cleared once the launch is finished. */
    public static Intent pendingResult;

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        startActivity(context, cls, bundle, -1);
    }

    /**
     * Starts cls with the bundle as extras. From an activity and with a request code of 0 or more
     * it is started for a result; from any other context it runs in a new task.
     */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Hands the export result to the app that started this screen: code 1 is success (RESULT_OK),
     * any other code is a failure and travels in the extras with its message.
     */
    public static void sendResult(Activity activity, String path, int code, String msg) {
        Intent data = new Intent();
        data.putExtra(EXTRA_PATH, path);
        data.putExtra(EXTRA_CODE, code);
        data.putExtra(EXTRA_MSG, msg);
        pendingResult = data;
        if (activity != null) {
            activity.setResult(code == 1 ? Activity.RESULT_OK : Activity.RESULT_FIRST_USER, data);
        }
    }

    /** The calling app hid (moved away) the exported video at path. */
    public static void notifyHidden(Activity activity, String path) {
        sendResult(activity, path, 1, "video hidden");
    }

    /** Ends a launch made for a calling app: the handed-back result is no longer pending. */
    public static void finishLaunch(Context context) {
        pendingResult = null;
    }

    /** MD5 of the text in the given charset, as 32 lower-case hex digits. */
    public static String encode(String content, String charsetName) {
        if (content == null) {
            return null;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(charsetName == null ? content.getBytes() : content.getBytes(charsetName));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                int value = b & 255;
                if (value < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(value));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** One column of the voice-change table for the voice with this id (see VoiceChangeConfig). */
    public static String getVoiceParam(int voiceId, int column) {
        return String.valueOf(VoiceChangeConfig.getValue(voiceId, column));
    }

    public static Object calculate(int voiceId, int column) {
        return VoiceChangeConfig.getValue(voiceId, column);
    }
}
