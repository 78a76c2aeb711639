/*
 * Represents ad markup keyed by an event id. parse turns a JSON string into an event id and a list
 * of impression strings, and returns null when the input is malformed or empty. Equality and
 * hashing use only the event id.
 */
package app.ads;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import app.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AdMarkupEvent extends AdMarkup {

  public final String eventId;

  public AdMarkupEvent(String eventId, String[] impressions) {
    this.eventId = eventId;
    this.impressions = impressions;
  }

  /**
   * Returns null when Gson rejects the syntax or yields no object, as for an empty string.
   * Otherwise it always builds an instance, with a null event id if event_id is absent.
   */
  public static AdMarkupEvent parse(String adMarkup) {
    JsonObject base;
    try {
      base = new GsonBuilder().create().fromJson(adMarkup, JsonObject.class);
    } catch (JsonSyntaxException ignore) {
      return null;
    }
    if (base == null) {
      return null;
    }
    // Stays null unless impression holds an array, so the constructor stores null, not the base
    // class's empty array, when impression is missing or not an array.
    List<String> impressions = null;
    if (Utils.hasJsonValue(base, "impression")) {
      final JsonElement imprArr = base.get("impression");
      if (imprArr.isJsonArray()) {
        impressions = new ArrayList<>();
        for (JsonElement item : imprArr.getAsJsonArray()) {
          impressions.add(item.getAsString());
        }
      }
    }
    return new AdMarkupEvent(Utils.getJsonString(base, "event_id", null),
        impressions != null ? impressions.toArray(new String[0]) : null);
  }

  @Override
  public int getType() {
    // Type 1 tells event markup apart from the placement markup, which returns 2.
    return 1;
  }

  @Override
  public String getEventId() {
    return eventId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    AdMarkupEvent that = (AdMarkupEvent) o;

    // Impressions are ignored, so two instances with the same event id are equal even when their
    // impressions differ; two null ids also compare equal.
    return eventId != null ? eventId.equals(that.eventId) : that.eventId == null;
  }

  @Override
  public int hashCode() {
    return eventId != null ? eventId.hashCode() : 0;
  }

  @Override
  public String toString() {
    return "    AdMarkup {" +
      "eventId='" + eventId + '\'' +
      ", impression=" + Arrays.toString(impressions) +
      '}';
  }
}
