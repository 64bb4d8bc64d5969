/*
 * Holds a named entry with a cid string, three ints and a flagString, and is Serializable so
 * instances can pass through Java serialization. Each constructor sets a different subset of
 * fields; unset strings stay null and unset ints stay 0.
 */
package com.jaltaren.loseweight.vo;

import java.io.Serializable;

public class CatBean implements Serializable {

	private String name = null;
	private String cid = null;
	/**
	 * No constructor takes flag, so only setFlag changes it from 0.
	 */
	private int flag = 0;
	private int bg = 0;
	private int bg_s = 0;
	private String flagString = null;

	public CatBean() {
		super();
	}

	public CatBean(String name) {
		super();
		this.name = name;
	}

	public CatBean(String name, String cid) {
		super();
		this.name = name;
		this.cid = cid;
	}

	/**
	 * flagString stays null with this overload.
	 */
	public CatBean(String name, String cid, int bg, int bg_s) {
		super();
		this.name = name;
		this.cid = cid;
		this.bg = bg;
		this.bg_s = bg_s;
	}

	/**
	 * bg and bg_s stay 0 with this overload.
	 */
	public CatBean(String name, String cid, String flagString) {
		super();
		this.name = name;
		this.cid = cid;
		this.flagString = flagString;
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

	public int getBg() {
		return bg;
	}

	public void setBg(int bg) {
		this.bg = bg;
	}

	public int getBg_s() {
		return bg_s;
	}

	public void setBg_s(int bg_s) {
		this.bg_s = bg_s;
	}

	public String getFlagString() {
		return flagString;
	}

	public void setFlagString(String flagString) {
		this.flagString = flagString;
	}

}
