/*
 * Holds a single integer check type, starting at 1, with a getter and setter.
 */
package com.hc.message_wh_fr.pay;

public class CheckType {
	 private int checkType = 1;
	 
	 
	public CheckType() {
	}

	public int getCheckType() {
		return checkType;
	}

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}
	 
	}
