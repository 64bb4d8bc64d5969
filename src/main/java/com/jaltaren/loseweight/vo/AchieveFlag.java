/*
 * Wraps one mutable int, achieve, set first by the constructor.
 */
package com.jaltaren.loseweight.vo;

public class AchieveFlag {
	
	private int achieve = 0;

	public AchieveFlag(int achieve) {
		this.achieve = achieve;
	}

	public int getAchieve() {
		return achieve;
	}

	public void setAchieve(int achieve) {
		this.achieve = achieve;
	}

}
