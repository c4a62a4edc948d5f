/*
 * Robolectric tests of the contact module's pickContact flow: the page call starts
 * ContactsActivity with the maximum count as the intent action, the activity lists contacts from a
 * fake provider, and the checked rows come back to the page as a JSON answer. Helpers open the
 * picker, wait for its list to fill, search, check rows, read the import button label and press
 * import. Tests cover the permission request, search by digits and pinyin, the selection limit,
 * select-all with sort letters, closing of phone cursors, and checking a row again after
 * select-all.
 */
package com.alibaba.weex;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.extend.module.contacts.ContactsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 640dp height gives the list room to lay out all four rows as children; the helpers count and
 * index laid-out children, not adapter items.
 */
@Config(qualifiers = "h640dp")
public class ContactsTest extends PageTest {

    /**
     * Each row holds a name, a spaced key mixing the characters with their pinyin, and one phone
     * number; the row index serves as the contact id.
     */
    static final String[][] CONTACTS = {{"张三", "张 zhang 三 san", "13800000001"},
            {"李四", "李 li 四 si", "13900000002"}, {"110报警", "110报警", "02088886666"}, {"Anna", "Anna", "15000000003"}};

    /**
     * Fake provider for the contacts authority: the contacts URI gets one row per entry, and a
     * phone query whose selection starts with contact_id= gets that contact's number.
     */
    public static class Provider extends ContentProvider {
        /**
         * Static, so it outlives each test and must be cleared before counting.
         */
        static final List<Cursor> PHONES = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Row values are positional, so they assume the caller projects id, name and sort key
            // in that order.
            MatrixCursor cursor = new MatrixCursor(columns);
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                for (int i = 0; i < CONTACTS.length; i++) {
                    cursor.addRow(new Object[]{i, CONTACTS[i][0], CONTACTS[i][1]});
                }
            } else if (selection.startsWith("contact_id=")) {
                // substring(11) drops the eleven characters of "contact_id=", e.g. "contact_id=2"
                // gives index 2; the id has to be inline in the selection, not a ? argument.
                cursor.addRow(new Object[]{CONTACTS[Integer.parseInt(selection.substring(11))][2]});
                // Each phone cursor handed out is kept so a test can later check that the picker
                // closed it.
                PHONES.add(cursor);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The page-side answers for the pickContact call; index 0 holds the result once import has
     * run.
     */
    private List<Object> answers;

    /**
     * Registers the provider, makes the page call and builds the picker from the very intent the
     * page started, so the count travels as the intent action. Permission is not granted here,
     * which lets the first test see the request.
     */
    private ContactsActivity pick(String count) {
        Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
        answers = callForAnswers("contact", "pickContact", "{\"count\":\"" + count + "\"}");
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(count, intent.getAction());
        return Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
    }

    /**
     * Grants READ_CONTACTS before building the picker so the list loads without a permission round
     * trip, then checks that all four contacts are shown.
     */
    private ContactsActivity open(String count) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsActivity contacts = pick(count);
        assertEquals(4, rows(contacts).getChildCount());
        return contacts;
    }

