/*
 * Edits one text value of the group given by the "sid" extra, starting from the text passed as the
 * "jianjie" extra. Confirming sends sid, type "2" and the entered text. On status "1" it returns
 * that text to the caller as the "Text" extra with RESULT_OK and closes.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class XiaoZuSetTextActivity extends BaseActivity {
    EditText contentEdit;
    TextView confirmView;
    ImageView backButton;
    LoadingDialog loadingDialog;
    String sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaozu_settext);
        initViews();
        setClickListeners();
    }

    private void initViews() {
        loadingDialog = LoadingDialog.create(this);
        sid = getIntent().getStringExtra("sid");
        confirmView = findView(R.id.tv_ok);
        backButton = findView(R.id.im_fanhui);
        contentEdit = findView(R.id.et_content);

        String jianjie = getIntent().getStringExtra("jianjie");
        contentEdit.setText(jianjie);
        // Places the cursor after the existing text; the caller must supply "jianjie", since a
        // null value would throw on length().
        contentEdit.setSelection(jianjie.length());
    }

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmView.setOnClickListener(new DebouncedClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                final String context = contentEdit.getText().toString();
                // Empty input sends nothing. Whitespace-only text still passes, because
                // TextUtils.isEmpty checks only for null or length 0.
                if (!TextUtils.isEmpty(context)){
                    updateCircle("2",context);
                }
            }
        });
    }

    /**
     * type and value are final so the callback can use them; value is what gets returned to the
     * caller on success.
     */
    private void updateCircle(final String type, final String value){
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("sid",sid);
        params.put("type",type);
        params.put("value",value);
        NetworkRequest.postWithParams(this, "http://app.example/json/updateSocialCircle.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("修改信息result",result);
                SimpleInfo si = JsonUtils.fromJson(result, SimpleInfo.class);
                // The dialog is dismissed on both branches. A null parse closes it silently and
                // leaves the screen open.
                if(si==null){
                    loadingDialog.dismiss();
                }else {
                    loadingDialog.dismiss();
                    ToastUtils.showShortToast(App.getContext(),si.msg);
                    // Only status "1" returns the result and finishes; any other status shows just
                    // the server message, and the user can edit and try again.
                    if (si.status.equals("1")){
                        Intent intent = new Intent();
                        intent.putExtra("Text",value);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }

            }

            @Override
            public void onFailure(Exception e, String errorNo) {
                // A failed request only dismisses the dialog; the edited text stays in place for
                // another try.
                loadingDialog.dismiss();
            }
        });
    }
}
