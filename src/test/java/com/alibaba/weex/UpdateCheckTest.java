/*
 * Tests the update check that the page runs against a local BackendServer. A JUnit rule writes the
 * release JSON named by each test's @Release annotation into a temporary folder, along with a fake
 * APK, and serves that folder. Plain HTTP is routed to the server through the http.proxyPort
 * property. The tests poll with await, which sleeps and idles the main looper, until the update
 * dialog or a file appears. They then check the dialog's fields and buttons, or that no dialog was
 * shown at all.
 */
package com.alibaba.weex;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.weex.update.StorageUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page starts with the backend stand-in serving the release file of each test as pkgs.example. */
public class UpdateCheckTest extends PageTest {

    @Retention(RetentionPolicy.RUNTIME)
    @interface Release {
        String value();
    }

    /**
     * The release JSON deliberately lacks its closing brace, so that each test can append "}"
     * alone or extra fields such as ForceUpdate. Its version 2.2.0 with code 12 is newer than the
     * 2.0.9 with code 11 used by the older-release test.
     */
    static final String NEWER = "{\"Version\":\"2.2.0\",\"SpecialVersionCode\":12,\"Filename\":\"merchant-2.2.0.apk\","
            + "\"Description\":\"修复若干问题\"";

    @Rule
    public final TestRule backend = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            File folder = Files.createTempDirectory("backend").toFile();
            Files.write(new File(folder, "release").toPath(),
                    description.getAnnotation(Release.class).value().getBytes(StandardCharsets.UTF_8));
            // The file is named as in the "Filename" field but holds plain text. The signature
            // test expects this download to be deleted and never installed.
            Files.write(new File(folder, "merchant-2.2.0.apk").toPath(), "not an apk".getBytes());
            BackendServer server = BackendServer.start(0, folder);
            // Port 0 lets the server pick a free port. That port is then published as the proxy
            // port, so the app's plain HTTP requests reach this server, which answers them by the
            // path of the absolute URI.
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
            try {
                base.evaluate();
            } finally {
                // Runs even when the test fails, so the proxy port is moved off this server and
                // the server is stopped before the next test's rule starts a new one.
                System.setProperty("http.proxyPort", "9");
                server.stop();
            }
        }
    };

    /**
     * Checks the condition before each sleep, so it returns at once when the condition already
     * holds. Otherwise it tries up to 200 rounds of 50 ms, about 10 seconds, and idles the main
     * looper each round so that work posted from background threads can run. It fails the test if
     * the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits until any AlertDialog has been shown, then returns the most recent one.
     */
    private static AlertDialog dialog() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    @Release(NEWER + "}")
    public void startShowsTheReleaseAndCancelClosesIt() throws InterruptedException {
        AlertDialog dialog = dialog();
        // The version label shows the release's "Version" and the message shows its "Description".
        assertEquals("2.2.0", text(dialog, R.id.update_tv_versionName));
        assertEquals("修复若干问题", text(dialog, R.id.update_tv_updateMessage));
        dialog.findViewById(R.id.umeng_update_id_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    @Release("{\"Version\":\"2.0.9\",\"SpecialVersionCode\":11}")
    public void olderReleaseShowsNoDialog() throws InterruptedException {
        // The presence of the release file in the external "update" folder marks the point where
        // the check has fetched the release. The extra 500 ms and a looper idle give a late dialog
        // time to appear before the test asserts that there is none.
        await(() -> new File(activity.getExternalFilesDir("update"), "release").exists());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Release(NEWER + ",\"ForceUpdate\":true}")
    public void forcedUpdateHasNoCancel() throws InterruptedException {
        AlertDialog dialog = dialog();
        // With ForceUpdate the cancel button is GONE while OK stays visible.
        assertEquals(View.GONE, dialog.findViewById(R.id.umeng_update_id_cancel).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.umeng_update_id_ok).getVisibility());
    }

    @Test
    @Release(NEWER + "}")
    public void apkNotSignedLikeTheAppIsDeletedAndNotInstalled() throws InterruptedException {
        AlertDialog dialog = dialog();
        View ok = dialog.findViewById(R.id.umeng_update_id_ok);
        // Pressing OK starts the download, which the progress bar follows up to 100.
        ok.performClick();
        ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.update_pb_progressBar);
        await(() -> bar.getProgress() == 100);
        File apk = new File(StorageUtils.getCacheDirectory(activity), "merchant-2.2.0.apk");
        await(() -> !apk.exists());
        // This is checked only after the APK has been deleted from the cache folder: no activity,
        // such as an installer, may have been started for it.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Once the bad APK is rejected, the dialog returns to its choice state: OK and cancel are
        // visible again and the progress bar is hidden.
        await(() -> ok.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.umeng_update_id_cancel).getVisibility());
    }
}
