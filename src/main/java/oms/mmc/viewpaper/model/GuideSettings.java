/*
 * Lazily created holder of guide-screen settings. It keeps a JSON string decoded once in the
 * constructor, plus image arrays and position, label and enabled values that callers set. Static
 * helpers keep a first-run flag in the default SharedPreferences.
 */
package oms.mmc.viewpaper.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;

import oms.mmc.codec.ByteDecoder;

public class GuideSettings {

	static GuideSettings instance;

	private String label;

	private int position;

	private boolean enabled;

	public String json;

	private int[] images;
	private int[] imageIds;

	static String firstRunKey = "action_first_key";

	public GuideSettings() {

		try {
			// json stays null if decoding throws IOException; the bytes become a String in the
			// platform default charset.
			json = new String(
					ByteDecoder
							.decode("W3sicG9zdHRpbWUiOiIxNDA3OTk5MTg4IiwiYXBwa2V5IjoiTVRnd09XTXhNRE16WVRNNFlqQXkiLCJhcHB2ZXJzaW9uIjoiMy44LjMiLCJhcHB1cmwiOiJodHRwOlwvXC9vcGVuYm94Lm1vYmlsZW0uMzYwLmNuXC9pbmRleFwvZFwvc2lkXC8yMjU2MDQiLCJpc2VuYWJsZSI6IjEiLCJzaG93dHlwZSI6IjEiLCJhcHBkb3dubG9hZHR5cGUiOiIxIiwiaWQiOiI2IiwiYXBwdGl0bGUiOiLmi6nml6XnpZ7lmags5Ye66Zeo5aW95biu5omL77yBIiwiYmdkb3dubG9hZHR5cGUiOiIxIiwiYXBwbmFtZSI6IumhuuWOhiIsImFwcHR5cGUiOiIwIiwicGFrbmFtZSI6Im9tcy5tbWMuYXBwLmFsbWFuYWNfaW5sYW5kIiwiaW1ndXJsIjoiaHR0cDpcL1wvczEwMy5nZ3dhbi5jb21cL0ltYWdlc1wvZGFvbGlhbmc0LnBuZyJ9XQ=="));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static GuideSettings getInstance() {
		if (instance == null) {
			instance = new GuideSettings();
		}
		return instance;
	}

	public static boolean hasShown(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		// False until markShown has stored true.
		return settings.getBoolean(firstRunKey, false);
	}

	public static void markShown(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit writes synchronously, so hasShown sees true right after.
		settings.edit().putBoolean(firstRunKey, true).commit();
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setImages(int[] images) {
		this.images = images;
	}

	public int getPosition() {
		return position;
	}

	
	public void setImageIds(int[] imageIds) {
		this.imageIds = imageIds;
	}

	public int[] getImages() {
		// Callers must set images first: an unset array throws NullPointerException instead of
		// returning null, unlike getImageIds.
		if (images == null) {
			throw new NullPointerException("请设置引导图的图片数组！");
		} else {
			return images;
		}
	}

	public int[] getImageIds() {
		return imageIds;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getJson() {
		return json;
	}

}