    private RecyclerView rows(ContactsActivity contacts) throws InterruptedException {
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.contacts_recyclerview);
        // The list fills asynchronously; this drains the main looper and sleeps at most 200 times
        // 50 ms, about 10 seconds, until the adapter has items, and the final idle lets the
        // RecyclerView lay out its rows.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private List<String> search(ContactsActivity contacts, String query) throws InterruptedException {
        ((EditText) contacts.findViewById(R.id.et_search)).setText(query);
        return names(contacts);
    }

    private List<String> names(ContactsActivity contacts) throws InterruptedException {
        RecyclerView list = rows(contacts);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads names from the laid-out rows in display order.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_contact_item_name)).getText().toString());
        }
        return names;
    }

    private void check(ContactsActivity contacts, int row) throws InterruptedException {
        // Clicks the row's checkbox so the activity's own limit and counting logic runs, instead
        // of setting state directly.
        rows(contacts).getChildAt(row).findViewById(R.id.cb_contact_item_check).performClick();
    }

    /**
     * Presses import, hands the picker's result back to the page and unwraps data.contacts;
     * JSON.toJSON turns the stored answer into a fastjson object whatever type it was kept as.
     */
    private JSONArray importSelection(ContactsActivity contacts) {
        contacts.findViewById(R.id.btn_contacts_import).performClick();
        // Finishing shows the selection was accepted; with nothing checked the activity stays
        // open, as the first test shows.
        assertTrue(contacts.isFinishing());
        returnResult(shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        JSONObject answer = (JSONObject) JSON.toJSON(answers.get(0));
        assertEquals("success", answer.getString("result"));
        return answer.getJSONObject("data").getJSONArray("contacts");
    }

    private String button(ContactsActivity contacts) {
        return ((TextView) contacts.findViewById(R.id.btn_contacts_import)).getText().toString();
    }

    @Test
    public void pickAsksPermissionListsSelectsAndImports() throws InterruptedException {
        ContactsActivity contacts = pick("2");
        // Without a grant the picker asks for READ_CONTACTS alone, and Robolectric also records
        // the request as a started activity with the request-permissions action.
        ShadowActivity.PermissionsRequest asked = shadowOf(contacts).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(asked.requestedPermissions));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(contacts).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The grant is set before the result is delivered, so a permission check made while
        // handling the result sees it.
        contacts.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The list keeps provider order; it is not regrouped by sort letter, which would be Z, L,
        // #, A.
        assertEquals(Arrays.asList("张三", "李四", "110报警", "Anna"), names(contacts));
        // Row 1 shows the number returned by that contact's own phone query.
        assertEquals("13900000002", ((TextView) rows(contacts).getChildAt(1).findViewById(R.id.tv_contact_item_num)).getText().toString());

        // Import with nothing checked is ignored and the activity stays open.
        contacts.findViewById(R.id.btn_contacts_import).performClick();
        assertFalse(contacts.isFinishing());
        check(contacts, 0);
        check(contacts, 1);
        // The label ends with checked/total, here 2 of 4.
        assertEquals("批量导入 2/4", button(contacts));
        JSONArray picked = importSelection(contacts);
        System.out.println("picked: " + picked);

        assertEquals(2, picked.size());
        // Entries come back in list order with username and mobile fields.
        assertEquals("张三", picked.getJSONObject(0).getString("username"));
        assertEquals("13800000001", picked.getJSONObject(0).getString("mobile"));
        assertEquals("李四", picked.getJSONObject(1).getString("username"));
    }

    @Test
    public void searchMatchesDigitsPinyinAndEmptyQueryRestores() throws InterruptedException {
        ContactsActivity contacts = open("2");
        // Digits match phone numbers, so 139 finds only the second contact, while 110 matches the
        // name that starts with digits, since no number contains 110.
        assertEquals(Arrays.asList("李四"), search(contacts, "139"));
        assertEquals(Arrays.asList("110报警"), search(contacts, "110"));
        // Letters match pinyin initials (zs), a whole spelling regardless of case (LiSi), or a
        // Latin name directly (ann).
        assertEquals(Arrays.asList("张三"), search(contacts, "zs"));
        assertEquals(Arrays.asList("李四"), search(contacts, "LiSi"));
        assertEquals(Arrays.asList("Anna"), search(contacts, "ann"));
        // An empty query brings all four rows back.
        assertEquals(4, search(contacts, "").size());
    }

    @Test
    public void checkingPastTheCountIsRefused() throws InterruptedException {
        ContactsActivity contacts = open("2");
        check(contacts, 0);
        // With a count of 2, rows 0 and 2 use up the limit; the third check is refused with a
        // toast, its box is reset to unchecked and the label stays at 2/4.
        check(contacts, 2);
        check(contacts, 3);
        assertEquals("一次最多导入2人", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) rows(contacts).getChildAt(3).findViewById(R.id.cb_contact_item_check)).isChecked());
        assertEquals("批量导入 2/4", button(contacts));
    }

    @Test
    public void selectAllImportsEveryContactWithItsSortLetter() throws InterruptedException {
        ContactsActivity contacts = open("4");
        // With a count of 4, select-all checks every row; unchecking one drops the label to 3/4
        // and checking it again restores the full selection.
        contacts.findViewById(R.id.cb_contact_selectall).performClick();
        assertEquals("批量导入 4/4", button(contacts));
        check(contacts, 3);
        assertEquals("批量导入 3/4", button(contacts));
        check(contacts, 3);
        JSONArray picked = importSelection(contacts);
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < picked.size(); i++) {
            letters.add(picked.getJSONObject(i).getString("sortLetters"));
        }
        // Sort letters are the upper-case first letter of the pinyin or Latin name, with # for a
        // name starting with a digit.
        assertEquals(Arrays.asList("Z", "L", "#", "A"), letters);
        // wholeSpell joins the pinyin syllables in lower case with no spaces.
        assertEquals("zhangsan", picked.getJSONObject(0).getJSONObject("sortToken").getString("wholeSpell"));
    }

    @Test
    public void everyPhoneCursorIsClosed() throws InterruptedException {
        // The list is static, so it is cleared to count only this test's queries.
        Provider.PHONES.clear();
        open("2");
        // One phone query per contact, four in all, and each must be closed after reading.
        assertEquals(4, Provider.PHONES.size());
        for (Cursor phones : Provider.PHONES) {
            assertTrue(phones.isClosed());
        }
    }

    @Test
    public void rowUncheckedAfterSelectAllCanBeCheckedAgain() throws InterruptedException {
        ContactsActivity contacts = open("2");
        // Filtering down to one row and checking it makes that row the whole visible selection, so
        // select-all turns on.
        assertEquals(Arrays.asList("李四"), search(contacts, "139"));
        check(contacts, 0);
        assertTrue(((CheckBox) contacts.findViewById(R.id.cb_contact_selectall)).isChecked());
        // Unchecking and checking the same row again must leave it counted, shown against the
        // filtered total as 1/1.
        check(contacts, 0);
        check(contacts, 0);
        assertEquals("批量导入 1/1", button(contacts));
    }
}
