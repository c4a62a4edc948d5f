/*
 * Lets the user pick phone contacts and returns them to the caller as an activity result. onCreate
 * reads a selection cap from the intent action, builds the views and checks READ_CONTACTS. Once
 * permission is granted, GetContactsAsyncTask runs getContacts off the main thread and fills both
 * contactsBeans and allcontactsBeans. The search box refills contactsBeans, which ContactsAdapter
 * displays, from allcontactsBeans. Adapter selection callbacks update the import button and the
 * select-all box, and import returns the chosen beans under "contactsdata" with RESULT_OK.
 */
package com.alibaba.weex.extend.module.contacts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.weex.R;
import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactsActivity extends AppCompatActivity implements View.OnClickListener,ContactsAdapter.OnItemSelectedListener {

    /**
     * Request code that onRequestPermissionsResult checks.
     */
    private final int REQUEST_PERMISSION_READ_CONTACTS = 2200;
    private RecyclerView contacts_recyclerview;

    /**
     * The same list object is handed to ContactsAdapter. It is only ever changed in place
     * (clear/addAll) and followed by notifyDataSetChanged, never reassigned.
     */
    ArrayList<ContactsBean> contactsBeans;
    private ContactsAdapter contactsAdapter;
    /**
     * The full loaded set. Searches always filter from here, and an empty query copies it back
     * into contactsBeans.
     */
    ArrayList<ContactsBean> allcontactsBeans;
    private Button btn_contacts_import;
    private CheckBox cb_contact_selectall;
    /**
     * Selection cap, parsed from the intent action, or 0 when there is no action. With 0, the
     * adapter refuses every single-row tick.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        contactsBeans = new ArrayList<>();
        allcontactsBeans = new ArrayList<>();
        // An AsyncTask instance may execute only once; a second execute throws
        // IllegalStateException. Only one of the two permission paths starts it.
        getContactsAsyncTask = new GetContactsAsyncTask();
        characterParser = CharacterParser.getInstance();
        String action = getIntent().getAction();
        if(TextUtils.isEmpty(action)){
            count = 0;
        }else{
            // A non-numeric action makes parseInt throw NumberFormatException, which ends
            // onCreate.
            count = Integer.parseInt(action);
        }
        LogUtils.tag("main").i("count:"+count);
        // initView must come before loading, because onPostExecute notifies contactsAdapter, which
        // initView creates.
        initView();
        getContactsList();
    }

    private void initView() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        EditText et_search = (EditText) findViewById(R.id.et_search);
        btn_contacts_import = (Button) findViewById(R.id.btn_contacts_import);
        iv_back.setOnClickListener(this);
        btn_contacts_import.setOnClickListener(this);
        tv_title_name.setText("批量导入");
        cb_contact_selectall = (CheckBox) findViewById(R.id.cb_contact_selectall);
        contacts_recyclerview = (RecyclerView) findViewById(R.id.contacts_recyclerview);
        contacts_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        contactsAdapter = new ContactsAdapter(contactsBeans,this,count);
        contacts_recyclerview.setAdapter(contactsAdapter);
        // The size check tells the two kinds of untick apart. When the user unticks the box, every
        // row is still selected. When onItemSelectedData unticks it after a row was removed, the
        // sizes differ and nothing is cleared. Conversely, when onItemSelectedData ticks the box
        // because every row is selected, this listener fires and selectAll rebuilds the same
        // selection.
        cb_contact_selectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    contactsAdapter.selectAll();
                }else if(contactsAdapter.getSelectedData().size() == contactsBeans.size()){
                    // Only unticking the box itself clears the rows; unticking one row leaves the others.
                    contactsAdapter.clearAll();
                }
            }
        });
        contactsAdapter.setOnItemClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.tag("main").i("s:" + s);
                // Trimming means a whitespace-only query counts as empty and restores the full
                // list.
                String text = s.toString().trim();
                LogUtils.tag("main").i("text:"+text);
                if(!TextUtils.isEmpty(text)){
                    ArrayList<ContactsBean> search = search(text);
                    LogUtils.tag("main").i(search);
                    contactsBeans.clear();
                    contactsBeans.addAll(search);
                    contactsAdapter.notifyDataSetChanged();
                }else{
                    contactsBeans.clear();
                    contactsBeans.addAll(allcontactsBeans);
                    contactsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    GetContactsAsyncTask getContactsAsyncTask;

    public void getContactsList(){
        verfyREADCONTACTSPermissions();
    }

    //required to check for permission at runtime on devices whose SDK is 23 or above.
    @TargetApi(Build.VERSION_CODES.M)
    private void verfyREADCONTACTSPermissions() {
        // If permission is missing, loading waits for onRequestPermissionsResult; otherwise the
        // task starts at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_PERMISSION_READ_CONTACTS);
            Toast.makeText(this, "拍摄身份证需要该权限，请点允许", Toast.LENGTH_SHORT).show();
        } else {
            getContactsAsyncTask.execute();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted; nothing loads and the list
        // stays empty.
        if (grantResults.length > 0 && requestCode == REQUEST_PERMISSION_READ_CONTACTS) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getContactsAsyncTask.execute();
            } else {
                Toast.makeText(this, "没有权限会导致批量导入失败。", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Non-static, so the task holds the enclosing activity and reaches its lists and adapter
     * directly.
     */
    @SuppressLint("StaticFieldLeak")
    class GetContactsAsyncTask extends AsyncTask<String,Integer,ArrayList<ContactsBean>>{

        @Override
        protected ArrayList<ContactsBean> doInBackground(String... strings) {
            return getContacts();
        }

        @Override
        protected void onPostExecute(ArrayList<ContactsBean> beans) {
            super.onPostExecute(beans);
            LogUtils.tag("main").i(JSON.toJSONString(beans));
            ContactsActivity.this.contactsBeans.addAll(beans);
            ContactsActivity.this.allcontactsBeans.addAll(beans);
            contactsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_contacts_import:
                importcontacts();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * With nothing selected, the button does nothing and the activity stays open.
     */
    private void importcontacts() {
        List<ContactsBean> selectedData = contactsAdapter.getSelectedData();
        if(selectedData.size() >=1){
            // The launching intent is reused as the result, so its action and extras travel back
            // alongside "contactsdata".
            Intent intent = getIntent();
            intent.putParcelableArrayListExtra("contactsdata", (ArrayList<? extends Parcelable>) selectedData);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void onItemCheckedChange(View view, int position, boolean isChecked) {
    }

    @Override
    public void onItemSelectedData(ArrayList<ContactsBean> checkeddata) {
        // The button shows the selected count over the visible count; for example, 3 ticked out of
        // 20 shown gives "3/20". The select-all box is ticked exactly when the counts are equal.
        if(checkeddata.size()>0){
            btn_contacts_import.setBackgroundColor(getResources().getColor(R.color.theme_origin));
            btn_contacts_import.setText("批量导入 "+checkeddata.size()+"/"+contactsBeans.size());
            if(checkeddata.size() == contactsBeans.size()){
                cb_contact_selectall.setChecked(true);
            }else{
                cb_contact_selectall.setChecked(false);
            }
        }else{
            btn_contacts_import.setBackgroundColor(getResources().getColor(R.color.gray_donot_choose));
            btn_contacts_import.setText("批量导入");
        }
    }

    /**
     * A query made only of digits, '/' or '+' (for example "138") matches as a substring of the
     * number or name. Any other query matches case-insensitively against the name, the sort key
     * with spaces removed, and the initials and full spelling in SortToken. A contact with a null
     * number or name never matches.
     */
    private ArrayList<ContactsBean> search(String str) {
        ArrayList<ContactsBean> filterList = new ArrayList<>();
        if (str.matches("^([0-9]|[/+])*$")) {
            for (ContactsBean contact : allcontactsBeans) {
                String num = contact.getMobile();
                String name = contact.getUsername();
                if (num != null && name != null) {
                    if (num.contains(str) || name.contains(str)) {
                        if (!filterList.contains(contact)) {
                            filterList.add(contact);
                        }
                    }
                }
            }
        } else {
            for (ContactsBean contact : allcontactsBeans) {
                String num = contact.getMobile();
                String name = contact.getUsername();
                String sortKey = contact.getSortKey();
                ContactsBean.SortToken sortToken = contact.getSortToken();
                if (num != null && name != null) {
                    if (name.toLowerCase(Locale.CHINESE)
                            .contains(str.toLowerCase(Locale.CHINESE))
                            || sortKey.toLowerCase(Locale.CHINESE)
                            .replace(" ","")
                            .contains(str.toLowerCase(Locale.CHINESE))
                            || sortToken.simpleSpell.toLowerCase(Locale.CHINESE)
                            .contains(str.toLowerCase(Locale.CHINESE))
                            || sortToken.wholeSpell.toLowerCase(Locale.CHINESE)
                            .contains(str.toLowerCase(Locale.CHINESE))) {
                        if (!filterList.contains(contact)) {
                            filterList.add(contact);
                        }
                    }
                }
            }
        }
        return filterList;

    }

    /**
     * Takes the first character of the CharacterParser spelling and upper-cases it; for example, a
     * spelling starting "zhang" gives "Z". A null name, or a first character outside A–Z, gives
     * "#".
     */
    private String getSortLetter(String name) {
        String letter = "#";
        if (name == null) {
            return letter;
        }
        //汉字转换成拼音
        String pinyin = characterParser.getSelling(name);
        String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);
        // 正则表达式，判断首字母是否是英文字母
        if (sortString.matches("[A-Z]")) {
            letter = sortString.toUpperCase(Locale.CHINESE);
        }
        return letter;
    }

    private CharacterParser characterParser;

    /**
     * 解析sortKey, 返回解析后的拼音首字母和全拼
     */
    public ContactsBean.SortToken parseSortKey(String sortKey) {
        // The regex matches runs of CJK ideographs U+4E00–U+9FA5, so splitting on them leaves the
        // Latin spelling segments. For example, "ZHANG 张 SAN 三" becomes "ZHANG张SAN三" and splits
        // into ["ZHANG","SAN"]. That appends "ZS" to simpleSpell and "ZHANGSAN" to wholeSpell.
        // Empty segments are skipped by the length check.
        String chReg = "[\\u4E00-\\u9FA5]+";
        ContactsBean.SortToken token = new ContactsBean.SortToken();
        if (sortKey != null && sortKey.length() > 0) {
            String[] enStrs = sortKey.replace(" ", "").split(chReg);
            for (int i = 0, length = enStrs.length; i < length; i++) {
                if (enStrs[i].length() > 0) {
                    token.simpleSpell += enStrs[i].charAt(0);
                    token.wholeSpell += enStrs[i];
                }
            }
        }
        return token;
    }

    /**
     * Builds one bean per contact, ordered by sort_key under the localized collation. Each bean
     * holds the name, sort key, sort letter, parsed token and first phone number. It is called
     * from GetContactsAsyncTask, off the main thread.
     */
    public ArrayList<ContactsBean> getContacts() {
        ArrayList<ContactsBean> contactsBeans = new ArrayList<>();
        //联系人的Uri，也就是content://com.android.contacts/contacts
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        //指定获取_id、display_name和sort_key三列数据，display_name即为姓名，sort_key用于排序
        String projection[] = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, "sort_key"};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, "sort_key COLLATE LOCALIZED ASC");
        // moveToFirst is false for an empty result, and the method then returns an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int SORT_KEY_INDEX = cursor.getColumnIndex("sort_key");
                ContactsBean contactsBean = new ContactsBean();
                // Indexes 0 and 1 depend on the projection order: _ID, then DISPLAY_NAME.
                Long id = cursor.getLong(0);

                String name = cursor.getString(1);
                contactsBean.setUsername(name);
                String sortKey = cursor.getString(SORT_KEY_INDEX);
                contactsBean.setSortKey(sortKey);

                String sortLetter = getSortLetter(name);
                contactsBean.setSortLetters(sortLetter);


                ContactsBean.SortToken sortToken = parseSortKey(sortKey);
                contactsBean.setSortToken(sortToken);

                String[] projection_phone = {Phone.NUMBER};
                // One extra query per contact; only the first phone number found is kept.
                Cursor phonesCusor = getContentResolver().query(Phone.CONTENT_URI, projection_phone,
                        "contact_id=" + id, null, null);
                if (phonesCusor != null) {
                    if (phonesCusor.moveToFirst()) {
                        String num = phonesCusor.getString(0);
                        contactsBean.setMobile(num);

                    }
                    phonesCusor.close();
                }
                contactsBeans.add(contactsBean);
            } while (cursor.moveToNext());
        }
        // Closes the cursor whether or not it held rows.
        if (cursor != null) {
            cursor.close();
        }
        return contactsBeans;
    }
}
