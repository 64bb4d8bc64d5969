/*
 * Holds one day's breakfast, lunch and dinner texts, set once in the constructor and only read
 * back through getters.
 */
package com.jaltaren.loseweight.vo;

/**
 * 一日食谱：早餐、午餐、晚餐
 */
public class BillBean {

	private String breakfast;
	private String lunch;
	private String dinner;

	public BillBean(String id, String img, String breakfast, String lunch,
			String dinner, String week) {
		super();
		this.breakfast = breakfast;
		this.lunch = lunch;
		this.dinner = dinner;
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
