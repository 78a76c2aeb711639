/*
 * Plain holder pairing an ad placement with its network name and priority.
 */
package app.ad.frequency;

public class AdInfo {

    public String placement;
    public int priority;

    public String network;

}
