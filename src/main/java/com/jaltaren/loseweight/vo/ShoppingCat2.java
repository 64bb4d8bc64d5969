/*
 * Holds a named entry with a cid, an int flag, a picture given either as a pic_url string or as an
 * int pic_default, and a detailLink. Five constructors each fill a different subset; unset strings
 * stay null and unset ints stay 0.
 */
package com.jaltaren.loseweight.vo;

public class ShoppingCat2 {

	private String name = null;
	private String cid = null;
	private int flag = 0;
	private String pic_url = null;
	private String detailLink = null;

	/**
	 * Set only by the four-argument int constructor or setPic_default.
	 */
	private int pic_default = 0;

	public ShoppingCat2() {
		super();
	}

	public ShoppingCat2(String name, String cid, int flag) {
		super();
		this.name = name;
		this.cid = cid;
		this.flag = flag;
	}

	public ShoppingCat2(String name, String cid, int flag, int pic_default) {
		super();
		this.name = name;
		this.cid = cid;
		this.flag = flag;
		this.pic_default = pic_default;
	}

	/**
	 * The fourth argument's type picks the overload at compile time: an int goes to pic_default, a
	 * String or a literal null comes here.
	 */
	public ShoppingCat2(String name, String cid, int flag, String pic_url) {
		super();
		this.name = name;
		this.cid = cid;
		this.flag = flag;
		this.pic_url = pic_url;
	}

	/**
	 * cid stays null and flag stays 0 with this overload.
	 */
	public ShoppingCat2(String name, String pic_url, String detailLink) {
		super();
		this.name = name;
		this.pic_url = pic_url;
		this.detailLink = detailLink;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getDetailLink() {
		return detailLink;
	}

	public void setDetailLink(String detailLink) {
		this.detailLink = detailLink;
	}

	public int getPic_default() {
		return pic_default;
	}

	public void setPic_default(int pic_default) {
		this.pic_default = pic_default;
	}

}
