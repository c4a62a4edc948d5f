package com.alibaba.weex.extend.module.threepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * First level of the area picker. It lists the areas passed in "data" and either returns the pick
 * or opens CityActivity for the next level.
 */
public class ProvinceActivity extends AppCompatActivity {

    /**
     * This is the request code for CityActivity; onActivityResult relays only results carrying it.
     */
    private static final int REQUEST_CITY = 1000;

    private ImageView mImgBack;
    private TextView mCityNameTv;
    private RecyclerView mCityRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multilevel);
        // initview must run first because initData uses mCityRecyclerView.
        initview();
        initData();
    }

    /**
     * Expects the extra "data" with the areas of the first level; the number of levels comes as the
     * intent action.
     */
    private void initData() {
        Intent intent = getIntent();
        // The action holds the number of levels as a string; "1" means this level is the last.
        final String action = intent.getAction();
        LogUtils.tag("main").i("level:" + action);
        // A missing "data" extra gives a null list, and so an empty screen.
        final List<AreaInfoBean> provinceBeans = intent.getParcelableArrayListExtra("data");
        PickerAdapter pickerAdapter = new PickerAdapter(this, provinceBeans);
        mCityRecyclerView.setAdapter(pickerAdapter);

        pickerAdapter.setOnItemClickListener(new PickerAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                AreaInfoBean provinceBean = provinceBeans.get(position);

                // The id and name lists hold one entry per picked level, with this level first.
                ArrayList<String> ids = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                ids.add(provinceBean.getId());
                names.add(provinceBean.getName());

                // With one level, the pick is returned at once as "id" and "name" lists of one
                // entry each.
                if ("1".equals(action)) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("id", ids);
                    intent.putStringArrayListExtra("name", names);
                    ProvinceActivity.this.setResult(RESULT_OK, intent);
                    ProvinceActivity.this.finish();
                } else {
                    // CityActivity lists the children of "bundata" and appends its pick to the
                    // "id" and "name" lists started here.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bundata", provinceBean);
                    bundle.putString("areaName", provinceBean.getName());
                    bundle.putStringArrayList("id", ids);
                    bundle.putStringArrayList("name", names);
                    Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
                    // The action is passed on so CityActivity knows how many levels there are.
                    intent.setAction(action);
                    intent.putExtras(bundle);
                    ProvinceActivity.this.startActivityForResult(intent, REQUEST_CITY);
                }
            }
        });
    }

    private void initview() {

        mImgBack = (ImageView) findViewById(R.id.img_left);
        mCityNameTv = (TextView) findViewById(R.id.cityname_tv);

        mImgBack.setVisibility(View.VISIBLE);

        // Going back only closes this level; no result is set.
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller then receives RESULT_CANCELED.
                finish();
            }
        });

        mCityRecyclerView = (RecyclerView) findViewById(R.id.city_recyclerview);
        mCityRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * Relays the pick of the later levels to this screen's caller and closes this screen. A cancel
     * leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CITY) {
            // A RESULT_OK without data also leaves this screen open.
            if (data != null) {
                // The intent from the deeper level is passed on unchanged, so its "id" and "name"
                // lists reach the caller.
                this.setResult(RESULT_OK, data);
                this.finish();
            }
        }
    }

}
