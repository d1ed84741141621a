package com.torvotia.stroe.updatea;

/**
 * The server's update description (xml tags version, url, description, flag; flag "Y" = the
 * update is mandatory).
 */
public class UpdataInfo {
	private int version;
	private String url = "";
	private String description = "";
	private String flag = "";

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
