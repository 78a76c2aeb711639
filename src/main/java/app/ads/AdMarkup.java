/*
 * Serializable base for ad markup, holding an impressions array that starts empty, with abstract
 * type and event id.
 */
package app.ads;

import java.io.Serializable;

public abstract class AdMarkup implements Serializable {

  public String[] impressions = new String[0];

  public abstract int getType();

  public abstract String getEventId();

}
