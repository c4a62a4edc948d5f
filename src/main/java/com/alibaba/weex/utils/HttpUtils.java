/*
 * Uploads pictures as hand-built multipart/form-data POST requests and downloads files over HTTP,
 * with results reported through two listener interfaces. Both upload methods run on a shared
 * cached thread pool, build an https URL from a repository domain, re-encode the local picture as
 * JPEG until it is at most about 500 KB, write that as the file part followed by plain text
 * fields, and pass the whole response body to the listener as a string. checkUpdate finds an
 * app-specific external directory and queues downLoad on the same pool, while a direct downLoad
 * call blocks the caller's thread. Upload and update callbacks therefore arrive on pool threads,
 * not the main thread.
 */
package com.alibaba.weex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.weex.bean.IDcardBean;
import com.alibaba.weex.bean.UploadImgBean;
import com.apkfuns.logutils.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds one cached pool per instance, so all work queued through getInstance shares the same
 * threads.
 */
public class HttpUtils {

    /**
     * Created lazily by getInstance; the public constructor still lets callers make separate
     * instances, each with its own pool.
     */
    private static HttpUtils instance;
    /**
     * Creates threads on demand and reuses idle ones, so tasks are unbounded in number and a later
     * task may run on a thread an earlier task used.
     */
    private ExecutorService fixedThreadPool;
    /**
     * The %s is replaced by the repository domain, which becomes the host of the https URL.
     */
    private final String uploadUrl = "https://%s/api/v1.0/multiparts/images/upload";
    private final String idUploadUrl = "https://%s/api/v1.0/multiparts/uploadIDCard/upload";

    public HttpUtils() {
        fixedThreadPool = Executors.newCachedThreadPool();
    }

