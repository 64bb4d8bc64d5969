/*
 * Holds one of two shapes of entry: an image, link and name strings (optionally with a package
 * name), or an int catHas paired with a list of ShoppingCat1 items. Each constructor fills only
 * one shape and leaves the other shape's fields at their defaults.
 */
package com.jaltaren.loseweight.vo;

import java.util.List;

public class ADBean {

	private String adImage = null;
	private String adLink = null;
	private String adName = null;
	private String packagename = null;

	/**
	 * Starts at -1, and stays so unless the list constructor or setCatHas sets it.
	 */
	private int catHas = -1;
	private List<ShoppingCat1> shoppingCat1s = null;

	/**
	 * All ad strings stay null here.
	 */
	public ADBean(int catHas,List<ShoppingCat1> shoppingCat1s) {
		this.catHas = catHas;
		this.shoppingCat1s = shoppingCat1s;
	}

	/**
	 * packagename stays null with this overload.
	 */
	public ADBean(String adImage, String adLink, String adName) {
		this.adImage = adImage;
		this.adLink = adLink;
		this.adName = adName;
	}

	public ADBean(String adImage, String adLink, String adName,
			String packagename) {
		this.adImage = adImage;
		this.adLink = adLink;
		this.adName = adName;
		this.packagename = packagename;
	}

	public String getAdImage() {
		return adImage;
	}

	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}

	public String getAdLink() {
		return adLink;
	}

	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public int getCatHas() {
		return catHas;
	}

	public void setCatHas(int catHas) {
		this.catHas = catHas;
	}

	public List<ShoppingCat1> getShoppingCat1s() {
		return shoppingCat1s;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show through
	 * getShoppingCat1s.
	 */
	public void setShoppingCat1s(List<ShoppingCat1> shoppingCat1s) {
		this.shoppingCat1s = shoppingCat1s;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

}
