/*
 * Sets process-wide defaults when the class loads (vector drawables from resources, plus
 * SmartRefreshLayout behaviour and header). In onCreate it publishes the application instance and
 * context through static fields and starts tracking activities. Lifecycle callbacks hand each new
 * activity to the AppManager, count started activities to flip the static isBackground flag, and
 * pass destroyed activities that are still stacked back to the AppManager. getResources pins the
 * font scale to the default, so the system font size has no effect. isCanClick is a one-second
 * click throttle shared by every caller.
 */
package com.app.youjindi.mdyx.mainManager.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.app.youjindi.mdyx.mainManager.model.OrderPayBackModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.norridor.huibase.baseViewManagerMd.AppManager;
import com.norridor.huibase.util.DynamicTimeFormat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MlmmApp extends MultiDexApplication {

        static {
                /*
                 * 切换成功后生效 这样就支持在布局中使用 Vector.xml 文件
                 * 所有 ImageView 控件都支持 app:srcCompat 属性
                 */
                AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

                // Runs once when the class is first loaded, so these settings apply to every
                // SmartRefreshLayout created afterwards.
                SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
                        @Override
                        public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                                //全局设置是否支持上拉加载
                                layout.setEnableAutoLoadMore(true);
                                //全局设置越界后回弹全局设置越界是否可以拖动,(显示加载图标)
                                layout.setEnableOverScrollDrag(false);
                                //全局设置越界回弹
                                layout.setEnableOverScrollBounce(true);
                                //全局设置是否没有足够的内容也要开启刷新
                                layout.setEnableLoadMoreWhenContentNotFull(true);
                                //是否在刷新完成时滚动列表显示新的内容
                                layout.setEnableScrollContentWhenRefreshed(true);
                        }
                });

                // Every refresh layout without its own header gets a classic header, whose
                // last-update time is shown with the "更新于 %s" pattern.
                SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
                        @NonNull
                        @Override
                        public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                                //全局更改默认头部刷新提示文字
                                return new ClassicsHeader(context).setTimeFormat(new DynamicTimeFormat("更新于 %s"));
                        }
                });

                //点击事件
                flagClick = true;
        }

    /*****************************
     * 静态数据
     *****************************/

        public static boolean isUpdateApp = true;           //版本更新
        /**
         * Only the lifecycle callbacks below write this. It starts false, so the first activity
         * start is not logged as a return from the background.
         */
        public static boolean isBackground = false;         //后台状态
        public static boolean isClickButtonPaying = false;
        public static int pageSize = 6;
        public static int stockNum = 99;
        public static String servicePhoneNo = "400000000";

        /**
         * appContext and instance are assigned in onCreate and are null before it runs.
         */
        public static Context appContext;
        private static MlmmApp instance;
        public AppManager appManager;
        public OrderPayBackModel orderPayModel;         //订单支付返回

        /**
         * Null until setOrderHandler is called. The getter returns whatever was last set, so
         * callers must handle null.
         */
        private MainActivity.OrderReceiveHandler orderHandler = null;

        public void setOrderHandler(MainActivity.OrderReceiveHandler handler) {
                orderHandler = handler;
        }

        public MainActivity.OrderReceiveHandler getOrderHandler() {
                return orderHandler;
        }

        public static MlmmApp getInstance() {
                return instance;
        }

        @Override
        public void onCreate() {
                super.onCreate();
                // instance and appManager are assigned before the callbacks are registered,
                // because every callback dereferences appManager.
                instance = this;
                appContext = getApplicationContext();
                appManager = AppManager.getAppManager();

                registerActivityListener();
        }

        /**
         * When the new configuration carries a font scale other than 1, getResources is called
         * first so the resources are reset before the superclass handles the change.
         */
        @Override
        public void onConfigurationChanged(@NonNull Configuration newConfig) {
                /**              默认不使用系统字体大小            **/
                if (newConfig.fontScale != 1)
                        getResources();
                super.onConfigurationChanged(newConfig);
        }

        /**
         * Each call checks the live font scale. When it is not 1 (for example 1.3 after the user
         * enlarges system text), the configuration is replaced by a fresh default one whose
         * fontScale is 1, so text keeps the default size. When the scale is already 1, no update
         * is made.
         */
        @Override
        public Resources getResources() {
                Resources res = super.getResources();
                Configuration config;
                if (res.getConfiguration().fontScale != 1) {
                        config = new Configuration();
                        config.setToDefaults();
                        res.updateConfiguration(config, res.getDisplayMetrics());
                }
                return res;
        }

        /**
         * Reads the current process name so the upload flag is true for the main process, whose
         * name equals the package name. A null name, returned when /proc cannot be read, also sets
         * it true.
         */
        public void initBugly() {
                Context context = getApplicationContext();
                String packageName = context.getPackageName();
                String processName = getProcessName(android.os.Process.myPid());
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
                strategy.setUploadProcess(processName == null || processName.equals(packageName));
                Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }

        /**
         * Reads /proc/<pid>/cmdline, whose first entry is the process name. trim also strips NUL
         * separators at the ends, since they sort below the space character. Returns null when the
         * file is empty or anything is thrown, and the reader is closed in every case.
         */
        private static String getProcessName(int pid) {
                BufferedReader reader = null;
                try {
                        reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
                        String processName = reader.readLine();
                        if (!TextUtils.isEmpty(processName)) {
                                processName = processName.trim();
                        }
                        return processName;
                } catch (Throwable throwable) {
                        throwable.printStackTrace();
                } finally {
                        try {
                                if (reader != null) {
                                        reader.close();
                                }
                        } catch (IOException exception) {
                                exception.printStackTrace();
                        }
                }
                return null;
        }

        //计数
        private int countActivity = 0;

        /**
         * Keeps countActivity equal to started minus stopped activities. The app counts as
         * backgrounded when the count drops to 0, and as foreground again when it climbs back to
         * 1. Example: A starts (1), A opens B and B starts (2), A stops (1), then the user presses
         * home and B stops (0), so isBackground turns true. Below API 14 nothing is registered, so
         * neither the count nor isBackground ever changes.
         */
        private void registerActivityListener() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                                @Override
                                public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) { // every activity add to stack
                                        // Every created activity is handed to the AppManager here,
                                        // which is why onActivityDestroyed can find it in
                                        // activityStack.
                                        MlmmApp.this.appManager.addActivity(activity);
                                }

                                @Override
                                public void onActivityStarted(@NonNull Activity activity) {
                                        countActivity++;
                                        if (countActivity == 1 && isBackground) {
                                                // 应用进入前台
                                                Log.e("MyApplication", "onActivityStarted: 应用进入前台");
                                                isBackground = false;
                                        }
                                }

                                @Override
                                public void onActivityResumed(@NonNull Activity activity) {
                                }

                                @Override
                                public void onActivityPaused(@NonNull Activity activity) {
                                }

                                @Override
                                public void onActivityStopped(@NonNull Activity activity) {
                                        countActivity--;
                                        if (countActivity <= 0 && isBackground == false) {
                                                // 应用进入后台
                                                Log.e("MyApplication", "onActivityStarted: 应用进入后台");
                                                isBackground = true;
                                        }
                                }

                                @Override
                                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                                }

                                @Override
                                public void onActivityDestroyed(@NonNull Activity activity) {
                                        // A missing or empty stack ends early. Only activities
                                        // still held in the stack reach finishActivity, so ones
                                        // already removed are skipped.
                                        if (MlmmApp.this.appManager.activityStack == null || MlmmApp.this.appManager.activityStack.isEmpty())
                                                return;
                                        if (MlmmApp.this.appManager.activityStack.contains(activity))
                                                MlmmApp.this.appManager.finishActivity(activity);
                                }
                        });
                }
        }

    /*****************************
     * 点击事件
     *****************************/

        private static boolean flagClick;

        /**
         * Returns true for the first call, then false for every call in the next 1000 ms, until
         * the posted runnable reopens the flag. flagClick starts true because the static block
         * sets it and its later declaration has no initializer. new Handler() binds to the calling
         * thread's Looper, so callers must be on a thread that has one, such as the main thread.
         */
        public static boolean isCanClick() {
                if (flagClick) {
                        flagClick = false;
                        new Handler().postDelayed(new Runnable() {
                                public void run() {
                                        flagClick = true;
                                }
                        }, 1000);
                        return true;
                }
                return false;
        }

}
