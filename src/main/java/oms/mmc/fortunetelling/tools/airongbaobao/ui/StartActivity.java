/*
 * Start screen that waits two seconds on a Handler before running its delayed jumps. onCreate
 * hides the top bar, posts jumpToMain, and also posts jumpToGuide when the guide has not been
 * shown. When isSessionExpired reports the stored span has passed and StringUtils.isEnabled holds,
 * it asks ArbbApi to refresh the token through RefreshTokenListener. gotoMain, gotoLogin and
 * gotoGuide each open one screen and then finish this one, and onDestroy removes both pending
 * runnables.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.os.Bundle;
import android.os.Handler;

import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.StringUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;
import oms.mmc.viewpaper.model.GuideSettings;

/**
 * 启动页
 */
public class StartActivity extends ArbbBaseActivity {
    private Handler handler;

    private Runnable jumpToMain = new LoginStatusRunnable(this);

    private Runnable jumpToGuide = new ReloadRunnable(this);


    /**
     * Compares the seconds elapsed since the saved expire time with a stored client value; e.g.
     * saved 1000 and now 5000 give 4000, so a stored 3600 returns true. A missing or non-numeric
     * stored value throws NumberFormatException, which is caught, and the result stays false.
     */
    private boolean isSessionExpired() {
        boolean needReg = false;
        long timeBefore = AppPrefs.getExpireTime(activity);
        long timeNow = System.currentTimeMillis() / 1000;
        long butTime = timeNow - timeBefore;
        String clientTime = BabyDataManager.getValue(DataKeys.getUserKey(7));
        try {
            long time = Long.parseLong(clientTime);
            if (ArbbLog.DEBUG) ArbbLog.debug("arbb", "登录保存的时间： " + timeBefore +
                    "  当前时间： " + timeNow + "  时间段：  " + butTime + " 客户端的时间： " + time);
            if (butTime > time) {
                needReg = true;
            }
        } catch (NumberFormatException numPro) {
            numPro.printStackTrace();
        }
        return needReg;
    }

    private void loadConfig() {
        ArbbApi.getInstance().refreshToken(new RefreshTokenListener(this));
    }

    final void gotoMain(){
        ActivityLauncher.openMain(StartActivity.this);
        StartActivity.this.finish();
    }

    final void gotoLogin(){
        ActivityLauncher.openFillInfo(StartActivity.this, 0);
        StartActivity.this.finish();
    }

    final void gotoGuide(){
        // Marks the guide as shown before opening it, then finishes this screen.
        GuideSettings.markShown(StartActivity.this);
        ActivityLauncher.openViewPager(StartActivity.this);
        StartActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(false);
        setContentView(R.layout.activity_start);
        handler = new Handler();
        // Both jumps use the same 2000 ms delay; the guide jump is posted only when the guide has
        // not been shown yet.
        handler.postDelayed(jumpToMain, 2000);

        if (!GuideSettings.hasShown(this)) {
            handler.postDelayed(jumpToGuide, 2000);
        }
        // The token refresh runs only when the session span has passed and StringUtils.isEnabled()
        // is also true.
        if (isSessionExpired() && StringUtils.isEnabled()) {
            loadConfig();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnables keeps a delayed jump from running after this activity is
        // destroyed.
        handler.removeCallbacks(jumpToMain);
        handler.removeCallbacks(jumpToGuide);
    }
}
