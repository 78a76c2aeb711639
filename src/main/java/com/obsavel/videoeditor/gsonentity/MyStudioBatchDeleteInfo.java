package com.obsavel.videoeditor.gsonentity;

/**
 * What My Studio's batch delete has selected, posted with event 24: which list it is in (0 the
 * exported videos, 1 the drafts) and how many items are selected.
 */
public class MyStudioBatchDeleteInfo {
    private int type;
    private int size;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
