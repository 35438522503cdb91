/*
 * Base application that, when created, stores itself in a static instance, records the main
 * thread's id and a Handler on its looper, gets the HTTP request manager, and sets up the global
 * ImageLoader with memory and disk caches. This state lives in static fields, so getInstance
 * returns null until onCreate has run. Push setup is in initPush, which this onCreate does not
 * call; ArbbCnApplication overrides it and calls it after this onCreate.
 */
package oms.mmc.fortunetelling.tools.airongbaobao;

import android.content.Context;
import android.os.Handler;

import com.velviria.base.http.HttpRequestManager;
import com.velviria.core.config.CoreConfig;
import com.velviria.push.core.PushManager;
import com.velviria.push.core.util.PushHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import oms.mmc.app.MMCApplication;
import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.UriPathUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.f.PushMessageHandler;

/**
 * @描述 arbb通用类
 */
public class ArbbApplication extends MMCApplication{

    /**
     * Id of the thread that ran onCreate, which Android always runs on the main thread.
     */
    private static int threadId;

    /**
     * Built in onCreate with no looper argument, so it posts to the main thread's looper.
     */
    private static Handler mainHandler;

    private static HttpRequestManager httpManager;

    private static ArbbApplication instance;

    private void initImageLoader(Context context) {
        File cacheDir = new File(UriPathUtils.getImageCacheDir());
        // Images held in memory are decoded to at most 480 by 800 px, with one size kept per
        // image. Five threads load them, newest queued request first. Files on disk are named by
        // the MD5 hash of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(480,800)
                .threadPoolSize(5)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .build() ;
        // Hands the built configuration to ImageLoader.getInstance(). This runs from onCreate, before any activity
        // starts.
        ImageLoader.getInstance().init(config);
    }

    public static ArbbApplication getInstance(){
        return instance;
    }

    public void initPush(){
        // Debug flags are set before the push manager starts with the package name, and then
        // PushMessageHandler is registered to receive messages.
        CoreConfig.setDebug(ArbbLog.debug);
        PushManager.getInstance().init(getApplicationContext(), getPackageName());
        PushManager.getInstance().setMessageHandler(new PushMessageHandler());
        PushHelper.setDebugMode(getApplicationContext(), ArbbLog.debug);
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super so that getInstance already works in the steps that follow.
        instance = this;
        threadId = android.os.Process.myTid();
        mainHandler = new Handler();
        httpManager = HttpRequestManager.getInstance(this);
        initImageLoader(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
