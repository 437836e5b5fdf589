/*
 * Loads the team list with the stored uid, fills the adapter from the reply, and tracks whether
 * any team's signing state has changed since the first load. Returning from the signing screen
 * always reloads, and each reload compares states by team id; once a difference is seen,
 * signChanged stays true. Leaving by the back key or the back button always finishes with
 * RESULT_OK and that flag.
 */
package com.lanranor.dkzj.ui.datahealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utils.JsonParser;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SignNutritionistInfo;
import com.lanranor.dkzj.ui.adapter.SignNutritionistAdapter;
import com.lanranor.dkzj.ui.signing.EnlistSignExplainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "签约营养师": the nutritionist teams the user may sign with, each with its admin, members, price
 * and the user's signing state. A team not yet signed opens the signing flow; leaving reports
 * "isSign" when a team's state changed meanwhile.
 */
public class SignNutritionistActivity extends BaseActivity {

    private static final int REQUEST_SIGN = 1;

    private ListView listView;
    private SignNutritionistAdapter adapter;
    private List<SignNutritionistInfo.BodyBean> teams = new ArrayList<>();
    /** Signing states ("type") of the teams at the first load, by team id. */
    private Map<Integer, String> firstStates;
    /**
     * Latches to true on the first reload that differs and is never reset.
     */
    private boolean signChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_nutritionist);
        ((TextView) findView(R.id.tv_Overall_title)).setText("签约营养师");
        findView(R.id.im_fanhui).setOnClickListener(this);
        listView = findView(R.id.lv_sign_nutritionist);
        adapter = new SignNutritionistAdapter(this, teams, "");
        adapter.setListener(new SignNutritionistAdapter.OnNutritionistClickListener() {
            @Override
            public void onClick(View view, int position) {
                SignNutritionistInfo.BodyBean team = teams.get(position);
                // type "0" is unsigned and opens the signing flow with the team id as "tid". "1"
                // is pending review, and any other value counts as signed.
                if ("0".equals(team.type)) {
                    openActivityForResult(EnlistSignExplainActivity.class, REQUEST_SIGN,
                            "tid", String.valueOf(team.tId));
                } else if ("1".equals(team.type)) {
                    ToastUtils.showShortToast(SignNutritionistActivity.this, "签约待审核");
                } else {
                    ToastUtils.showShortToast(SignNutritionistActivity.this, "已签约");
                }
            }
        });
        listView.setAdapter(adapter);
        loadTeams();
    }

    private void loadTeams() {
        // Shown for each load; both callbacks dismiss it first, whatever the reply holds.
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SpUtils.getLong("uid", 0, this));
        String url = "https://api.example/json/getSignTeamList.htm";
        LogUtils.logError("签约营养师url", url);
        NetworkRequest.postWithParams(this, url, map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                SignNutritionistInfo info = JsonParser.fromJson(result, SignNutritionistInfo.class);
                // An unparseable reply is dropped silently. A status other than "1", or a missing
                // body, shows the server's msg and leaves the current list.
                if (info == null) {
                    return;
                }
                if (!"1".equals(info.status) || info.body == null) {
                    ToastUtils.showShortToast(SignNutritionistActivity.this, info.msg);
                    return;
                }
                teams.clear();
                teams.addAll(info.body);
                adapter.notifyDataSetChanged();
                // Runs after teams is replaced, so it compares the fresh list.
                compareStates();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showShortToast(SignNutritionistActivity.this, msg);
            }
        });
    }

    /**
     * Keeps the states of the first load; a later load whose states differ marks a change.
     */
    private void compareStates() {
        // Builds a map of team id to type. HashMap equality ignores order, so a reply that only
        // reorders teams is no change, but an added or removed team is one; for example {5:"0"}
        // followed by {5:"1"} sets signChanged.
        Map<Integer, String> states = new HashMap<>();
        for (SignNutritionistInfo.BodyBean team : teams) {
            states.put(team.tId, team.type);
        }
        if (firstStates == null) {
            firstStates = states;
        } else if (!firstStates.equals(states)) {
            signChanged = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any result code, including cancel, so a change made in the signing flow is
        // picked up however that screen was left.
        if (requestCode == REQUEST_SIGN) {
            loadTeams();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_fanhui) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is sent even when nothing changed, so the caller must read isSign.
        Intent intent = new Intent();
        intent.putExtra("isSign", signChanged);
        setResult(RESULT_OK, intent);
        finish();
    }
}
