package com.obsavel.VsCommunity.entity;

/**
 * What a request thread sends: the action path, the request body (JSON text, encrypted on the
 * way out), which server it goes to (param_type: 0 the app server, 2 the push server, else the
 * zone server) and the HTTP method (0 is POST).
 */
public class VsCommunityRequestParam {
    private String actionID;
    private String dataToString;
    private int param_type;
    private int httpMothod;

    public String getActionID() {
        return actionID;
    }

    public void setActionID(String actionID) {
        this.actionID = actionID;
    }

    public String getDataToString() {
        return dataToString;
    }

    public void setDataToString(String dataToString) {
        this.dataToString = dataToString;
    }

    public int getParam_type() {
        return param_type;
    }

    public void setParam_type(int param_type) {
        this.param_type = param_type;
    }

    public int getHttpMothod() {
        return httpMothod;
    }

    public void setHttpMothod(int httpMothod) {
        this.httpMothod = httpMothod;
    }
}
