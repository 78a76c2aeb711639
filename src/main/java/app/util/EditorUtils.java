/*
 * Static helpers for the editor. The largest is a lookup table that maps a subtitle effect id and
 * a selector number to that effect's icon, label, event names, flags or material path. The rest
 * are smaller helpers: geometry that turns interleaved x,y arrays into rectangles and back, audio
 * and media file checks, permission checks that combine the runtime permission with its app op, a
 * launcher badge broadcast, and a launcher for the VIP buy activity. getSubtitleEffectInt and
 * getSubtitleEffectString both go through getSubtitleEffectValue. checkCallerPermission and
 * checkSelfPermission each fill in a pid, uid and package and hand off to
 * checkPermissionWithAppOps. The class keeps no state of its own; logError and startVipBuyActivity
 * read or write static fields of other classes.
 */
package app.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.RectF;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.GoogleVipBuyActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.billing3.BillingRegistry;
import app.export2.UserPrefs;
import app.state.ActivityUtil;
import ads.AdManager;
import androidx.core.app.AppOpsManagerCompat;

import java.util.Objects;

public class EditorUtils {

    /**
     * Logs only while BillingRegistry.enabled is true; otherwise the message is dropped, though
     * the caller has still built the string.
     */
    public static final void logError(String tag, String message) {
        if (BillingRegistry.enabled) {
            Log.e(tag, message);
        }
    }

    /**
     * Goes through the string form, so it only works for selectors that yield numbers. Selectors 3
     * and 4 return text such as "CLICK_3DSUBTITLE_NEWS", and Integer.valueOf then throws
     * NumberFormatException. Example: (800003, 0) gives 3, then "3", then 3. An unknown selector
     * gives "0", then 0.
     */
    public static Integer getSubtitleEffectInt(int effectId, int i) {
        return Integer.valueOf(getSubtitleEffectString(effectId, i));
    }

    /**
     * Uses the value's toString, so Integer results become decimal text. For example, (800012, 5)
     * yields "1" and (800001, 3) yields "CLICK_3DSUBTITLE_MODERN".
     */
    public static String getSubtitleEffectString(int effectId, int i) {
        return getSubtitleEffectValue(effectId, i).toString();
    }

