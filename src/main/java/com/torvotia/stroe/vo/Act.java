/*
 * Holds one activity record as a plain bean: an int id and text fields for title, url, image,
 * type, city, status and creation time. Each field has a getter and setter that store and return
 * the value unchanged.
 */
package com.torvotia.stroe.vo;

public class Act {
	private int id;
	private String title;
	private String url;
	private String img;
	private String type;
	private String city;
	private String status;
	/**
	 * Kept as text; nothing here parses or checks it.
	 */
	private String create_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
