/*
 * Mutable holder for request parameters, made of plain getters and setters over five fields.
 * appVersion starts at a fixed string, while the other strings start null and param_type starts at
 * zero until a setter runs.
 */
package com.obsavel.VsCommunity.entity;

public class BaseRequestParam {
	private String actionId;
	private String requestId;
	private String appVersion = "3.1.8.0";
	private String external;
	private int param_type;

	/**
	 * The no-arg constructor sets nothing beyond the field initializers, so only appVersion has a
	 * non-default value.
	 */
	public BaseRequestParam() {

	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getExternal() {
		return external;
	}

	public void setExternal(String external) {
		this.external = external;
	}

	public int getParam_type() {
		return param_type;
	}

	public void setParam_type(int param_type) {
		this.param_type = param_type;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
}
