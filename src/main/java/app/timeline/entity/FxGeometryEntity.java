/*
 * Plain holder of a layer's on-screen placement: its position, rotation, visibility and type.
 * Unlike the other entities here, it does not implement Serializable.
 */
package app.timeline.entity;

/**
 * 画中画、字幕
 */
public class FxGeometryEntity {
    public int layerIndex;//编辑界面的位置层
    public int layerId;//资源库id
    public boolean isVisible;
    public int layerType;
    public float posX;
    public float posY;
    public float rotation;
}
