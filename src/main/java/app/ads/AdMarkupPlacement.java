/*
 * Holds ad markup tied to a placement. The constructor keeps the first entry of the root's ads
 * array as a JSON string, along with its placement reference id. toAdObject parses that string
 * again on every call, so each getEventId call builds a fresh AdObject.
 */
package app.ads;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.ads.model.AdObject;

public class AdMarkupPlacement extends AdMarkup {

  public final String placementReferenceId;
  public final String json;

  /**
   * Requires root to have a non-empty ads array whose first element is an object with a
   * placement_reference_id; otherwise the Gson accessors fail here.
   */
  public AdMarkupPlacement(JsonObject root, String[] impressions) {
    this.impressions = impressions;
    final JsonElement adResponseElem = root.getAsJsonArray("ads").get(0);
    placementReferenceId = adResponseElem.getAsJsonObject().get("placement_reference_id").getAsString();
    json = adResponseElem.getAsJsonObject().toString();
  }

  @Override
  public int getType() {
    return 2;
  }

  @Override
  public String getEventId() {
    return toAdObject().getEventId();
  }

  /**
   * Each call returns a new AdObject that carries the stored placement id and is flagged as built
   * from markup.
   */
  public AdObject toAdObject() {
    JsonObject ad = JsonParser.parseString(json).getAsJsonObject();
    AdObject adObj = new AdObject(ad);
    adObj.placementId = placementReferenceId;
    adObj.fromMarkup = true;
    return adObj;
  }
}
