/*
 * Supplies the second sports-record page: createView inflates its layout without attaching it to
 * the container, and the loadData and initView hooks do nothing, so the page shows only that
 * layout.
 */
package com.lanranor.dkzj.ui_new.data_sport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.fragment.BaseFragment;

public class DataSportsRecordFragment2 extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_data_sports_record2,container,false);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {


    }
}
