/*
 * Initialises the shared Universal Image Loader with its default configuration when the process
 * starts, so later displayImage calls, such as the one in ClubImageAdapter, find it ready.
 */
package com.alsabex.frame.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用基类：初始化图片加载器
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
