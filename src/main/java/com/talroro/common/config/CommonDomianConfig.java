/*
 * Sets up app-wide startup state from an entry Activity. It sets the HTTPS scheme and the API, CMS
 * and courseware hosts, then registers a connectivity broadcast receiver. Outside debug builds it
 * switches logging off. It then configures the database, stores the screen metrics in shared
 * static fields, and initializes two image loaders that each have their own disk cache directory.
 * settingDomainConfig is the only public entry point, and the singleton from sharedInstance
 * carries no state of its own beyond the static fields.
 */
package com.talroro.common.config;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;

import com.talroro.config.NPDBConfig;
import com.talroro.config.NPResourceDefinition;
import com.talroro.config.NPServiceConfig;
import com.talroro.domain.NPDomain;
import com.talroro.receiver.NPNetWorkReceiver;
import com.talroro.utilitys.NPDebugOrRelease;
import com.talroro.utilitys.NPNetStatus;
import com.talroro.utilitys.font.NPFontSize;
import com.talroro.utils.imageloader.HexCacheImageLoader;
import com.talroro.utils.imageloader.HexImageLoader;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * <b>Purpose：</b>Domain Config Class <br>
 */

public class CommonDomianConfig {

    /**
     * Created on the first sharedInstance call and reused after that.
     */
    private static CommonDomianConfig _instance = null;

    /**
     * Null until settingDomainConfig has run setingDisolayMetrics; the same object is also handed
     * to NPFontSize.
     */
    public static DisplayMetrics mScreenMetric = null;

    /**
     * Database file name passed to NPDBConfig together with schema version 1.
     */
    public static String mDataBaseName = "talroro.sqlite";

    /**
     * Replaced by a new receiver on each settingDomainConfig call.
     */
    public static NPNetWorkReceiver mNetWorkReceiver;

    private CommonDomianConfig(){

    }

    public static CommonDomianConfig sharedInstance(){
        if (_instance == null)
            _instance = new CommonDomianConfig();

        return _instance;
    }

    /**
     * <b>Purpose：</b>配置网络请求参数 <br>
     * <b>params：</b>(activity:入口Activity<br>
     * <b>returns：</b>void <br>
     */
    public void settingDomainConfig(Activity activity){

        /*设置HttpType*/
        NPServiceConfig.setHttpType(NPDomain.NPHttpType.HTTPS);
        /*设置API请求服务器*/
        NPServiceConfig.setApiHost("api.learning-site.example");
        /*设置CMS请求服务器*/
        NPServiceConfig.setCmsHost("cms.learning-site.example");
        /*设置云课件服务器*/
        NPServiceConfig.setCourseWareHost("course.learning-site.example");

        // The network status is set from the application context before the receiver starts
        // getting CONNECTIVITY_ACTION broadcasts.
        mNetWorkReceiver = new NPNetWorkReceiver();
        NPNetStatus.setNetworkStatus(activity.getApplicationContext());
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration uses the activity's context, while the database and image loader steps use
        // the application context.
        activity.registerReceiver(mNetWorkReceiver, mFilter);

        //判断程序是否在调试模式,如果是在调试模式下开启日志，如果在Release模式下，关闭日志调试
        if(!NPDebugOrRelease.isApkInDebug(activity)) {
            // Logging stays on only when the APK is detected as a debug build.
            LogUtils.closeLog();
        }

        /*设置数据库版本*/
        NPDBConfig.setDbConfig(activity.getApplicationContext(), mDataBaseName, 1);

        //获取屏幕分辨率
        setingDisolayMetrics(activity);

        initImageLoader(activity.getApplicationContext());
    }

    /**
     * Fills a new DisplayMetrics from the activity's default display and shares that one object
     * with NPFontSize, so both read the same values.
     */
    private void setingDisolayMetrics(Activity context){
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Writes the static field through the instance, so every reader of
        // CommonDomianConfig.mScreenMetric sees it.
        this.mScreenMetric = metric;
        NPFontSize.mScreenMetric = metric;
    }

    private void initImageLoader(Context context) {

        // Disk cache directory for the main loader, taken from the path that NPResourceDefinition
        // supplies.
        File loadImageFile = StorageUtils.getOwnCacheDirectory(context, NPResourceDefinition.getLocalImgLoaderFilePath());
        // Both loader configurations use 6 threads at priority 3, keep one size per image in
        // memory, give disk files MD5 names, and run newest requests first (LIFO). They also use
        // an unlimited disk cache, simple display options, and timeouts of 5000 ms to connect and
        // 15000 ms to read. The two differ only in their cache directory.
        ImageLoaderConfiguration loadImageConfiguration = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(6)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCache(new UnlimitedDiskCache(loadImageFile))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context , 5 * 1000 , 15 * 1000)) // connectTimeout (5 s), readTimeout (15 s)
                .build();
        HexImageLoader.getImageLoader().init(loadImageConfiguration);

        // The second loader, HexCacheImageLoader, gets its own directory, so its files stay apart
        // from the main loader's.
        File cacheImageFile = StorageUtils.getOwnCacheDirectory(context, NPResourceDefinition.getLocalCacheImgLoaderFilePath());
        ImageLoaderConfiguration cacheImageConfiguration = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(6)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCache(new UnlimitedDiskCache(cacheImageFile))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context , 5 * 1000 , 15 * 1000)) // connectTimeout (5 s), readTimeout (15 s)
                .build();
        HexCacheImageLoader.getImageLoader().init(cacheImageConfiguration);

    }


}
