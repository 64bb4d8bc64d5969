package com.jaltaren.loseweight.vo;

/**
 * 一日食谱：早餐、午餐、晚餐
 */
public class BillBean {

	private String id;
	private String img;
	private String breakfast;
	private String lunch;
	private String dinner;
	private String week;

	public BillBean(String id, String img, String breakfast, String lunch,
			String dinner, String week) {
		super();
		this.id = id;
		this.img = img;
		this.breakfast = breakfast;
		this.lunch = lunch;
		this.dinner = dinner;
		this.week = week;
	}

	public String getBreakfast() {
		return breakfast;
	}

	public String getLunch() {
		return lunch;
	}

	public String getDinner() {
		return dinner;
	}

}
