/*
 * Runs the app-update flow through a lazily created singleton. checkUpdateNow, or
 * checkUpdateDelayed through DelayedCheckTask, leads to checkUpdate, which sends a request built
 * from assets/app.properties and the app's version name, with CheckCallback receiving the reply.
 * The callback writes the update fields into this object. downloadApk then reads them and starts a
 * DownloadTask on a new thread, which hands them to UpdateManager and finishes in InstallTask.
 * progressDialog is shared: it is created here for non-delayed checks and dismissed by the later
 * steps.
 */
package oms.mmc.version.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.HttpRequestManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * app 版本升级
 */
public class UpdateManager2 {
	private int dialogTextColor;
	private int dialogIconRes;
	private int dialogBackgroundRes;

	// 关闭时间间隔
	int closeInterval = 3;
	private boolean forceCheck = false;
	private UpdateManager2() {
	}
	/**
	 * 为1时在WiFi下直接下载安装包，否则弹出升级对话框
	 */
	int guideType = 0;
	/**
	 * 下载地址
	 */
	String appUrl = "";
	/**
	 * 更新内容
	 */
	String appContent = "";

	/**
	 * 应用标题，也用作下载的apk文件名前缀
	 */
	String appTitle = "";
	/**
	 * 版本号
	 */
	String appVersion = "";
	/**
	 * app包名
	 */
	String appBundle = "";
	/**
	 * 1表示当前应用自己的升级，0表示其他应用的升级（该应用已安装时不再提示）
	 */
	int isMyself = 1;

	/**
	 * Set only for non-delayed checks; later steps dismiss it only when their silent flag is
	 * false.
	 */
	ProgressDialog progressDialog;
	public static UpdateManager2 instance;

	public static UpdateManager2 getInstance() {
		if (instance == null) {
			instance = new UpdateManager2();
		}
		return instance;
	}

	/**
	 * 检查升级信息
	 */
	final void checkUpdate(final Context context, String appid,
						   final boolean needCheck, final boolean delayed) {
		String chanel = getSetting(context, "UMENG_CHANNEL");
		String version = getVersionName(context);
		// With needCheck true the query ends in "&platform=1&lang=2", and with false in "&lang=1".
		// delayed becomes the callback's silent flag and needCheck its force flag.
		String url = getSetting(context, "UPDATE_URL") + "?appid="
				+ appid
				+ "&version="
				+ version
				+ "&channel="
				+ chanel
				+ "&platform=1&lang="
				+ (needCheck ? 2 : 1);
		Log.i("---", url);
		if (!delayed) {
			progressDialog = ProgressDialog.show(context,
					context.getString(R.string.update_banbengengxin),
					context.getString(R.string.update_zhengzaiqingqiu));
		}
		int retryCount = 0;
		HttpRequest req = new HttpRequest.Builder(url)
				.setRetryCount(retryCount)
				.build();
		HttpRequestManager.getInstance(context).request(req, new CheckCallback(this, context, delayed, needCheck));
	}

	void downloadApk(final Context context,final boolean delayed){
		// guideType 1 survives only on WiFi; otherwise the dialog path is used.
		if(guideType==1){
			guideType = isWifiConnected(context)?1:0;
		}
		// mkdir creates only the last directory, so the parent storage path must already exist.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Environment.DIRECTORY_DOWNLOADS+"/";
		File downloadPath = new File(path);
		if(!downloadPath.exists()){
			downloadPath.mkdir();
		}
		// Separator characters become '_', so title "A/B" with version "2.0" gives "A_B2.0.apk".
		String apkName = (appTitle+appVersion+".apk").replace(File.separatorChar, '_');
		new Thread(new DownloadTask(this, apkName, path, context, delayed)).start();
	}
	/**
	 * Collects every installed package name; a null package list means not installed.
	 */
	boolean isAppInstalled(Context context, String pakageName) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		List<String> installed = new ArrayList<String>();
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo p = packages.get(i);
				installed.add(p.packageName);
			}
		}
		return installed.contains(pakageName);
	}
	private boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network counts as not WiFi.
		return networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
	/**
	 * 读取 assets/app.properties 中的设置（渠道号 UMENG_CHANNEL、升级检查地址 UPDATE_URL）
	 */
	private String getSetting(Context context, String key) {
		// With the empty default, a missing file, read error or missing key all return "" after
		// trimming.
		String value = "";
		try {
			Properties pro = new Properties();
			InputStream in = context.getAssets().open("app.properties");
			pro.load(in);
			in.close();
			value = pro.getProperty(key, value);
		} catch (IOException e) {
		}
		return value.trim();
	}
	public String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String versionName;
		try {
			versionName = packageManager.getPackageInfo(context.getPackageName(),0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// An empty version is sent when the package lookup fails.
			versionName = "";
		}
		return versionName;
	}
	public void checkUpdateDelayed(final Context context, final String appid, final boolean needCheck) {
		Object date = PrefsUtil.getPref(context, "SP_DATE", "");
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(new Date());
		// A delayed check is scheduled only when the saved SP_DATE differs from today's yyyy-MM-dd
		// or forceCheck is set.
		if(!date.equals(today)||forceCheck){
			// Math.random()*5 lies in [0,5), so sec is 1 to 5 seconds.
			int sec = (int) (Math.random() * 5) + 1;
			// The Handler binds to the calling thread's Looper, so this must run on a thread that
			// has one.
			Handler handler = new Handler();
			handler.postDelayed(new DelayedCheckTask(this, context, appid, needCheck),sec*1000);
		}
	}

	/**
	 * @return the dialogIconRes
	 */
	public int getDialogIconRes() {
		return dialogIconRes;
	}

	public void checkUpdateNow(Context context, String appid, boolean needCheck) {
		// A running download blocks a new check and only shows a toast.
		if (UpdateManager.getInstance().isDownloading()){
			Toast.makeText(context, context.getString(R.string.update_zhengzaixiazai), Toast.LENGTH_LONG).show();
		}else{
			checkUpdate(context, appid, needCheck,false);
		}
	}

	/**
	 * @return the dialogBackgroundRes
	 */
	public int getDialogBackgroundRes() {
		return dialogBackgroundRes;
	}

	public int getDialogTextColor() {
		return dialogTextColor;
	}

}
