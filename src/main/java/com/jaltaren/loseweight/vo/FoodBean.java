/*
 * A value holder whose six string fields are set once by the constructor and only read through
 * getters. No field is parsed, so values such as colorie stay as the given text.
 */
package com.jaltaren.loseweight.vo;

/**
 * 食物库/运动库中的一项
 */
public class FoodBean {

	private String id;
	private String img;
	private String title;
	private String colorie;
	private String cid;
	private String pid;

	public FoodBean(String id, String img, String title, String colorie,
			String cid, String pid) {
		super();
		this.id = id;
		this.img = img;
		this.title = title;
		this.colorie = colorie;
		this.cid = cid;
		this.pid = pid;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getColorie() {
		return colorie;
	}

	public String getCid() {
		return cid;
	}

	public String getPid() {
		return pid;
	}

}
