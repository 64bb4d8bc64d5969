/*
 * Holds one shop list row of up to two products, all as raw strings, with no parsing of prices or
 * flags. The first product comes in through the constructor. The second is filled field by field
 * through setters, and is2 marks that it is present. All fields are Strings or a boolean, so the
 * whole object can be serialized.
 */
package com.jaltaren.loseweight.vo;

import java.io.Serializable;

/**
 * 商品：一个或一对（列表的一行两件）。不带后缀的字段是第一件，带 2 的字段是第二件，is2 表示第二件是否已填。
 */
public class ProductBean implements Serializable {
	private String num_iid;
	private String title;
	private String pic_url;
	private String now_price;
	private String origin_price;
	private String discount;
	private String start_discount;
	private String is_onsale;
	private String total_love_number;

	/**
	 * The second product's fields start null and change only through their setters.
	 */
	private String num_iid2;
	private String title2;
	private String pic_url2;
	private String now_price2;
	private String origin_price2;
	private String discount2;
	private String start_discount2;
	private String is_onsale2;
	private String total_love_number2;
	/**
	 * Stays false until setIs2 is called. Nothing here ties it to the second product's fields, so
	 * callers set it along with them.
	 */
	private boolean is2 = false;

	/**
	 * Takes the first product's nine values in field order; the second product's fields stay null.
	 */
	public ProductBean(String num_iid, String title, String pic_url, String now_price, String origin_price, String discount, String start_discount, String is_onsale, String total_love_number) {
		super();
		this.num_iid = num_iid;
		this.title = title;
		this.pic_url = pic_url;
		this.now_price = now_price;
		this.origin_price = origin_price;
		this.discount = discount;
		this.start_discount = start_discount;
		this.is_onsale = is_onsale;
		this.total_love_number = total_love_number;
	}

	public String getNum_iid() {
		return num_iid;
	}

	public String getTitle() {
		return title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getNow_price() {
		return now_price;
	}

	public String getOrigin_price() {
		return origin_price;
	}

	public String getDiscount() {
		return discount;
	}

	public String getStart_discount() {
		return start_discount;
	}

	public String getIs_onsale() {
		return is_onsale;
	}

	public String getTotal_love_number() {
		return total_love_number;
	}

	public String getNum_iid2() {
		return num_iid2;
	}

	public void setNum_iid2(String num_iid2) {
		this.num_iid2 = num_iid2;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getPic_url2() {
		return pic_url2;
	}

	public void setPic_url2(String pic_url2) {
		this.pic_url2 = pic_url2;
	}

	public String getNow_price2() {
		return now_price2;
	}

	public void setNow_price2(String now_price2) {
		this.now_price2 = now_price2;
	}

	public String getOrigin_price2() {
		return origin_price2;
	}

	public void setOrigin_price2(String origin_price2) {
		this.origin_price2 = origin_price2;
	}

	public String getDiscount2() {
		return discount2;
	}

	public void setDiscount2(String discount2) {
		this.discount2 = discount2;
	}

	public String getStart_discount2() {
		return start_discount2;
	}

	public void setStart_discount2(String start_discount2) {
		this.start_discount2 = start_discount2;
	}

	public String getIs_onsale2() {
		return is_onsale2;
	}

	public void setIs_onsale2(String is_onsale2) {
		this.is_onsale2 = is_onsale2;
	}

	public String getTotal_love_number2() {
		return total_love_number2;
	}

	public void setTotal_love_number2(String total_love_number2) {
		this.total_love_number2 = total_love_number2;
	}

	/**
	 * Read by getIs2 rather than isIs2.
	 */
	public boolean getIs2() {
		return is2;
	}

	public void setIs2(boolean is2) {
		this.is2 = is2;
	}

}