    public static HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }


    /**
     * 图片上传
     */
    public void uploadImage(final UploadImgBean uploadImgBean, final IDCarduploadListener idCarduploadListener) {
        LogUtils.tag("main").i("uploadImage**********");
        LogUtils.tag("main").i(uploadImgBean);
        // Returns at once; the listener gets onSuccess with the response body or onError with a
        // message, on a pool thread.
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //图片上传就是post数据的形式
                try {
                    UploadImgBean.ParamsBean params = uploadImgBean.getParams();
                    String end = "\r\n";
                    String twoHyphens = "--";
                    // Each part starts with "--" plus this boundary plus CRLF, and the body ends
                    // with the boundary wrapped in "--" on both sides.
                    String boundary = "******";
                    String repoDomain = uploadImgBean.getParams().getRepoDomain();
                    // A null or empty domain reports an error before any connection is opened.
                    if (TextUtils.isEmpty(repoDomain)) {
                        idCarduploadListener.onError("repoDomain为空");
                        return;
                    }
                    URL url = new URL(String.format(uploadUrl, repoDomain));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //开启流缓存，传送数据为实时写入
                    conn.setChunkedStreamingMode(128 * 1024);
                    //设置超时时间
                    conn.setConnectTimeout(30000);
                    //设置允许输入
                    conn.setDoInput(true);
                    //设置允许输出
                    conn.setDoOutput(true);
                    // 不允许使用缓存
                    conn.setUseCaches(false);
                    // 设置请求方式
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("x-nongfu-category", "sns");
                    conn.setRequestProperty("Charset", "UTF-8");
                    // The Authorization header value is taken as given from the bean's params.
                    conn.setRequestProperty("Authorization", uploadImgBean.getParams().getAuthorization());
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    // The existence check only decides the path taken; the bytes sent are the
                    // re-encoded bitmap, not the raw file.
                    File file = new File(params.getLocalId());
                    if (file.exists()) {
                        //设置传递的数据
                        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                        dos.writeBytes(twoHyphens + boundary + end);
                        // Every upload names its file part "images" with the same fixed filename.
                        dos.writeBytes("Content-Disposition: form-data; name=\"images\";filename=\"images" + "" + ".jpg\"" + end);
                        dos.writeBytes(end);
                        // The picture is loaded through ImageUtils.ratio with 1280 and 800 as
                        // arguments, and that bitmap is what gets encoded.
                        Bitmap bitmap = ImageUtils.ratio(params.getLocalId(), 1280, 800);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        int options = 100;
                        LogUtils.tag("main").i("上传图 压缩前**大小：" + baos.toByteArray().length);
                        // Integer division means a size of up to 513023 bytes (500 KB) stops the
                        // loop. Quality is halved after each compress, so retries run at 100
                        // (again), 50, 25, 12, 6, 3, 1 and then 0.
                        while ((baos.toByteArray().length / 1024) > 500) {
                            baos.reset();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                            options /= 2;
                        }
                        // This size is only logged.
                        int mTtotalSize = baos.toByteArray().length;
                        LogUtils.tag("main").i("上传图 压缩后***大小：" + mTtotalSize);
                        // Closing a ByteArrayOutputStream has no effect, so toByteArray still
                        // returns the encoded bytes below, and the bitmap can be recycled once
                        // they are held.
                        baos.close();
                        bitmap.recycle();
                        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
                        byte[] buffer = new byte[1024];
                        int count = 0;
                        long totalSize = 0;
                        // Streams the encoded JPEG into the request body in 1 KB chunks.
                        while (-1 != (count = isBm.read(buffer))) {
                            dos.write(buffer, 0, count);
                            totalSize += count;

                        }
                        isBm.close();
                        // The CRLF ends the binary part before the next boundary line.
                        dos.writeBytes(end);
                        //images_action
                        dos.writeBytes(twoHyphens + boundary + end);
                        dos.writeBytes("Content-Disposition: form-data; name=\"images_action\"" + end);
                        dos.writeBytes(end);
                        // Builds the images_action JSON by concatenation; operation "crop" with
                        // width 300 and height 200 gives {"operation":"crop", "options":
                        // {"width":300,"height":200}}.
                        dos.writeBytes("{\"operation\":\"" + params.getOperation() + "\", \"options\": {\"width\":" + params.getCropWidth() + ",\"height\":" + params.getCropHeight() + "}}" + end);
                        dos.writeBytes(end);

                        dos.writeBytes(twoHyphens + boundary + end);
                        dos.writeBytes("Content-Disposition: form-data; name=\"uploadfile_compressMethod\"" + end);
                        dos.writeBytes(end);
                        // The compress-method field always carries the value "thumb".
                        dos.writeBytes("thumb" + end);

                        // The closing delimiter has trailing hyphens and ends the multipart body.
                        dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
                        dos.writeBytes(end);
                        dos.flush();
                        // The body is closed before the response code is read, so the request is
                        // complete when the server is asked for its answer.
                        dos.close();
                        LogUtils.tag("main").i("dos.flush()");
                        //获取响应码
                        int code = conn.getResponseCode();
                        LogUtils.tag("main").i("code:".concat(code + ""));
                        // HttpURLConnection throws an IOException here for error statuses such as
                        // 4xx, which sends control to the catch block and onError.
                        InputStream is = conn.getInputStream();
                        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                        int ch;
                        StringBuilder b = new StringBuilder();
                        // Reads the UTF-8 body one char at a time into the builder.
                        while ((ch = isr.read()) != -1) {
                            b.append((char) ch);
                        }
                        isr.close();
                        conn.disconnect();
                        LogUtils.tag("main").i("b:".concat(b + ""));
                        // Any response that can be read counts as success, whatever its status
                        // code.
                        idCarduploadListener.onSuccess(b.toString());
                    } else {
                        // 上传失败
                        idCarduploadListener.onError("文件不存在");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.tag("main").i("e:" + e.getMessage());
                    // The message passed to onError can be null if the exception has none.
                    idCarduploadListener.onError(e.getMessage());
                }
            }
        });
    }


    /**
     * Follows the same flow as uploadImage, but with the "identity" category header, the picture
     * path given separately, an "idcard" file part and an idcard_type field. The picture file is
     * deleted after a successful upload and after any exception.
     */
    public void uploadIDCard(final IDcardBean iDcardBean, final String picpath, final IDCarduploadListener idCarduploadListener) {
        LogUtils.tag("main").i("uploadIDCard picpath:" + picpath);
        LogUtils.tag("main").i(JSON.toJSONString(iDcardBean));
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Pool threads are reused, and Looper.prepare throws if the thread already has
                    // a looper, so a looper is only prepared when none exists.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    String end = "\r\n";
                    String twoHyphens = "--";
                    String boundary = "******";
                    IDcardBean.ParamsBean params = iDcardBean.getParams();
                    String repoDomain = params.getRepoDomain();
                    if (TextUtils.isEmpty(repoDomain)) {
                        idCarduploadListener.onError("repoDomain为空");
                        return;
                    }
                    // The ID-card endpoint is built from the domain in the same way as the image
                    // endpoint.
                    final String ID_CARD_UPLOAD = String.format(idUploadUrl, repoDomain);
                    LogUtils.tag("main").i("uploadIDCard picpath:" + picpath);
                    URL url = new URL(ID_CARD_UPLOAD);
                    //实例化connection
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //开启流缓存，传送数据为实时写入
                    conn.setChunkedStreamingMode(128 * 1024);
                    conn.setConnectTimeout(30000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("x-nongfu-category", "identity");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Authorization", params.getAuthorization());
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    // Unlike uploadImage, the file comes from the picpath argument, not from the
                    // bean.
                    File file = new File(picpath);
                    if (file.exists()) {
                        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                        dos.writeBytes(twoHyphens + boundary + end);
                        dos.writeBytes("Content-Disposition: form-data; name=\"idcard\";filename=\"splash" + ".jpg\"" + end);
                        dos.writeBytes(end);
                        Bitmap bitmap = ImageUtils.ratio(picpath, 1280, 800);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        int options = 100;
                        LogUtils.tag("main").i("上传图 压缩前**大小：" + baos.toByteArray().length);
                        while ((baos.toByteArray().length / 1024) > 500) {
                            baos.reset();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                            options /= 2;
                        }
                        LogUtils.tag("main").i("上传图 压缩后***大小：" + baos.toByteArray().length);
                        baos.close();
                        bitmap.recycle();
                        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
                        byte[] buffer = new byte[1024];
                        int count = 0;
                        while ((count = isBm.read(buffer)) != -1) {
                            dos.write(buffer, 0, count);
                        }
                        isBm.close();
                        dos.writeBytes(end);
                        dos.writeBytes(twoHyphens + boundary + end);
                        dos.writeBytes("Content-Disposition: form-data; name=\"idcard_type\"" + end);
                        dos.writeBytes(end);
                        // The text part carries the card type from params as its value.
                        dos.writeBytes(params.getType() + end);

                        dos.writeBytes(twoHyphens + boundary + end);
                        dos.writeBytes("Content-Disposition: form-data; name=\"uploadfile_compressMethod\"" + end);
                        dos.writeBytes(end);
                        dos.writeBytes("thumb" + end);
                        dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
                        dos.writeBytes(end);
                        // The body is flushed but not closed before the response code is
                        // requested.
                        dos.flush();
                        LogUtils.tag("main").i("dos.flush()");
                        //获取响应码
                        int code = conn.getResponseCode();
                        LogUtils.tag("main").i("code:".concat(code + ""));
                        StringBuffer sb = new StringBuffer("");
                        // The reader decodes with the platform default charset.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String lines;
                        while ((lines = reader.readLine()) != null) {
                            // Re-encodes each line with the default charset and decodes it as
                            // UTF-8, which returns the same text when the default is UTF-8.
                            // readLine drops line breaks, so the lines are joined without them and
                            // the result is trimmed.
                            lines = new String(lines.getBytes(), "utf-8");
                            sb.append(lines);
                        }
                        reader.close();
                        String callbackMsg = sb.toString().trim();
                        conn.disconnect();
                        // Deletes the uploaded picture through FileUtils and logs whether that
                        // succeeded.
                        boolean b = FileUtils.deleteFile(file);
                        LogUtils.tag("main").i("deleteFile:" + b);
                        idCarduploadListener.onSuccess(callbackMsg);
                        // quitSafely runs first, so the loop that follows handles messages already
                        // due, including any the listener posted to this thread, and then returns
                        // instead of blocking the pool thread.
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    } else {
                        // The missing-file and empty-domain paths return without running the
                        // looper.
                        LogUtils.tag("main").i("文件不存在*******");
                        idCarduploadListener.onError("文件不存在");
                    }
                } catch (Exception e) {
                    // On any exception, the picture is deleted by path before the error is
                    // reported.
                    boolean b = FileUtils.deleteFile(picpath);
                    LogUtils.tag("main").i("deleteFile:" + b);
                    LogUtils.tag("main").i(e.getMessage());
                    idCarduploadListener.onError(e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 下载文件
     */
    public void downLoad(String downLoadUrl, String filePath, String fileName, DownLoadListener downLoadListener) {
        // Runs on the caller's thread; checkUpdate moves it onto the pool.
        HttpURLConnection connection = null;
        try {
            URL getUrl = new URL(downLoadUrl);
            connection = (HttpURLConnection) getUrl.openConnection();
            // Only a 5000 ms connect timeout is set.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            LogUtils.tag("main").i("downLoadUrl:" + downLoadUrl);
            LogUtils.tag("main").i("ResponseCode:" + connection.getResponseCode());
            // Only status 200 writes a file; any other code reports an IOException with that code,
            // so a 404 gives "ResponseCode:404".
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                File fileDir = new File(filePath);
                if (!fileDir.exists()) {
                    // Creates the target directory and any missing parents.
                    fileDir.mkdirs();
                }
                // An existing file with the same name is overwritten.
                FileOutputStream fos = new FileOutputStream(filePath + File.separator + fileName);
                byte[] bytes = new byte[1024];
                int len = 0;
                while ((len = is.read(bytes)) != -1) {
                    fos.write(bytes, 0, len);
                }
                fos.flush();
                fos.close();
                is.close();
                // The listener gets the full path of the written file.
                downLoadListener.success(filePath + File.separator + fileName);
            } else {
                downLoadListener.errer(new IOException("ResponseCode:" + connection.getResponseCode()));
            }

        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.tag("main").i("e:" + e.getLocalizedMessage());
            // Network and file errors both reach the listener through errer.
            downLoadListener.errer(e);
        }


    }


    /**
     * getExternalFilesDir returns null when external storage is not available, and then nothing is
     * queued and the listener is never called.
     */
    public void checkUpdate(final String updateUrl, Context context, final DownLoadListener downLoadListener) {
        try {
            File dirPublic = context.getExternalFilesDir("update");
            if (dirPublic != null) {
                final String path = dirPublic.getAbsolutePath();
                LogUtils.tag("main").i("checkUpdate path:" + path);
                fixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The update is always saved under the fixed name "release" in the update
                        // directory.
                        downLoad(updateUrl, path, "release", downLoadListener);
                    }
                });

            }
        } catch (Exception e) {
            // Exceptions thrown while queuing the download are only printed, and the listener is
            // not notified.
            e.printStackTrace();
        }

    }


    /**
     * Implemented by upload callers; onSuccess gets the raw response body and onError gets a text
     * message.
     */
    public interface IDCarduploadListener {
        void onSuccess(String result);

        void onError(String msg);
    }

    /**
     * success gets the path of the written file; errer gets the IOException from a failed request
     * or a non-200 response.
     */
    public interface DownLoadListener {
        void success(String downFilePath);

        void errer(Exception e);
    }
}
