/*
 * Offers an app update described by a Release and, when accepted, downloads, checks and installs
 * the new package. checkForUpdates compares the release's special version code with the installed
 * one and, when it is equal or higher, shows a non-cancelable dialog and creates the single-thread
 * executor that downLoadApk later uses. Pressing OK turns the dialog into a progress bar and
 * downloads the file on that thread, posting progress back to the UI. The file is installed only
 * if its signing certificates match the installed app's; on any failure the dialog returns to its
 * prompt for a retry.
 */
package com.alibaba.weex.update;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.alibaba.weex.bean.Release;
import com.apkfuns.logutils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateChecker {
    private Context context;
    /**
     * Shared with the download thread, which dismisses it just before the process exits.
     */
    private AlertDialog alertDialog;
    /**
     * Created only by checkForUpdates, and downLoadApk needs it set, so the OK button works only
     * after checkForUpdates has run.
     */
    private ExecutorService fixedThreadPool;
    private ProgressBar update_pb_progressBar;
    private TextView update_tv_updateMessage, umeng_update_id_cancel, umeng_update_id_ok;
    /**
     * Read again by the download failure handler to decide whether the cancel button comes back.
     */
    private boolean forceUpdate;

    /**
     * A release's file name is appended to this to form the download URL.
     */
    private static final String BASEURL = "http://pkgs.example/";

    public UpdateChecker() {
    }

    /**
     * mContext has to be an Activity, since it is cast for the dialog. Example: installed
     * versionCode 12 with special version code 12 shows the dialog; with 11 nothing happens.
     */
    public void checkForUpdates(Context mContext, Release release) {
        try {
            context = mContext;
            //获取版本
            int versionCode = mContext.getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0).versionCode;
            if (release.getSpecialVersionCode() >= versionCode) {
                // The dialog appears before the executor exists, which works because the executor
                // is used only once OK is clicked.
                showDialog((Activity) mContext, release);
                //启动线程下载apk
                fixedThreadPool = Executors.newSingleThreadExecutor();
            }

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, no dialog is shown.
            e.printStackTrace();
        }

    }

    /**
     * Back and outside touches can't close the dialog, so the cancel button or a finished install
     * are the only ways out.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showDialog(final Activity mContext, final Release release) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                R.style.NobackDialog);

        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.update_dialog, null);
        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setContentView(dialogView);

        //dialog标题
        final TextView update_tv_versionName = (TextView) dialogView.findViewById(R.id.update_tv_versionName);
        //升级信息
        update_tv_updateMessage = (TextView) dialogView.findViewById(R.id.update_tv_updateMessage);
        //取消
        umeng_update_id_cancel = (TextView) dialogView.findViewById(R.id.umeng_update_id_cancel);
        //确定更新
        umeng_update_id_ok = (TextView) dialogView.findViewById(R.id.umeng_update_id_ok);
        //进度条
        update_pb_progressBar = (ProgressBar) dialogView.findViewById(R.id.update_pb_progressBar);

        String version = release.getVersion();
        // Empty values keep the layout's own text.
        if (!TextUtils.isEmpty(version)){
            update_tv_versionName.setText(version);
        }

        String description = release.getDescription();
        if (!TextUtils.isEmpty(description)){
            update_tv_updateMessage.setText(description);
            update_tv_updateMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        //更新事件
        umeng_update_id_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The view changes are posted and run on the UI thread after this handler returns,
                // while the download has already been queued.
                umeng_update_id_ok.post(new Runnable() {
                    @Override
                    public void run() {
                        update_tv_updateMessage.setVisibility(View.GONE);
                        umeng_update_id_cancel.setVisibility(View.GONE);
                        umeng_update_id_ok.setVisibility(View.GONE);
                        update_pb_progressBar.setVisibility(View.VISIBLE);
                        // When the content length is unknown, updateProgress is never called, so
                        // the bar stays at this 1 until the download ends.
                        update_pb_progressBar.setProgress(1);
                    }
                });
                String filename = release.getFilename();
                // With no file name the dialog stays in its progress state and nothing is
                // downloaded.
                if (!TextUtils.isEmpty(filename)){
                    downLoadApk(mContext, BASEURL + filename);
                }
            }
        });

        //取消更新
        umeng_update_id_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        //非强制安装，有取消按钮，否则没有
        forceUpdate = release.isForceUpdate();
        // With a forced update the cancel button is hidden, so the dialog can end only by
        // installing.
        if (forceUpdate) {
            umeng_update_id_cancel.setVisibility(View.GONE);
        }

    }

    /**
     * Runs entirely on fixedThreadPool; views are touched only through post, since they belong to
     * the UI thread.
     */
    private void downLoadApk(final Context context, final String apkUrl) {
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                FileOutputStream apkOut = null;
                try {
                    LogUtils.tag("main").i("urlStr:" + apkUrl);
                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置连接参数
                    conn.setRequestMethod("GET");
                    conn.setDoOutput(false);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10 * 1000);
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "UTF-8");
                    // Asks for an uncompressed body, so the content length, when sent, counts the
                    // same bytes the loop reads.
                    conn.setRequestProperty("Accept-Encoding", "identity");

                    conn.connect();
                    // The progress below is a percentage of this length when it is known (-1 when
                    // not). For example, 5,242,880 of 10,485,760 bytes read gives 50.
                    long bytetotal = conn.getContentLength();
                    long bytesum = 0;
                    int byteread = 0;
                    in = conn.getInputStream();
                    File dir = StorageUtils.getCacheDirectory(context);
                    // The file takes the URL's last path segment, so a file name "app-2.apk" is
                    // saved as app-2.apk in the cache directory, overwriting any earlier file of
                    // that name.
                    String apkName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1, apkUrl.length());
                    File apkFile = new File(dir, apkName);
                    apkOut = new FileOutputStream(apkFile);
                    byte[] buffer = new byte[10 * 1024];
                    int oldProgress = 0;
                    int progress = 0;
                    while ((byteread = in.read(buffer)) != -1) {
                        bytesum += byteread;
                        apkOut.write(buffer, 0, byteread);
                        //计算进度条的位置
                        progress = bytetotal > 0 ? (int) (bytesum * 100 / bytetotal) : 0;
                        // Reports only when the whole percent changes, so at most about 100
                        // updates reach the UI however many 10 KB reads there are.
                        if (progress != oldProgress) {
                            LogUtils.tag("main").i("progress:" + progress);
                            updateProgress(progress);
                        }
                        oldProgress = progress;
                    }
                    // Closed before the check so the package manager reads the complete file; the
                    // second close in finally then has no effect.
                    apkOut.close();
                    // A mismatch deletes the file and throws, sending control to the same catch
                    // that handles network errors.
                    if (!hasSameSignatures(context, apkFile)) {
                        apkFile.delete();
                        throw new IOException("downloaded apk is not signed with the app certificate");
                    }
                    //下载完成后安装apk
                    Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
                    // Makes the file readable by other apps so the package installer, a separate
                    // app, can open it.
                    String[] command = { "chmod", "644", apkFile.toString() };
                    ProcessBuilder builder = new ProcessBuilder(command);
                    builder.start();
                    installAPKIntent.setDataAndType(Uri.fromFile(apkFile),
                            "application/vnd.android.package-archive");
                    // Needed because the context may not be an Activity, which can start an
                    // activity only in a new task.
                    installAPKIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(installAPKIntent);
                    alertDialog.dismiss();
                    // Ends this app's process right after handing the file to the installer.
                    System.exit(0);
                } catch (Exception e) {
                    // Any exception lands here, from timeouts and I/O errors to the failed
                    // signature check.
                    Log.e("main", "download apk file error", e);
                    // 下载失败，对话框回到更新提示，可以重试
                    umeng_update_id_ok.post(new Runnable() {
                        @Override
                        public void run() {
                            update_pb_progressBar.setVisibility(View.GONE);
                            update_tv_updateMessage.setVisibility(View.VISIBLE);
                            umeng_update_id_ok.setVisibility(View.VISIBLE);
                            // Cancel comes back only for an optional update, matching the dialog's
                            // first state.
                            umeng_update_id_cancel.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
                        }
                    });
                } finally {
                    if (apkOut != null) {
                        try {
                            apkOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * True only when both packages carry the same set of signing certificates, with order and
     * duplicates ignored. Example: installed {A} and archive {A} match; archive {A, B} doesn't. An
     * unreadable archive, missing or empty signatures, or a failed lookup of the installed package
     * all give false.
     */
    private static boolean hasSameSignatures(Context context, File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Called from the download thread, so the change is posted to run on the bar's UI thread.
     */
    private void updateProgress(final int progress) {
        update_pb_progressBar.post(new Runnable() {
            @Override
            public void run() {
                update_pb_progressBar.setProgress(progress);
            }
        });
    }
}
