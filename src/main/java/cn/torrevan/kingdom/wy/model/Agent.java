/*
 * Keeps three strings, real_name, touxiang and major, each behind a plain getter and setter. The
 * fixed serialVersionUID keeps the stream identifier stable when fields change.
 */
package cn.torrevan.kingdom.wy.model;

import java.io.Serializable;

public class Agent  implements Serializable{
	
	private static final long serialVersionUID = 1L;
	 private String real_name; 
	 private String touxiang; 
	 private String major;
	 
	 
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getTouxiang() {
		return touxiang;
	}
	public void setTouxiang(String touxiang) {
		this.touxiang = touxiang;
	}
	public String getMajor() {
		return major;
	}
	public void setMajor(String major) {
		this.major = major;
	}

}
