/*
 * Installs itself as the default uncaught exception handler and remembers the previous one. On a
 * crash it starts a CrashToastThread, gathers the app version and Build fields into deviceInfo,
 * writes them with the stack trace and cause chain to a timestamped log in the app's external
 * crash directory, then waits three seconds and kills the process. init must run first so context
 * is set before any crash is handled. The previous handler is called only when the throwable is
 * null.
 */
package com.obletix.publicnote.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static CrashHandler instance = new CrashHandler();

    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * 上下文
     */
    Context context;
    /**
     * 用来存储设备信息
     */
    private Map<String, String> deviceInfo = new HashMap<>();

    /**
     * 文件名称
     */
    private String fileNameFormat = "crash-%1$s.log";

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The previous handler is captured before replacing it, for the fallback path in
        // uncaughtException.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // handleException returns false only for a null throwable, so the previous handler runs
        // only then.
        if (!handleException(throwable) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            try {
                // The pause gives the CrashToastThread started in handleException time to run
                // before the process is killed; an interrupt just ends the wait early.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 自定义错误处理,收集错误信息并保存到文件.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // Started before the device info and file work, so it runs alongside them.
        new CrashToastThread(this).start();

        collectDeviceInfo(context);
        saveCrashInfoToFile(ex);
        ex.printStackTrace();

        return true;
    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo(Context ctx) {
        // Cleared first so values from an earlier call do not linger.
        deviceInfo.clear();
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the text null.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";

                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Copies every declared Build field, private ones too through setAccessible; a field whose
        // read or toString throws, such as a null value, is skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * 保存错误信息到文件中
     * @return 返回文件名称
     */
    private String saveCrashInfoToFile(Throwable ex) {
        FileOutputStream fileOutputStream = null;
        StringBuffer sb = new StringBuffer();
        // Device entries come first, one key=value per line, in HashMap iteration order.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable throwable = ex.getCause();
        // Each cause is printed again on its own after the top-level trace.
        while (throwable != null) {
            throwable.printStackTrace(printWriter);
            throwable = throwable.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        try {
            long timestamp = System.currentTimeMillis();
            // Builds names such as crash-yyyy-MM-dd_kk-mm-ss.log, using dashes and an underscore
            // instead of colons.
            CharSequence time = DateFormat.format("yyyy-MM-dd_kk-mm-ss", timestamp);
            String fileName = String.format(fileNameFormat, time.toString());
            // Without mounted external storage nothing is written, yet the file name is still
            // returned.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = context.getExternalFilesDir("crash");
                if (dir == null) {
                    return null;
                }
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        return null;
                    }
                }

                fileOutputStream = new FileOutputStream(new File(dir, fileName));
                fileOutputStream.write(sb.toString().getBytes("utf-8"));
                fileOutputStream.flush();
            }
            return fileName;
        } catch (Exception e) {
        } finally {
            // Runs on every exit path, including the early null returns, when the stream may still
            // be null.
            CursorUtil.close(fileOutputStream);
        }
        return null;
    }

}
