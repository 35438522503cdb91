package oms.mmc.viewpaper.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

import oms.mmc.util.ArbbLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient Drawable drawableLogo;

	private String imgUrl;

	private String appTitle;

	private String appVersion;

	private String appurl;

	private int isEnable;

	private int level;

	private String pakName;

	private String appName;

	
	public static GuideModel newIntance(String json, int plusType) {
		try {
			ArbbLog.debug("json" + json);
			 JSONObject jason = null;
			if (plusType == 1) {
				JSONArray array = new JSONArray(json);
				jason = array.optJSONObject(0);
			} else if (plusType == 2) {
				jason = new JSONObject(json);
			}
			if (jason == null) {
				return null;
			}
			ArbbLog.debug("jason :"+jason.toString());
			GuideModel mode = new GuideModel();
			mode.appName = jason.optString("appname");
			mode.appTitle = jason.optString("apptitle");
			mode.appurl = jason.optString("appurl");
			mode.appVersion = jason.optString("appversion");
			mode.imgUrl = jason.optString("imgurl");
			mode.isEnable = jason.optInt("isenable");
			mode.level = jason.optInt("showtype");
			mode.pakName = jason.optString("pakname");
			return mode;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;

	}

	
	public String getAppName() {
		return appName;
	}

	public String getAppTitle() {
		return appTitle;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getAppurl() {
		return appurl;
	}

	public Drawable getDrawableLogo() {
		return drawableLogo;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getIsEnable() {
		return isEnable;
	}

	public int getLevel() {
		return level;
	}

	public String getPakName() {
		return pakName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public void setDrawableLogo(Drawable drawableLogo) {
		this.drawableLogo = drawableLogo;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPakName(String pakName) {
		this.pakName = pakName;
	}

}
