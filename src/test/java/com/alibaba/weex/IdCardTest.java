/*
 * Robolectric tests of the idCard module's takePictures flow: the page call checks permissions,
 * starts IDCameraActivity with the card side as the intent action, then uploads the returned photo
 * to the host named by repoDomain and answers the page through the events list. The face test
 * replaces CameraPreview's private JPEG callback so a shutter click delivers a generated photo,
 * and checks that the upload landed on a local HTTPS backend. The others cover the emblem-side
 * guide with cancel, and uploads that fail on an unreachable host or a missing file.
 */
package com.alibaba.weex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.weex.activity.IDCameraActivity;
import com.alibaba.weex.bean.UploadIDCardBean;
import com.alibaba.weex.utils.HttpUtils;
import com.alibaba.weex.widget.CameraPreview;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class IdCardTest extends PageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Grants at application level, where the activities' permission checks read them.
     */
    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private void takePictures(String type, String domain) {
        // Builds the arguments as JSON by hand: execution repeats the card type so each event can
        // be matched, and repoDomain is host:port.
        call("idCard", "takePictures", "{\"execution\":\"" + type + "\",\"params\":{\"type\":\"" + type
                + "\",\"authorization\":\"t\",\"repoDomain\":\"" + domain + "\"}}");
    }

    private IDCameraActivity openCamera(String type) {
        // peek leaves the intent queued, so later checks on started activities still see it.
        Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(IDCameraActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(type, started.getAction());
        return Robolectric.buildActivity(IDCameraActivity.class, started).setup().get();
    }

    private void assertGuide(IDCameraActivity screen, int drawable, int text) {
        ImageView card = screen.findViewById(R.id.camera_iv_idcard);
        // The guide image is identified by the resource id it was created from, and the hint must
        // equal that side's string.
        assertEquals(drawable, shadowOf(card.getDrawable()).getCreatedFromResId());
        assertEquals(screen.getString(text), ((TextView) screen.findViewById(R.id.idcamera_dir)).getText().toString());
    }

    @Test
    public void takesAndUploadsCardFace() throws Exception {
        BackendServer server = ImageModuleTest.httpsBackend(tmp.getRoot());
        try {
            grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            takePictures("ID_CARD_FACE", "127.0.0.1:" + server.getPort());
            // Storage is granted but the camera is not, so the module asks for CAMERA with request
            // code 10000.
            assertEquals(10000, shadowOf(activity).getLastRequestedPermission().requestCode);
            // Takes the permission-request entry off the queue so the next check proves the camera
            // screen has not started yet.
            shadowOf(activity).getNextStartedActivityForResult();
            assertNull(shadowOf(activity).peekNextStartedActivityForResult());
            grant(Manifest.permission.CAMERA);
            // The grant is delivered to the page with the same code; only then does the camera
            // screen start.
            activity.onRequestPermissionsResult(10000, new String[]{Manifest.permission.CAMERA},
                    new int[]{PackageManager.PERMISSION_GRANTED});

            IDCameraActivity screen = openCamera("ID_CARD_FACE");
            assertGuide(screen, R.drawable.idcard_front, R.string.photograph_identity_witnesses);
            CameraPreview preview = screen.findViewById(R.id.idcamera_camerapreview);
            Field field = CameraPreview.class.getDeclaredField("jpegCallback");
            field.setAccessible(true);
            Camera.PictureCallback camera = (Camera.PictureCallback) field.get(preview);
            byte[] photo = ImageModuleTest.jpeg(320, 200);
            // Wraps the activity's own callback: whatever bytes the camera passes are ignored and
            // a 320x200 JPEG is handed on instead, so the real save-and-finish path runs.
            field.set(preview, (Camera.PictureCallback) (empty, c) -> camera.onPictureTaken(photo, c));
            screen.findViewById(R.id.idcamera_ibtn_takephoto).performClick();
            // A front photo finishes the screen with type front and the path of the saved file.
            assertTrue(screen.isFinishing());
            Intent result = shadowOf(screen).getResultIntent();
            assertEquals("front", result.getStringExtra("type"));
            assertTrue(new File(result.getStringExtra("path")).isFile());
            returnResult(shadowOf(screen).getResultCode(), result);

            // The upload completes asynchronously, so the test waits for the single event.
            ImageModuleTest.waitFor(() -> events.size() == 1);
            assertEquals("ID_CARD_FACE", events.get(0).get("execution"));
            assertEquals("success", events.get(0).get("status"));
            UploadIDCardBean.ResBean res = ((UploadIDCardBean) events.get(0).get("result")).getRes();
            assertEquals("ID_CARD_FACE", res.getType());
            // The backend stores the upload under the temporary folder at the path it returns as
            // url, and the stored image keeps its 320 px width.
            File stored = new File(tmp.getRoot(), res.getUrl());
            assertTrue(res.getUrl(), stored.isFile());
            assertEquals(320, BitmapFactory.decodeFile(stored.getPath()).getWidth());
            // Waits until no thread is still inside HttpUtils, so the server is not stopped under
            // a request still in progress.
            ImageModuleTest.waitFor(() -> Thread.getAllStackTraces().values().stream()
                    .noneMatch(stack -> Arrays.toString(stack).contains(HttpUtils.class.getName())));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop();
        }
    }

    @Test
    public void backOfCardGetsEmblemGuideAndCancelCloses() {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The host is never contacted in this test because the screen is cancelled before any
        // photo exists.
        takePictures("ID_CARD_BACK", "127.0.0.1:9");
        IDCameraActivity screen = openCamera("ID_CARD_BACK");
        assertGuide(screen, R.drawable.idcard_back, R.string.photograph_identity_national_emblem);
        screen.findViewById(R.id.idcamera_tv_cancel).performClick();
        assertTrue(screen.isFinishing());
        // Cancel finishes with no result intent, so nothing is uploaded.
        assertNull(shadowOf(screen).getResultIntent());
    }

    @Test
    public void unreachableServerFails() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        takePictures("ID_CARD_BACK", "127.0.0.1:9");
        File photo = Files.write(tmp.newFile("back.jpg").toPath(), ImageModuleTest.jpeg(320, 200)).toFile();
        // Skips the camera by returning a result directly; the path holds a real JPEG, so the fail
        // status comes from the unreachable host.
        returnResult(Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()).putExtra("type", "back"));
        ImageModuleTest.waitFor(() -> events.size() == 1);
        assertEquals("ID_CARD_BACK", events.get(0).get("execution"));
        assertEquals("fail", events.get(0).get("status"));

        takePictures("ID_CARD_BACK", "127.0.0.1:9");
        // The second case names a missing file and has no type extra, and it must still produce a
        // second event, again with status fail.
        returnResult(Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath() + ".missing"));
        ImageModuleTest.waitFor(() -> events.size() == 2);
        assertEquals("fail", events.get(1).get("status"));
    }
}
