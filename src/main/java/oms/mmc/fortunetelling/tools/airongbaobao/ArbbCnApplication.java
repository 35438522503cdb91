/*
 * Builds on the base application setup with push registration and a first-run guide. Both start in
 * onCreate, after the base class has stored the instance and set up the image loader.
 */
package oms.mmc.fortunetelling.tools.airongbaobao;

import com.velviria.core.config.CoreConfig;
import com.velviria.push.core.PushManager;
import com.velviria.push.core.util.PushHelper;

import oms.mmc.common.AppInitializer;
import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.f.PushMessageHandler;
import oms.mmc.viewpaper.helper.ViewPagerHelper;
import oms.mmc.viewpaper.model.GuideSettings;

public class ArbbCnApplication extends ArbbApplication{
    
    private void showGuide() {
        // The guide is set up only while GuideSettings reports it has not been shown, with three
        // guide images and two more drawables.
        if (! GuideSettings.hasShown(this)) {
            ViewPagerHelper.init(this);
            GuideSettings instance = GuideSettings.getInstance();
            instance.setPosition(R.drawable.arbb_guide_02);
            instance.setLabel("MTgwOWMxMDMzYTM4YjAy");
            instance.setImages(new int[]{R.drawable.arbb_guide_01, R.drawable.arbb_guide_02, R.drawable.arbb_guide_03});
            instance.setImageIds(new int[]{R.drawable.arbb_plug_no, R.drawable.arbb_plug_sel });
            instance.setEnabled(false);
        }
    }

    @Override
    public void initPush(){
        // Replaces the base initPush instead of extending it: AppInitializer runs first, and the
        // base push init with the package name never runs.
        AppInitializer.init(this);
        CoreConfig.setDebug(ArbbLog.debug);
        PushManager.getInstance().init(this, "");
        PushManager.getInstance().setMessageHandler(new PushMessageHandler());
        PushHelper.setDebugMode(this, ArbbLog.debug);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        initPush();
        showGuide();
    }
}
