/*
 * Shows the list of categories returned by Fragment1Network.getFenLei, with a loading dialog shown
 * while the request runs and a toast if it fails.
 */
package com.frame.jkf.miluo.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.adapter.FenLeiListAdapter;
import com.frame.jkf.miluo.model.FenLeiModel;
import com.frame.jkf.miluo.network.Fragment1Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.loadingActivity;

import java.util.List;

public class FenLeiActivity extends BaseActivity {
    private ListView lv_list;
    private FenLeiListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fen_lei);
        setActivityTitle("选择分类");
        lv_list=findViewById(R.id.lv_list);

        // The request starts as soon as the views exist; the list stays empty until it answers.
        getData();
    }

    private void getData() {
        loadingActivity.showDialog(this);
        Fragment1Network.getFenLei(this, new INetworkHelper<List<FenLeiModel>>() {
            @Override
            public void success(List<FenLeiModel> list) {
                loadingActivity.cancelDialog();
                // The adapter is only created on success, wrapping the list exactly as returned.
                adapter=new FenLeiListAdapter(FenLeiActivity.this,list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void error(String e) {
                loadingActivity.cancelDialog();
                showToast(e);
            }
        });
    }
}
