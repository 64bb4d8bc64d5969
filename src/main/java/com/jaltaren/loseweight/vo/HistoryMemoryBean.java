/*
 * Five string fields, set once in the constructor in the order date, time, distance, kaluli,
 * number, and only read back. Nothing is parsed, so every value stays text.
 */
package com.jaltaren.loseweight.vo;

/**
 * 运动历史记录的一行，字段顺序与数据表列顺序相同
 */
public class HistoryMemoryBean {

	private String date;
	private String time;
	private String distance;
	private String kaluli;
	private String number;

	public HistoryMemoryBean(String date, String time, String distance,
			String kaluli, String number) {
		super();
		this.date = date;
		this.time = time;
		this.distance = distance;
		this.kaluli = kaluli;
		this.number = number;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getDistance() {
		return distance;
	}

	public String getKaluli() {
		return kaluli;
	}

	public String getNumber() {
		return number;
	}

}
