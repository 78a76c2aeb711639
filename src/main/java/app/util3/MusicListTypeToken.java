/*
 * Gson type token for ExportCrashEntity; the constructor argument is ignored.
 */
package app.util3;

import com.google.gson.reflect.TypeToken;

import app.timeline.entity.ExportCrashEntity;

public class MusicListTypeToken extends TypeToken<ExportCrashEntity> {

    public MusicListTypeToken(ExportCrashUtil owner) {
    }
}
