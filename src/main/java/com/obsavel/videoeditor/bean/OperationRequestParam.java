package com.obsavel.videoeditor.bean;

/**
 * Request body of /materialOperationClient/getOperationPageMaterialData.htm: the common list
 * request fields plus the operation page asked for.
 */
public class OperationRequestParam extends ThemeRequestParam {
    private int materialOperationId;

    public void setMaterialOperationId(int materialOperationId) {
        this.materialOperationId = materialOperationId;
    }
}
