package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Hybrid package config file. The remote config file is json format.<p>
*A demo for getting from a remote config file:<p>
*{<p>
*"name": "debug",<p>
*"version": "0.1",<p>
*"entries": {<p>
*"index": "pkg/debug/v0.1/index.html",<p>
*"common": "pkg/debug/v0.1/common.js",<p>
*"home": "pkg/debug/v0.1/home.js",<p>
*"bookstore": "pkg/debug/v0.1/bookstore.js"<p>
*}<p>
*}<p>
 */
public class HJKitHybridPackageConfig implements Serializable {
	
	@SerializedName("name")
	private String mName;
	@SerializedName("version")
	private String mVersion;
	/**
	 * Starts empty, so getMainFileName returns null instead of throwing when the JSON has no
	 * "entries" key. An explicit JSON null or setEntries(null) leaves the field null.
	 */
	@SerializedName("entries")
	private HashMap<String, String> mEntries = new HashMap<String, String>();
	
	/**
	 * get data list {component:dataUrl} of HTML
	 */
	public HashMap<String, String> getEntries() {
		return mEntries;
	}

	/**
	 * get entry html file name
	 */
	public String getMainFileName() {
		 // "index" is the key of the entry HTML file. Returns null when that key is absent.
		 return getEntries().get("index");
	}
	/**
	 * get name of hybrid package, in following demo represent 'debug' 
	 * <pre>
	 *"name": "debug",
	 * </pre>
	 */
	public String getName() {
		return mName;
	}
	/**
	 * get version of hybrid package,in following demo represent '0.1'
	 * <pre>
	 *"version": "0.1",
	 * </pre>
	 */
	public String getVersion() {
		return mVersion;
	}
	/**
	 * set data list {component:dataUrl} for HTML
	 */
	public void setEntries(HashMap<String, String> entries) {
		// Keeps the given map itself, not a copy. Passing null makes getMainFileName throw
		// NullPointerException.
		mEntries = entries;
	}
	/**
	 * set name of hybrid package
	 */
	public void setName(String name) {
		mName = name;
	}
	/**
	 * set version of hybrid package
	 */
	public void setVersion(String version) {
		mVersion = version;
	}
}
