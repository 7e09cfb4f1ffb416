/*
 * Holds release information parsed from a JSON string: name, build, version values, change log,
 * download and web URLs and binary size. parser returns null when the JSON carries a non-null
 * "errors" entry or cannot be read, so callers must check for null before using the getters.
 */
package com.telnenex.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class FirIm {
	private String build;
	private String changelog;
	private int fsize;
	private String install_url;
	private String installUrl;
	private String name;
	private String update_url;
	private String version;
	private String versionShort;
	
	private FirIm(String build, String changelog, int fsize,
			String install_url, String installUrl, String name,
			String update_url, String version, String versionShort) {
		this.build = build;
		this.changelog = changelog;
		this.fsize = fsize;
		this.install_url = install_url;
		this.installUrl = installUrl;
		this.name = name;
		this.update_url = update_url;
		this.version = version;
		this.versionShort = versionShort;
	}
	
	/**解析版本信息，有errors或解析失败时返回null***/
	public static FirIm parser(String jsonString){
		FirIm im = null;
		try {
			JSONObject object = new JSONObject(jsonString);
			// The object is built only when "errors" is absent or null; otherwise im stays null.
			if(object.isNull("errors"))
			im = new FirIm(
					object.getString("build"),
					object.getString("changelog"),
					object.getJSONObject("binary").getInt("fsize"),
					object.getString("install_url"),
					object.getString("installUrl"),
					object.getString("name"),
					object.getString("update_url"),
					object.getString("version"),
					object.getString("versionShort")
					);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return im;
	}
	
	/**非常粗糙***/
	public int getNewVersionCode() {
		// version must be a plain integer string, or NumberFormatException is thrown.
		return new Integer(version);
	}
	/**非常粗糙***/
	public String getNewVersionName() {
		return versionShort;
	}
	
	/**获得新版本的描述***/
	public String getChangeLog() {
		return changelog;
	}
	
	/**非常粗糙***/
	public String getFileSize() {
		double size = fsize;
		// Bytes become tenths of a megabyte, truncated, so 3,670,016 bytes gives 35 and "3.5M",
		// and anything under 104,858 bytes gives "0.0M".
		int isize = (int) (size/1024/1024*10);
		
		size = isize/10.0;
		return size+"M";
	}
	
	/**name：洋葱*************/
	public String getName() {
		return name;
		
	}
	/**获得下载网址***/
	public String getDownloadUrl() {
		return installUrl;
	}
	
	/**获得网址**/
	public String getWebUrl(){
		return update_url;
	}
}
