/*
 * Serializable data holder for one guide entry, parsed from JSON by newIntance, with plain getters
 * and setters for each field.
 */
package oms.mmc.viewpaper.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

import oms.mmc.util.ArbbLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a deserialized model has no logo until setDrawableLogo is called.
	 */
	private transient Drawable drawableLogo;

	private String imgUrl;

	private String appTitle;

	private String appVersion;

	private String appurl;

	private int isEnable;

	private int level;

	private String pakName;

	private String appName;

	
	/**
	 * plusType 1 reads the first element of a JSON array and 2 reads a single object. Any other
	 * value, an empty array or a non-object first element returns null.
	 */
	public static GuideModel newIntance(String json, int plusType) {
		try {
			ArbbLog.debug("json" + json);
			 JSONObject item = null;
			if (plusType == 1) {
				JSONArray array = new JSONArray(json);
				item = array.optJSONObject(0);
			} else if (plusType == 2) {
				item = new JSONObject(json);
			}
			if (item == null) {
				return null;
			}
			ArbbLog.debug("jason :"+item.toString());
			// Absent keys give "" for strings and 0 for ints, since the opt methods are used.
			GuideModel model = new GuideModel();
			model.appName = item.optString("appname");
			model.appTitle = item.optString("apptitle");
			model.appurl = item.optString("appurl");
			model.appVersion = item.optString("appversion");
			model.imgUrl = item.optString("imgurl");
			// optInt also accepts numeric strings.
			model.isEnable = item.optInt("isenable");
			// level is read from the "showtype" key.
			model.level = item.optInt("showtype");
			model.pakName = item.optString("pakname");
			return model;
		} catch (JSONException e) {
			// Malformed JSON is logged and returns null, the same as a missing item.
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
