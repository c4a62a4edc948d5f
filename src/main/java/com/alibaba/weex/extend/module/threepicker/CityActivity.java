/*
 * Shows the children of one area as a list and carries the picked path onward. The intent's extras
 * hold the parent area under "bundata" plus the id and name lists built by earlier levels, and a
 * pick appends its own id and name. When the intent's action is "2" the lists go back to the
 * caller at once; otherwise DistrictActivity is opened for the picked area, and its OK result is
 * passed straight up to this activity's caller.
 */
package com.alibaba.weex.extend.module.threepicker;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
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

public class CityActivity extends AppCompatActivity {

    private ImageView mImgBack;
    private TextView mCityNameTv;
    private RecyclerView mCityRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multilevel);
        // initview must run first, since initData sets the adapter on the mCityRecyclerView that
        // initview looks up.
        initview();
        initData();

    }

    /**
     * Expects the extras "bundata", "areaName", "id" and "name"; the listener indexes back into
     * cityBeans with the adapter position it is given.
     */
    private void initData() {
        Intent intent = getIntent();
        String action = intent.getAction();
        final Bundle bundle = intent.getExtras();
        assert bundle != null;

        AreaInfoBean cityBean = bundle.getParcelable("bundata");
        String areaName = bundle.getString("areaName");
        LogUtils.tag("main").i("areaName:" + areaName);
        final List<AreaInfoBean> cityBeans = cityBean.getChildren();
        final PickerAdapter pickerAdapter = new PickerAdapter(this,cityBeans);
        mCityRecyclerView.setAdapter(pickerAdapter);

        pickerAdapter.setOnItemClickListener(new PickerAdapter.OnItemSelectedListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onItemSelected(View view, int position) {
                AreaInfoBean districtbean = cityBeans.get(position);

                // Copies of the lists held inside the bundle, so that a pick made after coming back
                // from the next level leaves out the abandoned one.
                ArrayList<String> ids = new ArrayList<>((ArrayList<String>) bundle.getSerializable("id"));
                ArrayList<String> names = new ArrayList<>((ArrayList<String>) bundle.getSerializable("name"));
                assert ids != null;
                // Example: ids ["11"] and picking an area with id "1101" gives ["11", "1101"], and
                // names grows in step, so index i of both lists describes the same level.
                ids.add(districtbean.getId());
                assert names != null;
                names.add(districtbean.getName());

                Bundle citybundle = new Bundle();
                citybundle.putStringArrayList("id", ids);
                citybundle.putStringArrayList("name", names);


                // Action "2" ends the pick at this level; any other action goes one level deeper.
                if (action.equals("2")) {

                    // Returns the original intent, its lists replaced by those with this level
                    // appended.
                    Intent intent = CityActivity.this.getIntent();
                    intent.putExtras(citybundle);
                    CityActivity.this.setResult(RESULT_OK, intent);
                    CityActivity.this.finish();

                } else {
                    Intent intent = new Intent(CityActivity.this, DistrictActivity.class);
                    // "bundata" is the picked area, so DistrictActivity lists that area's children.
                    citybundle.putParcelable("bundata", districtbean);
                    citybundle.putString("areaName", districtbean.getName());
                    intent.putExtras(citybundle);
                    // Request code 1000 is what onActivityResult checks before forwarding the
                    // deeper pick.
                    CityActivity.this.startActivityForResult(intent,1000);
                }
            }
        });
    }

    private void initview() {

        mImgBack = (ImageView) findViewById(R.id.img_left);
        mCityNameTv = (TextView) findViewById(R.id.cityname_tv);

        mImgBack.setVisibility(View.VISIBLE);

        // The back arrow closes this level without setting a result.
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

    /**
     * Forwards DistrictActivity's OK result, with its id and name lists, to this activity's caller
     * and closes, so both levels leave the stack together. A cancelled or data-less result keeps
     * this list open for another pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        if(resultCode == RESULT_OK && requestCode == 1000){
            if (data != null) {
                this.setResult(RESULT_OK, data);
                this.finish();
            }
        }
    }

}
