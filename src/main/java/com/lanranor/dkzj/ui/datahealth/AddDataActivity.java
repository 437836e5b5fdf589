/*
 * A form for entering one health data value. It reads the title, unit, uid and an opaque data
 * string from the launching Intent, labels the input, and opens the keyboard on it. Tapping save
 * or pressing the keyboard's Done key posts the trimmed value to the server. On status "1" it
 * opens CommonH5Activity with the same extras and closes itself. In every parsed reply the
 * server's message is shown as a toast.
 */
package com.lanranor.dkzj.ui.datahealth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.group.CommonH5Activity;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDataActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private Button saveBtn;
    private ImageView backIcon;
    private TextView titleView;
    private EditText inputET;
    /**
     * Opaque JSON text taken from the Intent. It is sent as the "data" parameter and passed on
     * unchanged to CommonH5Activity after a successful save.
     */
    private String dataJson;
    private String title;
    private String uid;
    private TextView dataNameView;
    private String unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddata);
        // initView must run first, because readIntentData writes into dataNameView and
        // bindListener attaches to views that initView looks up.
        initView();
        readIntentData();
        bindListener();
    }

    private void initView() {
        backIcon = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        inputET = (EditText) findView(R.id.id_et_input);
        saveBtn = (Button) findView(R.id.id_btn_save);
        dataNameView = (TextView) findView(R.id.id_tv_dataname);
        titleView.setText("添加数据");
        showInputWithFocus();
    }

    private void showInputWithFocus() {
        inputET.setFocusable(true);
        inputET.setFocusableInTouchMode(true);
        inputET.requestFocus();
        // Caps the input at 8 characters, so the value posted by saveDataToUrl is never longer
        // than that.
        inputET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        // The keyboard call runs 200 ms later on a Handler. toggleSoftInput flips the keyboard's
        // current state, so it opens the keyboard only if it is hidden at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            dataJson = intent.getStringExtra("dataJson");
            title = intent.getStringExtra("title");
            uid = intent.getStringExtra("uid");
            unit = intent.getStringExtra("unit");
        }
        // Missing extras are joined as the text "null". For example, title "Weight" with unit "kg"
        // shows "Weight(kg)", and a null Intent shows "null(null)".
        dataNameView.setText(title + "(" + unit + ")");
    }

    private void bindListener() {
        saveBtn.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        inputET.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_save:
                saveInput();
                break;
            case R.id.im_fanhui:
                finish();
                break;
        }
    }

    private void saveInput() {
        // Trimming makes input that is only spaces count as empty, so it is rejected with a toast
        // instead of being posted.
        String input = inputET.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtils.showShortToast(this, "数据不能为空");
        } else {
            saveDataToUrl(input);
        }
    }

    private void saveDataToUrl(String input) {
        Map<String, Object> map = new HashMap<>();
        // The three parameters are passed as Strings: data and uid from the Intent, and value from
        // the trimmed input.
        map.put("data", dataJson);
        map.put("uid", uid);
        map.put("value", input);
        String url = "http://service.example/json/saveOneBodyMeta.htm";
        LogUtils.logError("健康数据保存url", url);
        NetworkRequest.postWithParams(this, url, map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String content) {
                LogUtils.logError("健康数据保存", content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws if "status" or "msg" is missing. The catch below then only
                    // prints the stack trace, and no toast appears.
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    // Only the string "1" counts as success. Any other status leaves the screen
                    // open, but the message toast below still appears.
                    if ("1".equals(status)) {
                        Intent intent = new Intent(AddDataActivity.this, CommonH5Activity.class);
                        intent.putExtra("from", "data");
                        intent.putExtra("dataJson", dataJson);
                        intent.putExtra("title", title);
                        // Appending "" turns a null uid into the text "null" rather than a null
                        // extra.
                        intent.putExtra("uid", uid + "");
                        intent.putExtra("unit", unit);
                        startActivity(intent);
                        finish();
                    }
                    ToastUtils.showShortToast(AddDataActivity.this, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtils.logError("健康数据保存",msg);
                // The toast shows the exception's text form. The msg argument is only logged.
                ToastUtils.showShortToast(AddDataActivity.this, error+ "");
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both the save button and the Done key call saveInput, so they follow the same empty
        // check. Returning false leaves the editor's default Done handling in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            saveInput();
        }
        return false;
    }
}
