/*
 * Static helpers with no state of their own: ad configuration from a Bundle, Gson field reads with
 * defaults, bitmap fitting, cache directory selection, sound effect metadata lookup, string
 * encoding, rounding and easing. The getJson* readers all go through hasJsonValue, so a missing,
 * null or non-object input gives the default instead of an exception. getDiskCacheDir tries the
 * external app cache, then the context cache, then a path built from the package name, and
 * getExternalStorage creates the external folder on demand. getInfo is the single table behind
 * getInfoInt and getInfoString.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milelia.screenrecorder.capture.R;
import com.vungle.warren.AdConfig;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

import app.audio.FileManager;
import app.image.Logger;
import app.util.ActivityLauncher;

public class Utils {
    /**
     * The flag z is the muted default. When a bundle is given, its "startMuted" entry overrides z,
     * and ordinal and orientation are read with defaults 0 and 2. A null bundle leaves only the
     * muted flag set.
     */
    public static AdConfig createAdConfig(Bundle bundle, boolean z) {
        AdConfig adConfig = new AdConfig();
        adConfig.setMuted(z);
        if (bundle != null) {
            adConfig.setMuted(bundle.getBoolean("startMuted", z));
            adConfig.setOrdinal(bundle.getInt("ordinalViewCount", 0));
            adConfig.setAdOrientation(bundle.getInt("adOrientation", 2));
        }
        return adConfig;
    }

    // Pads content with string on the left (i == 1) or right (i == 2) until it reaches length.
    public static String padString(String content, int length, int i, String string) {
        StringBuffer sb;
        int length2 = content.length();
        // Each pass adds the whole padding string, so the result can pass length: padding "7" to 4
        // with "00" on the left gives "007" and then "00007".
        while (length2 < length) {
            sb = new StringBuffer();
            if (1 == i) {
                sb.append(string);
                sb.append(content);
            } else if (2 == i) {
                sb.append(content);
                sb.append(string);
            }
            content = sb.toString();
            length2 = content.length();
        }
        return content;
    }

    /**
     * Returns the member as a boolean when hasJsonValue finds it present and non-null, otherwise
     * defaultValue; converting a present member is left to Gson's getAsBoolean.
     */
    public static boolean getJsonBoolean(JsonElement jsonElement, String fieldName, boolean defaultValue) {
        if (hasJsonValue(jsonElement, fieldName)) {
            return jsonElement.getAsJsonObject().get(fieldName).getAsBoolean();
        }
        return defaultValue;
    }

    public static int getJsonInt(JsonElement jsonElement, String fieldName, int defaultValue) {
        if (hasJsonValue(jsonElement, fieldName)) {
            return jsonElement.getAsJsonObject().get(fieldName).getAsInt();
        }
        return defaultValue;
    }

    /**
     * Unlike the other readers there is no default: a missing or JSON-null member gives null.
     */
    public static JsonObject getJsonObject(JsonElement jsonElement, String fieldName) {
        if (hasJsonValue(jsonElement, fieldName)) {
            return jsonElement.getAsJsonObject().get(fieldName).getAsJsonObject();
        }
        return null;
    }

    public static String getJsonString(JsonElement jsonElement, String fieldName, String defaultValue) {
        if (hasJsonValue(jsonElement, fieldName)) {
            return jsonElement.getAsJsonObject().get(fieldName).getAsString();
        }
        return defaultValue;
    }

    /**
     * Uses the view's current size, and a view that has not been laid out yet reports 0x0.
     */
    public static Rect getFitRect(Bitmap bitmap, View view) {
        return computeFitRect(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
    }

    // Scales the source size to fit inside the target size and centres it.
    public static Rect computeFitRect(int width1, int height1, int width2, int height2) {
        double smallerWidth;
        double largerWidth;
        double smallerHeight;
        double largerHeight;
        double left1;
        double left2;
        int top1;
        int top2;

        if (width2 < width1) {
            smallerWidth = width2;
            largerWidth = width1;
        } else {
            smallerWidth = width1;
            largerWidth = width2;
        }

        // Each ratio is target over source. The smaller ratio decides which side fills the target,
        // so the fitted size keeps the source aspect ratio.
        double scaleWidth = ((double) width2) / width1;

        if (height2 < height1) {
            smallerHeight = height2;
            largerHeight = height1;
        } else {
            smallerHeight = height1;
            largerHeight = height2;
        }

        double scaleHeight = ((double) height2) / height1;

        // When both source sides are zero and the target is positive, both ratios are infinite and
        // the source size is kept as it is.
        if (!(scaleWidth == Double.POSITIVE_INFINITY && scaleHeight == Double.POSITIVE_INFINITY)) {
            // Here left1 and left2 hold the fitted width and height. Example: fitting a 200x100
            // source into a 100x100 target gives ratios 0.5 and 1.0, so the width is 100 and the
            // height is 100*100/200 = 50.
            if (scaleWidth <= scaleHeight) {
                left1 = width2;
                left2 = height1 * left1 / width1;
            } else {
                left2 = height2;
                left1 = width1 * left2 / height1;
            }
        } else {
            left1 = width1;
            left2 = height1;
        }

        // top1 and top2 are the left and top offsets that centre the fitted size. In the example
        // the width matches, so top1 = 0 and top2 = round((100-50)/2) = 25.
        if (left1 == width2) {
            top1 = 0;
            top2 = (int) Math.round((height2 - left2) / 2.0d);
        } else {
            if (left2 == ((double) height2)) {
                top1 = (int) Math.round((width2 - left1) / 2.0d);
                top2 = 0;
            } else {
                top1 = (int) Math.round((width2 - left1) / 2.0d);
                top2 = (int) Math.round((height2 - left2) / 2.0d);
            }
        }

        // Right and bottom add the rounded-up fitted size to the offsets, giving Rect(0, 25, 100,
        // 75) for the example.
        return new Rect(top1, top2, ((int) Math.ceil(left1)) + top1, ((int) Math.ceil(left2)) + top2);
    }

    public static File getDiskCacheDir(Context context1, boolean useExternalStorage) {
        File externalStorage;
        String externalStorageState;
        File cacheDir;
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            externalStorageState = "";
        }
        // External storage is used only when the caller asks for it, the state is "mounted" and
        // write permission is granted; a null from getExternalStorage falls through to
        // getCacheDir.
        if (useExternalStorage && "mounted".equals(externalStorageState) && hasWriteExternalStoragePermission(context1)) {
            externalStorage = getExternalStorage(context1);
        } else {
            externalStorage = null;
        }
        cacheDir = externalStorage;
        if (cacheDir == null) {
            cacheDir = context1.getCacheDir();
        }
        // Last resort when getCacheDir gives null. The built path is logged at level 5, and this
        // method does not create the directory.
        if (cacheDir == null) {
            String str = "/cache/";
            String cacheDirPath = PackageNameUtils.appendPackageName(context1, new StringBuilder("/data/data/"), str);
            Logger.write(5, null, "Can't define system cache directory! '%s' will be used.", cacheDirPath);
            cacheDir = new File(cacheDirPath);
        }
        return cacheDir;
    }

    private static boolean hasWriteExternalStoragePermission(Context context) {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    // Returns Android/data/<package>/cache on external storage, or null if it can't be created.
    private static File getExternalStorage(Context context) {
        File externalStorageDir;
        File mediaStorageDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File packageMediaDir = new File(new File(mediaStorageDir, context.getPackageName()), "cache");
        // Only a newly created directory gets a .nomedia marker, which tells the Android media
        // scanner to skip it; an existing directory is returned unchanged. A failed marker is only
        // logged, but a failed mkdirs returns null so the caller falls back.
        if (!packageMediaDir.exists()) {
            if (packageMediaDir.mkdirs()) {
                try {
                    new File(packageMediaDir, ".nomedia").createNewFile();
                } catch (IOException e) {
                    Logger.write(4, null, "Can't create \".nomedia\" file in application external cache directory");
                }
            } else {
                Logger.write(5, null, "Unable to create external cache directory");
                packageMediaDir = null;
            }
        }

        externalStorageDir = packageMediaDir;
        return externalStorageDir;
    }

    public static String getTimeDecimal(float value) {
        // Gives one fractional digit with DecimalFormat's default half-even rounding and the
        // locale's separator, e.g. 2.46f gives "2.5".
        return new DecimalFormat("0.0").format(value);
    }

    public static Integer getInfoInt(int i, int fx_data_type) {
        // Parses getInfo's value as text, so it suits only fields whose values are numeric (0, 1,
        // 2, 5, 8, or unmatched cases giving "0"). The string values of fields 3, 4 and 6 make
        // Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(getInfo(i, fx_data_type).toString());
    }

    /**
     * i picks the effect (-1 and 0 both mean none, 1000001 bubble, 1000002 thunder) and
     * fx_data_type picks the field. Field 0 is the effect's index, 1 a drawable, 2 a string
     * resource, 3 and 4 event names, 6 its material folder, and 5 and 8 are zero. Any unmatched
     * effect or field gives the string "0".
     */
    public static Object getInfo(int i, int fx_data_type) {
        Object obj = "0";

        switch (i) {
            case -1:
            case 0:
                switch (fx_data_type) {
                    case 0:
                        return 0;
                    case 1:
                        return R.drawable.ic_theme_none;
                    case 2:
                        return R.string.editor_fx_type_none;
                    case 3:
                        return "CLICK_3DFXSOUND_NONE";
                    case 4:
                        return "OUTPUT_3DFXSOUND_NONE";
                    case 5:
                        return 0;
                    case 6:
                        return "";
                    case 8:
                        return 0;
                    default:
                        break;
                }
                return obj;
            case 1000001:
                switch (fx_data_type) {
                    case 0:
                        return 1;
                    case 1:
                        return R.drawable.fx_sound_bubble;
                    case 2:
                        return R.string.fx_effect_3d_type_bubble;
                    case 3:
                        return "CLICK_3DFXSOUND_BUBBLE";
                    case 4:
                        return "OUTPUT_3DFXSOUND_BUBBLE";
                    case 5:
                        return 0;
                    case 6:
                        // The folder is the fx sound directory followed by the effect id and
                        // "material/", e.g. "1000001material/" after the directory.
                        return FileManager.getFxSoundDir() + i + "material/";
                    case 8:
                        return 0;
                    default:
                        break;
                }
                return obj;
            case 1000002:
                switch (fx_data_type) {
                    case 0:
                        return 2;
                    case 1:
                        return R.drawable.fx_sound_thunder;
                    case 2:
                        return R.string.fx_effect_3d_type_thunder;
                    case 3:
                        return "CLICK_3DFXSOUND_THUNDER";
                    case 4:
                        return "OUTPUT_3DFXSOUND_THUNDER";
                    case 5:
                        return 0;
                    case 6:
                        return FileManager.getFxSoundDir() + i + "material/";
                    case 8:
                        return 0;
                    default:
                        break;
                }
                return obj;
            default:
                return obj;
        }
    }

    /**
     * The second argument sets the minimum fraction digits, and at most two integer digits are
     * kept. A "-" is prefixed whenever the text has none, so positive input comes out negative:
     * 0.125 with 1 gives "-12.5%" in an English locale, and 1.5 gives "-50.0%".
     */
    public static String formatPercent(double pattern, int maxIntegerDigits) {
        NumberFormat instance = NumberFormat.getPercentInstance();
        instance.setMaximumIntegerDigits(2);
        instance.setMinimumFractionDigits(maxIntegerDigits);
        String numberFormat = instance.format(pattern);
        if (!numberFormat.contains("-")) {
            numberFormat = StringUtils.concat("-", numberFormat);
        }
        return numberFormat;
    }

    public static String getInfoString(int i, int fx_data_type) {
        return getInfo(i, fx_data_type).toString();
    }

    public static ExecutorService createExecutor(int threadNumber) {
        // 1 gives a cached pool, 2 a fixed pool and 3 a scheduled pool sized to the processor
        // count, 4 and 5 single-thread plain or scheduled executors. Any other value returns null.
        switch (threadNumber) {
            case 1:
                return Executors.newCachedThreadPool();
            case 2:
                return Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 1);
            case 3:
                return Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 1);
            case 4:
                return Executors.newSingleThreadExecutor();
            case 5:
                return Executors.newSingleThreadScheduledExecutor();
            default:
                return null;
        }
    }

    public static boolean hasJsonValue(JsonElement context, String label) {
        // True only for a JSON object whose member label exists and is not JSON null; null,
        // JsonNull, arrays and primitives all give false.
        if (context == null || context.isJsonNull() || !context.isJsonObject()) {
            return false;
        }
        JsonObject asJsonObject = context.getAsJsonObject();
        return (!asJsonObject.has(label) || asJsonObject.get(label) == null || asJsonObject.get(label).isJsonNull()) ? false : true;
    }

    public static boolean isInteger(String content) {
        if (content == null || content.equals("")) {
            return false;
        }
        // Digits are optional after the sign, so "-" alone returns true, as do "12" and "-12";
        // "1.5" and "+3" return false.
        return content.matches("^-?\\d*$");
    }

    public static boolean isWordString(String key) {
        // Matches one or more ASCII letters, digits or underscores and nothing else, so an empty
        // key returns false.
        return Pattern.compile("^([a-z]|[A-Z]|[0-9]|_)+$").matcher(key).matches();
    }

    // Encodes content with the selected option, then pads with "X" or trims the result to 24 characters.
    public static String encodeString(String content, int keySizeOption, String encodingName) {
        MessageDigest instance = null;
        Mac instance2 = null;
        byte[] toByteArray = null;
        String replace;
        // Option 1 uses ActivityLauncher.encode, 2 a SHA hex digest, 3 Base64 without line wraps
        // (flag 2 is NO_WRAP) and 4 an HMAC-SHA256 hex string. Any other option gives an empty
        // result that becomes 24 "X" characters.
        switch (keySizeOption) {
            case 1:
                replace = ActivityLauncher.encode(content, encodingName);
                break;
            case 2:
                try {
                    instance = MessageDigest.getInstance("SHA");
                    instance.reset();
                    instance.update(content.getBytes(encodingName));
                } catch (NoSuchAlgorithmException e) {
                    System.out.println("NoSuchAlgorithmException caught!");
                    // A missing SHA algorithm ends the whole process instead of returning.
                    System.exit(-1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                byte[] digest = instance.digest();
                StringBuffer stringBuffer = new StringBuffer();
                // Each byte becomes two lowercase hex digits, with a 0 added when toHexString
                // gives only one, so a 20-byte SHA-1 digest yields 40 characters.
                for (byte b : digest) {
                    if (Integer.toHexString(b & 255).length() == 1) {
                        stringBuffer.append("0");
                        stringBuffer.append(Integer.toHexString(b & 255));
                    } else {
                        stringBuffer.append(Integer.toHexString(b & 255));
                    }
                }
                replace = stringBuffer.toString();
                break;
            case 3:
                try {
                    replace = new String(Base64.encode(content.getBytes(encodingName), 2), encodingName);
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                    replace = "";
                }
                break;
            case 4:
                try {
                    instance2 = Mac.getInstance("HMACSHA256");
                    byte[] encodeBytes = "111111".getBytes(encodingName);
                    toByteArray = content.getBytes(encodingName);
                    instance2.init(new SecretKeySpec(encodeBytes, "HMACSHA256"));
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                byte[] doFinal = instance2.doFinal(toByteArray);
                byte[] encode = new Hex().encode(doFinal);
                replace = new String(encode);
                break;
            default:
                replace = "";
                break;
        }

        // Short results are padded, and long ones keep their first and last 12 characters. Base64
        // of "abc" is "YWJj", padded with 20 "X"; a 40-character SHA string keeps characters 0-11
        // and 28-39.
        int length1 = replace.length();
        if (24 > length1) {
            for (int i = length1; i < 24; i++) {
                replace = StringUtils.concat(replace, "X");
            }
        } else if (24 < length1) {
            replace = replace.substring(0, 12) + replace.substring(length1 - 12);
        }
        return replace;
    }

    public static double roundDouble(double num, int numAfterDot, int roundType) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 with scale 2 and
        // BigDecimal.ROUND_HALF_UP gives 2.67, because the stored value is just below 2.675.
        // roundType is one of BigDecimal's ROUND_* constants.
        return new BigDecimal(num).setScale(numAfterDot, roundType).doubleValue();
    }

    public static float roundFloat(float num, int numAfterDot, int roundType) {
        // The float is widened to double first, so the same exact-binary effect applies.
        return new BigDecimal(num).setScale(numAfterDot, roundType).floatValue();
    }

    /**
     * Cubic ease where endPos is the total change, not the final position. Progress 0 returns
     * startPos, half the duration returns startPos + endPos/2, and the full duration returns
     * startPos + endPos.
     */
    public static float easeInOutCubic(float progress, float startPos, float endPos, float duration) {
        progress /= duration / 2.0f;
        if (progress < 1.0f) {
            return (endPos / 2.0f) * progress * progress * progress + startPos;
        }
        // The second half mirrors the first around the midpoint by shifting progress into -1..0.
        progress -= 2.0f;
        return (endPos / 2.0f) * ((progress * progress * progress) + 2.0f) + startPos;
    }
}
