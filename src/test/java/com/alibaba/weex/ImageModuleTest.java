/*
 * Robolectric tests of the image module: choosing a gallery picture with or without a square crop,
 * uploading a local picture to a local HTTPS backend, closing the page, and showing a served
 * picture through the engine's image adapter. A backend serving the test's temporary folder is
 * started before each test and stopped after it. The static helpers for the backend, generated
 * JPEGs and waiting on the main looper are shared with IdCardTest. Results are checked as entries
 * of the events list, read by execution, status and result.
 */
package com.alibaba.weex;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.alibaba.weex.activity.ClipActivity;
import com.alibaba.weex.bean.ChooseImgRes;
import com.alibaba.weex.bean.UploadImgRes;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ImageModuleTest extends PageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started for each test over the temporary folder; domain is its host:port, used for
     * repoDomain and for URLs.
     */
    private BackendServer server;
    private String domain;
    /**
     * The generated keystore, shared by every test in this JVM; null until the first backend
     * starts.
     */
    private static File keys;

    /** The backend stand-in on HTTPS, with a certificate for 127.0.0.1 that this test run trusts. */
    static BackendServer httpsBackend(File folder) throws Exception {
        // Must match the -storepass given to keytool below.
        char[] password = "backend".toCharArray();
        // Generated once per JVM: later calls reuse the key file, and the default HTTPS socket
        // factory set below stays installed.
        if (keys == null) {
            keys = new File(Files.createTempDirectory("tls").toFile(), "backend.p12");
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "backend", "-keyalg", "RSA",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1").inheritIO().start();
            // A non-zero exit stops the test here instead of failing later during the TLS
            // handshake.
            assertEquals(0, keytool.waitFor());
            // The same PKCS12 file is loaded as the trust store, so its own certificate is the one
            // clients accept.
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                trusted.load(in, password);
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trust.getTrustManagers(), null);
            // A JVM-wide default, applied to HttpsURLConnection instances created afterwards, such
            // as the test's own URL reads.
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        }
        // Port 0 lets the system pick a free port, read back through getPort.
        return BackendServer.startHttps(0, folder, keys, password);
    }

    @Before
    public void startServer() throws Exception {
        server = httpsBackend(tmp.getRoot());
        domain = "127.0.0.1:" + server.getPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A JPEG: blue, with a red square in its middle. */
    static byte[] jpeg(int w, int h) {
        // Pixels are row-major: index i is column i % w and row i / w.
        int[] pixels = new int[w * h];
        int side = Math.min(w, h);
        for (int i = 0; i < pixels.length; i++) {
            // Doubled pixel centres test |x + 0.5 - w/2| < side/2 without fractions; for w=300,
            // h=200, side=200, columns 50 to 249 of every row are red, a centred 200x200 square.
            boolean middle = Math.abs(i % w * 2 + 1 - w) < side && Math.abs(i / w * 2 + 1 - h) < side;
            pixels[i] = middle ? Color.RED : Color.BLUE;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95 keeps colours close enough for the pixel checks in the crop test.
        Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    File picture(String name, int w, int h) throws Exception {
        // Written into the folder the backend serves, so the same file can also be fetched over
        // HTTPS by name.
        return Files.write(new File(tmp.getRoot(), name).toPath(), jpeg(w, h)).toFile();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times with 50 ms sleeps, about 10 seconds, draining the main looper
        // each time so results posted from background threads get delivered.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked again after the loop so a timeout ends in a failed assertion rather than passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void choose(boolean crop) {
        // The execution id is c followed by the number of events so far, giving c0, c1 in call
        // order.
        call("image", "chooseImage", "{\"execution\":\"c" + events.size() + "\",\"params\":{\"crop\":" + crop + "}}");
    }

    private ChooseImgRes.ResBean.LocalIdsBean picked(int event) {
        // Reads the first local id of a chooseImage result.
        return ((ChooseImgRes) events.get(event).get("result")).getRes().getLocalIds().get(0);
    }

    /** The gallery answers content://gallery/<path> with that path in its DATA column. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void choosesPictureAfterPermissionIsGranted() throws Exception {
        choose(false);
        // Without storage permission the module asks with request code 1 instead of opening the
        // gallery.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        grantStorage();
        // The pick intent is started only once the grant reaches the page.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        String a = picture("a.jpg", 40, 30).getPath();
        // A file URI resolves to its own path.
        returnResult(Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + a)));

        // Registers the gallery provider under authority gallery so the second pick can use a
        // content URI.
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        choose(false);
        String b = picture("b.jpg", 50, 60).getPath();
        returnResult(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + b)));

        String[] paths = {a, b};
        for (int i = 0; i < 2; i++) {
            assertEquals("c" + i, events.get(i).get("execution"));
            assertEquals("success", events.get(i).get("status"));
            assertEquals(paths[i], picked(i).getId());
            assertEquals("file://" + paths[i], picked(i).getUrl());
        }
    }

    @Test
    public void unresolvablePictureFails() {
        grantStorage();
        choose(false);
        // No provider holds the authority nobody, so the path cannot be resolved: status fail and
        // a null id.
        returnResult(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nobody/images/1")));
        assertEquals("fail", events.get(0).get("status"));
        assertNull(picked(0).getId());
    }

    @Test
    public void eachPageAnswersItsOwnChoice() throws Exception {
        grantStorage();
        // A second page makes its own choice; the result returned to the first page must produce
        // that page's c0 event, not the other page's.
        WXPageActivity other = Robolectric.buildActivity(WXPageActivity.class).setup().get();
        choose(false);
        other.mWXSDKInstance.callModuleMethod("image", "chooseImage", new Object[]{"{\"execution\":\"other\",\"params\":{}}"});
        String a = picture("a.jpg", 40, 30).getPath();
        returnResult(Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + a)));
        assertEquals("c0", events.get(0).get("execution"));
    }

    @Test
    public void choosesAndCropsMiddleSquare() throws Exception {
        grantStorage();
        choose(true);
        File a = picture("a.jpg", 300, 200);
        // With crop on, the picked picture goes to ClipActivity instead of being answered, so no
        // event exists yet.
        returnResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(a)));
        Intent clip = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(ClipActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals(a.getPath(), clip.getStringExtra("path"));
        assertTrue(events.isEmpty());

        ClipActivity screen = Robolectric.buildActivity(ClipActivity.class, clip).setup().get();
        // Accepting without moving the frame saves the centred square, so a 300x200 picture gives
        // 200x200.
        screen.findViewById(R.id.clip_btn_ok).performClick();
        assertTrue(screen.isFinishing());
        returnResult(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        assertEquals("success", events.get(0).get("status"));
        String crop = picked(0).getId();
        assertEquals("file://" + crop, picked(0).getUrl());
        byte[] saved = Files.readAllBytes(new File(crop).toPath());
        // The saved file starts with the JPEG start-of-image marker FF D8.
        assertTrue(saved[0] == (byte) 0xFF && saved[1] == (byte) 0xD8);
        Bitmap square = BitmapFactory.decodeFile(crop);
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        // Samples along the anti-diagonal near both edges and at the centre; jpeg() drew red over
        // the middle 200 columns, so every sample must be red, showing the crop kept the centre.
        for (int xy : new int[]{2, 100, 197}) {
            int pixel = square.getPixel(xy, 199 - xy);
            assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 60);
        }
    }

    @Test
    public void uploadsPicture() throws Exception {
        String a = picture("a.jpg", 400, 300).getPath();
        // u1 asks for a 300x300 crop with authorization, while u2 names a missing file.
        call("image", "uploadImage", "{\"execution\":\"u1\",\"params\":{\"authorization\":\"t\",\"repoDomain\":\""
                + domain + "\",\"local_id\":\"" + a + "\",\"operation\":\"crop\",\"cropWidth\":300,\"cropHeight\":300}}");
        call("image", "uploadImage", "{\"execution\":\"u2\",\"params\":{\"repoDomain\":\"" + domain + "\",\"local_id\":\"" + a + ".missing\"}}");
        waitFor(() -> events.size() == 2);

        // The two uploads may finish in either order, so the index of the success event is found
        // first.
        int first = "success".equals(events.get(0).get("status")) ? 0 : 1;
        assertEquals("u1", events.get(first).get("execution"));
        assertEquals("u2", events.get(1 - first).get("execution"));
        UploadImgRes.ResBean res = ((UploadImgRes) events.get(first).get("result")).getRes();
        String image = res.getImage().getUrl();
        String thumbnail = res.getThumbnail().getUrl();
        assertTrue(image, image.startsWith("https://" + domain + "/files/"));
        assertTrue(thumbnail, thumbnail.startsWith("https://" + domain + "/files/"));
        Bitmap served = BitmapFactory.decodeStream(new URL(image).openStream());
        // The full image is served at its original 400x300.
        assertEquals(400, served.getWidth());
        assertEquals(300, served.getHeight());
        // The thumbnail comes back 200 pixels wide.
        assertEquals(200, BitmapFactory.decodeStream(new URL(thumbnail).openStream()).getWidth());
    }

    @Test
    public void uploadFailsWithoutFileOrServer() throws Exception {
        String a = picture("a.jpg", 40, 30).getPath();
        // One case has the file but an unreachable host, the other the server but a missing file;
        // both must report fail.
        String[][] cases = {{"127.0.0.1:9", a}, {domain, a + ".missing"}};
        for (int n = 0; n < cases.length; n++) {
            call("image", "uploadImage", "{\"execution\":\"f" + n + "\",\"params\":{\"authorization\":\"t\",\"repoDomain\":\""
                    + cases[n][0] + "\",\"local_id\":\"" + cases[n][1] + "\",\"operation\":\"crop\"}}");
            // Copied into an effectively final local so the lambda can read it.
            int count = n + 1;
            waitFor(() -> events.size() == count);
            assertEquals("f" + n, events.get(n).get("execution"));
            assertEquals("fail", events.get(n).get("status"));
        }
    }

    @Test
    public void closeAppFinishesPage() {
        // closeApp takes no arguments and finishes the hosting activity.
        call("image", "closeApp");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imageAdapterShowsServedPicture() throws Exception {
        picture("a.jpg", 120, 80);
        IWXImgLoaderAdapter adapter = WXSDKEngine.getConfig().getImgAdapter();
        ImageView view = new ImageView(activity);
        // The adapter loads asynchronously and sets the drawable once the picture arrives.
        adapter.setImage("https://" + domain + "/a.jpg", view, null, null);
        waitFor(() -> view.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(120, shown.getWidth());
        assertEquals(80, shown.getHeight());

        // An empty URL clears the view at once, with no wait needed.
        adapter.setImage("", view, null, null);
        assertNull(view.getDrawable());
    }
}
