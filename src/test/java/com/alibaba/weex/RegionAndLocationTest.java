/*
 * Plays the user through the region picker, multilevel picker and location modules. It opens each
 * screen a module starts, taps its rows, and hands results back by hand as the system would. pick
 * chains the screens level by level, then relays each finished screen's result to its caller from
 * the deepest up, so the module's callback answers only at the end. tapped records the text of
 * every row tapped, and picked builds the expected answer from it. Location tests replace Geocoder
 * with PlaceGeocoder and plant a last known GPS fix, with or without the location permission.
 */
package com.alibaba.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegionAndLocationTest extends PageTest {

    /**
     * Filled by tap and cleared only at the start of pick, so tests that tap by hand keep every
     * tap, abandoned ones included.
     */
    private final List<String> tapped = new ArrayList<>();

    private Activity open(Intent intent) throws Exception {
        // Passing the started intent keeps its extras, so the screen opens at the level and parent
        // its caller asked for.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private void tap(Activity screen, int row) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.city_recyclerview);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so row must
        // be visible after setup or this throws NullPointerException.
        TextView view = (TextView) list.findViewHolderForAdapterPosition(row).itemView;
        tapped.add(view.getText().toString());
        view.performClick();
    }

    private Intent started(Activity screen) {
        // Throws NullPointerException if the screen started nothing for a result.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    private void relay(Activity screen, Intent intent, Activity caller) {
        // Delivers the finished screen's result code and intent to its caller against the intent
        // that started it, as the system would on finish.
        shadowOf(caller).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * rows holds one row index per level, starting with the first screen the module opens.
     */
    private Object pick(String module, String method, String options, int... rows) throws Exception {
        List<Object> answers = callForAnswers(module, method, options);
        tapped.clear();
        List<Activity> screens = new ArrayList<>();
        List<Intent> intents = new ArrayList<>();
        Intent next = started(activity);
        for (int row : rows) {
            intents.add(next);
            screens.add(open(next));
            tap(screens.get(screens.size() - 1), row);
            ShadowActivity.IntentForResult started = shadowOf(screens.get(screens.size() - 1))
                    .getNextStartedActivityForResult();
            // After a tap, a screen either starts the next level or finishes; null means the last
            // level was reached.
            next = started == null ? null : started.intent;
        }
        // The number of rows must match the number of levels exactly, or an extra level would be
        // left open here.
        assertNull(next);
        // Relaying from the deepest screen up means each screen has received its child's result
        // before its own result is read and passed on.
        for (int i = screens.size() - 1; i > 0; i--) {
            assertTrue(screens.get(i).isFinishing());
            relay(screens.get(i), intents.get(i), screens.get(i - 1));
        }
        assertTrue(screens.get(0).isFinishing());
        relay(screens.get(0), intents.get(0), activity);
        // The whole chain must answer the callback exactly once.
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    private String picked(String ids) {
        // For taps 广东省, 深圳市, 南山区 and ids ["440000","440300","440305"], this gives data.id as those
        // ids and data.name as those three names, with result success.
        return "{\"data\":{\"id\":" + ids + ",\"name\":" + JSON.toJSONString(tapped) + "},\"result\":\"success\"}";
    }

    @Test
    public void pickRegionReturnsProvinceCityAndDistrict() throws Exception {
        Object answer = pick("regionPicker", "pickRegion", "{\"level\":\"3\"}", 3, 1, 2);
        assertEquals(picked("[\"440000\",\"440300\",\"440305\"]"), JSON.toJSONString(answer));
        assertEquals("[广东省, 深圳市, 南山区]", tapped.toString());
        // Options without a level still go three levels deep.
        answer = pick("regionPicker", "pickRegion", "{}", 2, 0, 1);
        assertEquals(picked("[\"330000\",\"330100\",\"330106\"]"), JSON.toJSONString(answer));
        assertEquals("[浙江省, 杭州市, 西湖区]", tapped.toString());
    }

    @Test
    public void pickRegionStopsAtItsLevelAndBackClosesOneLevel() throws Exception {
        Object answer = pick("regionPicker", "pickRegion", "{\"level\":\"1\"}", 0);
        assertEquals(picked("[\"110000\"]"), JSON.toJSONString(answer));
        assertEquals("[北京市]", tapped.toString());

        // This call is left unanswered; the pick below starts a separate call.
        List<Object> answers = callForAnswers("regionPicker", "pickRegion", "{\"level\":\"2\"}");
        Activity province = open(started(activity));
        tap(province, 1);
        Intent cityIntent = started(province);
        Activity city = open(cityIntent);
        // Back on the city screen closes only that level: the province screen stays open and the
        // callback is not answered.
        city.findViewById(R.id.img_left).performClick();
        assertTrue(city.isFinishing());
        relay(city, cityIntent, province);
        assertFalse(province.isFinishing());
        assertTrue(answers.isEmpty());

        answer = pick("regionPicker", "pickRegion", "{\"level\":\"2\"}", 1, 0);
        assertEquals(picked("[\"310000\",\"310100\"]"), JSON.toJSONString(answer));
    }

    @Test
    public void pickRegionAfterBackAnswersOnlyTheFinalPick() throws Exception {
        // The level here is a JSON number rather than a string.
        List<Object> answers = callForAnswers("regionPicker", "pickRegion", "{\"level\":3}");
        Intent provinceIntent = started(activity);
        Activity province = open(provinceIntent);
        tap(province, 3);
        Intent cityIntent = started(province);
        Activity city = open(cityIntent);
        tap(city, 1);
        // The district screen opened under 深圳市 is backed out of, so this choice must not reach the
        // answer.
        Intent abandoned = started(city);
        Activity district = open(abandoned);
        district.findViewById(R.id.img_left).performClick();
        relay(district, abandoned, city);
        tap(city, 0);
        Intent districtIntent = started(city);
        district = open(districtIntent);
        tap(district, 2);
        relay(district, districtIntent, city);
        relay(city, cityIntent, province);
        relay(province, provinceIntent, activity);
        // tapped still holds the abandoned 深圳市, while the answer below lists only the final chain.
        assertEquals("[广东省, 深圳市, 广州市, 天河区]", tapped.toString());
        assertEquals("[{\"data\":{\"id\":[\"440000\",\"440100\",\"440106\"],\"name\":[\"广东省\",\"广州市\",\"天河区\"]},"
                + "\"result\":\"success\"}]", JSON.toJSONString(answers));
    }

    @Test
    public void pickDataWalksTheCallersData() throws Exception {
        String data = "[{\"name\":\"水果\",\"id\":\"1\",\"children\":[{\"name\":\"苹果\",\"id\":\"11\"},"
                + "{\"name\":\"香蕉\",\"id\":\"12\"}]},{\"name\":\"蔬菜\",\"id\":\"2\",\"children\":[]}]";
        // Row 0 then row 1 walks 水果 then its second child 香蕉, giving ids 1 and 12.
        Object answer = pick("multilevelPicker", "pickData", "{\"level\":2,\"data\":" + data + "}", 0, 1);
        assertEquals(picked("[\"1\",\"12\"]"), JSON.toJSONString(answer));
        assertEquals("[水果, 香蕉]", tapped.toString());

        // Empty data gives no answer and opens no screen.
        assertTrue(callForAnswers("multilevelPicker", "pickData", "{\"level\":2,\"data\":[]}").isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    private String areaCode(String province, String city, String district) {
        // JSON.toJSONString(null) yields null, so a missing name reaches the module as a JSON null
        // rather than a string.
        String options = "{\"province\":" + JSON.toJSONString(province) + ",\"city\":" + JSON.toJSONString(city)
                + ",\"district\":" + JSON.toJSONString(district) + "}";
        return JSON.toJSONString(callForAnswers("location", "getAreaCodeByRegion", options).get(0));
    }

    @Test
    public void getAreaCodeByRegionFindsTheDistrict() {
        // A code is found only when province, city and district all match along one branch.
        assertEquals("{\"data\":{\"id\":\"440305\"},\"result\":\"success\"}", areaCode("广东省", "深圳市", "南山区"));
        assertEquals("{\"data\":{\"id\":\"330205\"},\"result\":\"success\"}", areaCode("浙江省", "宁波市", "江北区"));
        String notFound = "{\"result\":\"notFound\"}";
        // A known city under the wrong province, or a district under the wrong city, is not found.
        assertEquals(notFound, areaCode("江苏省", "深圳市", "南山区"));
        assertEquals(notFound, areaCode("广东省", "杭州市", "南山区"));
        assertEquals(notFound, areaCode("广东省", "深圳市", "西湖区"));
        // A null at any level answers notFound.
        assertEquals(notFound, areaCode(null, "深圳市", "南山区"));
        assertEquals(notFound, areaCode("广东省", null, "南山区"));
        assertEquals(notFound, areaCode("广东省", "深圳市", null));
    }

    private List<Object> locate() {
        List<Object> answers = callForAnswers("location", "getLocation");
        // Idling the main looper lets an answer posted to it arrive before the list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so one value is shared by all tests; placeFix sets it.
         */
        static List<Address> place;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return place;
        }
    }

    private static final String FIX = "{\"data\":{\"city\":\"深圳市\",\"country\":\"中国\",\"district\":\"南山区\","
            + "\"latitude\":\"22.53\",\"longitude\":\"113.93\",\"province\":\"广东省\",\"street\":\"科技园路\","
            + "\"streetNum\":\"1号\"},\"result\":\"success\"}";

    private void placeFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(113.93);
        fix.setLatitude(22.53);
        fix.setTime(1000);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The module reads this as the last known GPS location; without it, locate answers error.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setCountryName("中国");
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        address.setSubLocality("南山区");
        address.setThoroughfare("科技园路");
        address.setSubThoroughfare("1号");
        // Each Address setter feeds one field of FIX: country, province, city, district, street
        // and street number.
        PlaceGeocoder.place = Collections.singletonList(address);
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void getLocationAnswersTheFixWithItsAddress() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // Even with the permission granted, no fix gives result error with empty data.
        assertEquals("[{\"data\":{},\"result\":\"error\"}]", JSON.toJSONString(locate()));
        placeFix();
        assertEquals("[" + FIX + "]", JSON.toJSONString(locate()));
    }

    /** Calls getLocation without the permission; the user then grants or refuses it. */
    private List<Object> locateAsking(boolean grant) {
        List<Object> answers = locate();
        // Without the permission, nothing is answered until the user decides.
        assertTrue(answers.isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            // Granting before the answer is delivered means the module's next permission check
            // sees it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        }
        // The answer comes back as the system delivers it, which also ends the pending request.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{grant ? PERMISSION_GRANTED : PERMISSION_DENIED});
        // The requestPermissions prefix routes this through the activity's result dispatch as a
        // permission answer, so onRequestPermissionsResult receives it.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void getLocationWithoutPermissionAnswersOnceAfterTheUser() {
        placeFix();
        // A refusal answers unauthorized once; a grant answers the fix, and each call gets exactly
        // one answer.
        assertEquals("[{\"result\":\"unauthorized\"}]", JSON.toJSONString(locateAsking(false)));
        assertEquals("[" + FIX + "]", JSON.toJSONString(locateAsking(true)));
    }
}
