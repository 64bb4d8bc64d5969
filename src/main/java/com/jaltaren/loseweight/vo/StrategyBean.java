package com.jaltaren.loseweight.vo;

/**
 * Holds one item or a pair. The fields without a suffix describe the first item and the fields
 * ending in 2 describe the second; is2 records whether the second is filled in.
 */
public class StrategyBean {

	private String img;
	private String address;
	private String title;
	private String content;
	private String view;
	private String time;
	private String show_id;
	
	private String img2;
	private String address2;
	private String title2;
	private String content2;
	private String view2;
	private String time2;
	private String show_id2;
	/**
	 * Boxed Boolean. It starts false, but the constructor or setter can store null, so unboxing
	 * the result of getIs2 can throw.
	 */
	private Boolean is2 = false;

	/**
	 * Fills both items at once. Parameters 1 to 7 are the first item and 8 to 14 the second, in
	 * the same order: img, address, title, content, view, time, show_id.
	 */
	public StrategyBean(String img, String address, String title,
			String content, String view, String time, String show_id,
			String img2, String address2, String title2, String content2,
			String view2, String time2, String show_id2, Boolean is2) {
		super();
		this.img = img;
		this.address = address;
		this.title = title;
		this.content = content;
		this.view = view;
		this.time = time;
		this.show_id = show_id;
		this.img2 = img2;
		this.address2 = address2;
		this.title2 = title2;
		this.content2 = content2;
		this.view2 = view2;
		this.time2 = time2;
		this.show_id2 = show_id2;
		this.is2 = is2;
	}
	/**
	 * @return the img2
	 */
	public String getImg2() {
		return img2;
	}
	/**
	 * @param img2 the img2 to set
	 */
	public void setImg2(String img2) {
		this.img2 = img2;
	}
	/**
	 * @return the address2
	 */
	public String getAddress2() {
		return address2;
	}
	/**
	 * @param address2 the address2 to set
	 */
	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	/**
	 * @return the title2
	 */
	public String getTitle2() {
		return title2;
	}
	/**
	 * @param title2 the title2 to set
	 */
	public void setTitle2(String title2) {
		this.title2 = title2;
	}
	/**
	 * @return the content2
	 */
	public String getContent2() {
		return content2;
	}
	/**
	 * @param content2 the content2 to set
	 */
	public void setContent2(String content2) {
		this.content2 = content2;
	}
	/**
	 * @return the view2
	 */
	public String getView2() {
		return view2;
	}
	/**
	 * @param view2 the view2 to set
	 */
	public void setView2(String view2) {
		this.view2 = view2;
	}
	/**
	 * @return the time2
	 */
	public String getTime2() {
		return time2;
	}
	/**
	 * @param time2 the time2 to set
	 */
	public void setTime2(String time2) {
		this.time2 = time2;
	}
	/**
	 * @return the show_id2
	 */
	public String getShow_id2() {
		return show_id2;
	}
	/**
	 * @param show_id2 the show_id2 to set
	 */
	public void setShow_id2(String show_id2) {
		this.show_id2 = show_id2;
	}
	/**
	 * @return the is2
	 */
	public Boolean getIs2() {
		return is2;
	}
	/**
	 * @param is2 the is2 to set
	 */
	public void setIs2(Boolean is2) {
		this.is2 = is2;
	}
	/**
	 * Leaves every field null except is2, which stays false.
	 */
	public StrategyBean() {
		super();
	}

	/**
	 * Fills only the first item. The fields ending in 2 stay null and is2 stays false.
	 */
	public StrategyBean(String img, String address, String title,
			String content, String view, String time, String show_id) {
		super();
		this.img = img;
		this.address = address;
		this.title = title;
		this.content = content;
		this.view = view;
		this.time = time;
		this.show_id = show_id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getShow_id() {
		return show_id;
	}

	public void setShow_id(String show_id) {
		this.show_id = show_id;
	}

}
