/*
 * Shows the children of the area passed as "bundata" and ends the pick at this level. The extras
 * also carry the id and name lists from the levels above; picking an item appends its id and name
 * and returns the intent that started this activity with RESULT_OK, which CityActivity forwards to
 * its own caller.
 */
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

import java.util.ArrayList;
import java.util.List;

public class DistrictActivity extends AppCompatActivity {



    private ImageView mImgBack;
    private TextView mCityNameTv;
    private RecyclerView mCityRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multilevel);
        // initview runs first so mCityRecyclerView exists when initData attaches the adapter.
        initview();
        initData();

    }


    private void initData() {
        Intent intent = getIntent();

        final Bundle bundle = intent.getExtras();
        assert bundle != null;

        AreaInfoBean districtBean = bundle.getParcelable("bundata");
        String areaName = bundle.getString("areaName");
        // Each list position is the adapter position the listener receives, so a click maps
        // straight to its bean.
        final List<AreaInfoBean> districtBeans = districtBean.getChildren();
        PickerAdapter pickerAdapter = new PickerAdapter(this,districtBeans);
        mCityRecyclerView.setAdapter(pickerAdapter);

        pickerAdapter.setOnItemClickListener(new PickerAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {

                AreaInfoBean bean = districtBeans.get(position);

                // Unlike CityActivity, no copies are made here; the new id and name are added to
                // the lists as returned from the bundle.
                ArrayList<String> ids = bundle.getStringArrayList("id");
                ArrayList<String> names = bundle.getStringArrayList("name");
                assert ids != null;
                ids.add(bean.getId());
                assert names != null;
                names.add(bean.getName());

                Bundle citybundle = new Bundle();
                citybundle.putStringArrayList("id", ids);
                citybundle.putStringArrayList("name", names);

                // The caller gets back the intent that started this activity, with the received
                // bundle put into it.
                Intent intent = DistrictActivity.this.getIntent();
                intent.putExtras(bundle);
                DistrictActivity.this.setResult(RESULT_OK, intent);
                DistrictActivity.this.finish();
            }
        });


    }



    /**
     * Looks up the views of the layout shared with CityActivity; the back arrow is shown and
     * closes this level without setting a result, which CityActivity ignores.
     */
    private void initview() {

        mImgBack = (ImageView) findViewById(R.id.img_left);
        mCityNameTv = (TextView) findViewById(R.id.cityname_tv);

        mImgBack.setVisibility(View.VISIBLE);

        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCityNameTv = (TextView) findViewById(R.id.cityname_tv);

        mCityRecyclerView = (RecyclerView) findViewById(R.id.city_recyclerview);
        mCityRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    }


}