    /**
     * Returns an Integer or a String, chosen by effect id and selector i. Selector 0 is the
     * effect's ordinal, 1 a drawable resource id, 2 a string resource id, 3 and 4 event name
     * strings, and 5 a 0/1 flag. Selector 6 is whatever MessageFormatter.buildMessage produces
     * from the id and "material/". Selector 8 is always 0. Any other selector, including 7 and
     * negatives, keeps the initial String "0".
     */
    public static Object getSubtitleEffectValue(int effectId, int i) {
        Object obj = "0";
        // Ids 0 and -1 share the "none" entry handled by the else-if chain after the switch.
        if (effectId != 0 && effectId != -1) {
            // An id outside 800001 to 800023 matches no case and falls through with obj still "0",
            // whatever the selector.
            switch (effectId) {
                // Every case below has this same layout; only the resources, the event strings,
                // the selector 0 ordinal and the selector 5 flag differ.
                case 800001:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_modern);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_modern);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_MODERN";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_MODERN";
                        } else if (i == 5) {
                            // Selector 5 is 0 for ids 800001 through 800011 and 1 from 800012
                            // onward.
                            obj = 0;
                        } else if (i == 6) {
                            // The material path is built fresh for each call from the effect id
                            // and the "material/" prefix.
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        // The ordinal for 800001 is 1, and each following case adds one, so
                        // selector 0 always equals effectId minus 800000. For example, 800017
                        // gives 17.
                        obj = 1;
                    }
                    break;
                // Same layout as 800001; ordinal 2, flag 0.
                case 800002:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_modern_white);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_modern_white);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_MODERN_WHITE";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_MODERN_WHITE";
                        } else if (i == 5) {
                            obj = 0;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 2;
                    }
                    break;
                case 800003:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_news);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_news);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_NEWS";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_NEWS";
                        } else if (i == 5) {
                            obj = 0;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 3;
                    }
                    break;
                case 800004:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_fade_out);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_fade_out);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_FADE_OUT";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_FADE_OUT";
                        } else if (i == 5) {
                            obj = 0;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 4;
                    }
                    break;
                // Same layout; ordinal 5, flag 0.
                case 800005:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_jump_in);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_jump_in);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_JUMP_IN";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_JUMP_IN";
                        } else if (i == 5) {
                            obj = 0;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 5;
                    }
                    break;
                case 800006:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_pop_up);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_pop_up);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_POP_UP";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_POP_UP";
                        } else if (i == 5) {
                            obj = 0;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 6;
                    }
                    break;
                case 800007:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_roll_in);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_roll_in);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_ROLL_IN";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_ROLL_IN";
                        } else if (i == 5) {
                            obj = 0;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 7;
                    }
                    break;
                case 800008:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_kick_back);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_kick_back);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_KICK_BACK";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_KICK_BACK";
                        } else if (i == 5) {
                            obj = 0;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 8;
                    }
                    break;
                case 800009:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_roll_up);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_roll_up);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_ROLL_UP";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_ROLL_UP";
                        } else if (i == 5) {
                            obj = 0;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 9;
                    }
                    break;
                // Same layout; ordinal 10, flag 0.
                case 800010:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_roll_left);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_roll_left);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_ROLL_LEFT";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_ROLL_LEFT";
                        } else if (i == 5) {
                            obj = 0;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 10;
                    }
                    break;
                // Last id whose selector 5 flag is 0.
                case 800011:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_crack);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_crack);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_CRACK";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_CRACK";
                        } else if (i == 5) {
                            obj = 0;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 11;
                    }
                    break;
                // First id whose selector 5 flag is 1; every later case keeps that value.
                case 800012:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_sunshine);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_sunshine);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_SUNSHINE";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_SUNSHINE";
                        } else if (i == 5) {
                            // Flag 1 here, unlike the 0 returned by 800001 through 800011.
                            obj = 1;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 12;
                    }
                    break;
                // Same layout; ordinal 13, flag 1.
                case 800013:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_darkclouds);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_darkclouds);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_DARKCLOUDS";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_DARKCLOUDS";
                        } else if (i == 5) {
                            obj = 1;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 13;
                    }
                    break;
                case 800014:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_drop);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_drop);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_DROP";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_DROP";
                        } else if (i == 5) {
                            obj = 1;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 14;
                    }
                    break;
                case 800015:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_love);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_love);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_LOVE";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_LOVE";
                        } else if (i == 5) {
                            obj = 1;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 15;
                    }
                    break;
                case 800016:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_lamp);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_lamp);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_LAMP";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_LAMP";
                        } else if (i == 5) {
                            obj = 1;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 16;
                    }
                    break;
                case 800017:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_dialog);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_dialog);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_DIALOG";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_DIALOG";
                        } else if (i == 5) {
                            obj = 1;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 17;
                    }
                    break;
                case 800018:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_crow);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_crow);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_CROW";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_CROW";
                        } else if (i == 5) {
                            obj = 1;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 18;
                    }
                    break;
                // Same layout; ordinal 19, flag 1.
                case 800019:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_flame);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_flame);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_FLAME";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_FLAME";
                        } else if (i == 5) {
                            obj = 1;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 19;
                    }
                    break;
                case 800020:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_thunder);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_thunder);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_THUNDER";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_THUNDER";
                        } else if (i == 5) {
                            obj = 1;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 20;
                    }
                    break;
                case 800021:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_fire);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_fire);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_FIRE";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_FIRE";
                        } else if (i == 5) {
                            obj = 1;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 21;
                    }
                    break;
                case 800022:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_lightning);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_lightning);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_LIGHTNING";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_LIGHTNING";
                        } else if (i == 5) {
                            obj = 1;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 22;
                    }
                    break;
                // Highest id in the table; ordinal 23, flag 1.
                case 800023:
                    if (i != 0) {
                        if (i == 1) {
                            obj = Integer.valueOf(R.drawable.subtitle_3d_flash);
                        } else if (i == 2) {
                            obj = Integer.valueOf(R.string.subtitle_effect_3d_type_flash);
                        } else if (i == 3) {
                            obj = "CLICK_3DSUBTITLE_FLASH";
                        } else if (i == 4) {
                            obj = "OUTPUT_3DSUBTITLE_FLASH";
                        } else if (i == 5) {
                            obj = 1;
                        } else if (i == 6) {
                            obj = MessageFormatter.buildMessage(new StringBuilder(), effectId, "material/");
                        } else if (i == 8) {
                            obj = 0;
                        }
                    } else {
                        obj = 23;
                    }
                    break;
            }
        } else if (i == 0) {
            obj = 0;
        } else if (i == 1) {
            obj = Integer.valueOf(R.drawable.ic_theme_none);
        } else if (i == 2) {
            obj = Integer.valueOf(R.string.editor_fx_type_none);
        } else if (i == 3) {
            obj = "CLICK_3DSUBTITLE_NONE";
        } else if (i == 4) {
            obj = "OUTPUT_3DSUBTITLE_NONE";
        } else if (i == 5) {
            obj = 0;
        } else if (i == 6) {
            // The none entry returns an empty material path instead of calling MessageFormatter.
            obj = "";
        } else if (i == 8) {
            obj = 0;
        }
        // Callers needing a String or int convert this through toString, as the two wrappers above
        // do.
        return obj;
    }

    /**
     * TRUE only when all four checks find no unlock: the application-wide VIP flag is off, no
     * purchase is recorded, the stored VIP status is 0 and no subscription is found. Because &&
     * short-circuits, the first check that finds an unlock stops evaluation, and the later lookups
     * are not made.
     */
    public static Boolean shouldShowVipPrompt(Context context) {
        return !VideoEditorApplication.isVipUnlocked() && !ActivityUtil.isPurchased(context) && AppPrefs.getVipStatus(context) == 0 && !ActivityUtil.isSubscribed(context);
    }

    /**
     * Reads the array as interleaved x,y pairs and returns the smallest rectangle holding every
     * point after each coordinate is rounded to one decimal; a trailing unpaired value is ignored.
     * Example: points (1.04, 2.26) and (3.0, 0.5) round to (1.0, 2.3) and (3.0, 0.5), giving left
     * 1.0, top 0.5, right 3.0, bottom 2.3.
     */
    public static RectF getBoundingRect(float[] it) {
        // Starts inverted, with +infinity for left and top and -infinity for right and bottom, so
        // the first point sets all four sides.
        RectF rectF = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        int length = it.length;
        // Starting at 1 and stepping by 2 makes i-1 the x and i the y of one pair. With fewer than
        // two values the loop never runs.
        for (int i = 1; i < length; i += 2) {
            // Math.round of a float returns an int; dividing by 10 leaves one decimal, so 1.04
            // becomes 10.4, then 10, then 1.0.
            float round = ((float) Math.round(it[i - 1] * ((float) 10))) / ((float) 10);
            float round2 = ((float) Math.round(it[i] * ((float) 10))) / ((float) 10);
            if (round < rectF.left) {
                rectF.left = round;
            }
            if (round2 < rectF.top) {
                rectF.top = round2;
            }
            if (round > rectF.right) {
                rectF.right = round;
            }
            if (round2 > rectF.bottom) {
                rectF.bottom = round2;
            }
        }
        // When at least one pair was read, left is already at most right and top at most bottom,
        // so this changes nothing. When none was read, sort swaps the infinite bounds, and the
        // result spans from -infinity to +infinity on both axes instead of staying inverted.
        rectF.sort();
        return rectF;
    }

    /**
     * Corners as interleaved x,y pairs in the order left-top, right-top, right-bottom,
     * left-bottom. This is the same layout getBoundingRect reads.
     */
    public static float[] getRectCorners(RectF rectF) {
        return new float[]{rectF.left, rectF.top, rectF.right, rectF.top, rectF.right, rectF.bottom, rectF.left, rectF.bottom};
    }

    /**
     * Two-element array holding the center x then the center y.
     */
    public static float[] getRectCenter(RectF rectF) {
        return new float[]{rectF.centerX(), rectF.centerY()};
    }

    /**
     * 判断是否是音频文件
     *
     * @param path 文件名
     * @return true表示是音频文件
     */
    public static boolean isAudioFile(String path) {
        // Null paths are rejected before any string work.
        if (path == null) {
            return false;
        }
        // Takes the text from the last dot, dot included, and compares it without regard to case:
        // "song.MP3" is accepted, while "a.mp3.tmp" yields ".tmp" and is rejected. A dot only in a
        // folder, as in "/dir.v2/file", yields ".v2/file", which matches nothing.
        int index = path.lastIndexOf(".");
        if (index > -1) {
            String extension = path.substring(index);
            if (extension.equalsIgnoreCase(".mp3")) {
                return true;
            }
            if (extension.equalsIgnoreCase(".aac")) {
                return true;
            }
            if (extension.equalsIgnoreCase(".3ga")) {
                return true;
            }
            if (extension.equalsIgnoreCase(".m4a")) {
                return true;
            }
            if (extension.equalsIgnoreCase(".3gp")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts a path when Tools.getVideoInfo returns exactly five values, or when its sixth value
     * equals either of the two listed codes. Any exception ends in false. That includes a result
     * shorter than six entries, where reading index 5 throws ArrayIndexOutOfBoundsException, and a
     * null result, which throws NullPointerException.
     */
    public static boolean isValidMaterialPath(String path) {
        if (path == null) {
            return false;
        }
        try {
            int[] mediainfo = Tools.getVideoInfo(path);
            if (mediainfo.length == 5 || mediainfo[5] == 86017 || mediainfo[5] == 86018) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int checkCallerPermission(Context context, String str) {
        String str2;
        // Outside a binder transaction, getCallingPid returns this process's own pid, so local
        // calls take this branch and pass the app's package name.
        if (Binder.getCallingPid() == Process.myPid()) {
            str2 = context.getPackageName();
        } else {
            // For another process the package is left null, so checkPermissionWithAppOps looks it
            // up from the caller's uid.
            str2 = null;
        }
        return checkPermissionWithAppOps(context, str, Binder.getCallingPid(), Binder.getCallingUid(), str2);
    }

    /**
     * Returns 0 when granted and -1 when the runtime permission is denied or the uid has no
     * package. It returns -2 when the permission is held but its app op is not allowed. Parameters
     * are the permission name, the pid, the uid and an optional package name.
     */
    public static int checkPermissionWithAppOps(Context context, String str, int i, int i2, String str2) {
        String str3;
        // -1 is PackageManager.PERMISSION_DENIED; a runtime denial returns here before any app op
        // work.
        if (context.checkPermission(str, i, i2) == -1) {
            return -1;
        }
        // AppOpsManager.permissionToOp exists from API 23. Below that no op is looked up, so the
        // runtime check alone decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            str3 = AppOpsManager.permissionToOp(str);
        } else {
            str3 = null;
        }
        // A permission with no matching app op counts as granted once checkPermission has passed.
        if (str3 == null) {
            return 0;
        }
        if (str2 == null) {
            // Several packages can share one uid; only the first one returned is used for the op
            // check. A null or empty list means -1.
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(i2);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            str2 = packagesForUid[0];
        }
        boolean z = true;
        // z stays true only when the uid is this app's own uid and the package is this app's own
        // package, that is, when the app is checking itself.
        if (Process.myUid() != i2 || !Objects.equals(context.getPackageName(), str2)) {
            z = false;
        }
        if (z) {
            // From Q on, a self check uses checkOpNoThrow and records nothing. It first tests the
            // binder calling uid with the package. Only if that gives 0
            // (AppOpsManager.MODE_ALLOWED) is the uid i2 tested with the context's op package, and
            // that second mode becomes the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AppOpsManager c = context.getSystemService(AppOpsManager.class);
                int a = c.checkOpNoThrow(str3, Binder.getCallingUid(), str2);
                if (a == 0) {
                    a = c.checkOpNoThrow(str3, i2, context.getOpPackageName());
                }
                // From here i2 no longer holds a uid; it holds the op mode that decides the return
                // value.
                i2 = a;
            } else {
                // Before Q, and for any other caller, noteProxyOpNoThrow notes the op on behalf of
                // the package rather than only checking it.
                i2 = AppOpsManagerCompat.noteProxyOpNoThrow(context, str3, str2);
            }
        } else {
            i2 = AppOpsManagerCompat.noteProxyOpNoThrow(context, str3, str2);
        }
        // Only mode 0 (allowed) grants; every other mode maps to -2.
        if (i2 == 0) {
            return 0;
        }
        return -2;
    }

    /**
     * Broadcasts the badge count together with this package name and the class name of its
     * launcher activity. The activity is found by resolving this package's MAIN/LAUNCHER intent.
     */
    public static void updateBadgeCount(Context context, int i) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", i);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        PackageManager packageManager = context.getPackageManager();
        Intent intent2 = new Intent("android.intent.action.MAIN");
        intent2.setPackage(context.getPackageName());
        intent2.addCategory("android.intent.category.LAUNCHER");
        // If no launcher activity also has the default category, the lookup is retried without that filter.
        ResolveInfo resolveActivity = packageManager.resolveActivity(intent2, PackageManager.MATCH_DEFAULT_ONLY);
        // A launcher activity without the default category is missed by MATCH_DEFAULT_ONLY, so the
        // lookup is repeated with no flags.
        if (resolveActivity == null) {
            resolveActivity = packageManager.resolveActivity(intent2, 0);
        }
        // Needs a launcher activity in this package. If both lookups return null, this dereference
        // throws NullPointerException.
        intent.putExtra("badge_count_class_name", resolveActivity.activityInfo.name);
        // The broadcast names no receiver permission, so any receiver registered for the action
        // can receive it.
        context.sendBroadcast(intent);
    }

    public static int checkSelfPermission(Context context, String str) {
        // Passes this process's pid, uid and package, so checkPermissionWithAppOps treats the call
        // as a self check and takes its z branch.
        return checkPermissionWithAppOps(context, str, Process.myPid(), Process.myUid(), context.getPackageName());
    }

    /**
     * Appends the short class name, '{' and the identity hash in hex; for example, an instance of
     * Foo whose identity hash is 255 gives "Foo{ff". Nothing after the opening brace is written
     * here. identityHashCode is used, so an overridden hashCode has no effect.
     */
    public static void appendObjectTag(Object obj, StringBuilder sb) {
        // A null object becomes the literal "null" with no brace or hash.
        if (obj == null) {
            sb.append("null");
            return;
        }
        String simpleName = obj.getClass().getSimpleName();
        // Anonymous classes have an empty simple name, so the text after the last '.' of the full
        // name is used (46 is the char code of '.'). For example, "com.x.Outer$1" becomes
        // "Outer$1".
        if (simpleName.length() <= 0) {
            String name = obj.getClass().getName();
            int lastIndexOf = name.lastIndexOf(46);
            // The test is > 0 rather than >= 0, so a name with no dot, or whose only dot is first,
            // is used whole.
            if (lastIndexOf > 0) {
                simpleName = name.substring(lastIndexOf + 1);
            } else {
                simpleName = name;
            }
        }
        sb.append(simpleName);
        sb.append('{');
        sb.append(Integer.toHexString(System.identityHashCode(obj)));
    }

    /**
     * Launches the VIP buy activity, passing the source string as type_key and the material id i.
     * A null context does nothing.
     */
    public static void startVipBuyActivity(Context context, String str, int i) {
        if (context != null) {
            // Returns without launching when str is anything but "home" and the app is reported in
            // the foreground. Calling equals on the literal means a null str counts as not "home",
            // without throwing.
            if (!"home".equals(str) && app.state.ActivityUtil.isAppInForeground(context)) {
                return;
            }
            // The source string is stored in AdManager.pendingAdState before the launch, and only
            // on this path; an early return leaves the field unchanged.
            AdManager.pendingAdState = str;
            Intent intent = new Intent(context, GoogleVipBuyActivity.class);
            intent.putExtra("type_key", str);
            intent.putExtra("material_id", i);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
