/*
 * Mutable holder for a login's user name, password and remember flag. The fields stay null, null
 * and false until the setters run, and each getter returns whatever was last set.
 */
package com.quavivik.account.app.model;

public class LoginCredentials {
	
	String	userName;
	String	password;
	boolean remember = false;
	
	public String getUserName(){
		return userName;
	}
	public String getPassword(){
		return password;
	}
	public boolean isRemember() {
		return remember;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setRemember(boolean remember) {
		this.remember = remember;
	}
}
