/*
 * Shows a confirm dialog with a phone number and, on confirm, asks for the CALL_PHONE runtime
 * permission through Acp and then starts a direct call. The constructor inflates the layout and
 * wires both buttons, so setPhoneNumber works before or after show. OK starts the permission
 * request and then dismisses at once, so any call begins after the dialog is gone.
 */
package app.share;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.lanranor.dkzj.R;
import com.app.utils.LogUtil;

import java.util.List;

public class ContactDialog implements View.OnClickListener {

    private Dialog dialog;// 自定义dialog
    private View contentView;
    private TextView phoneText;
    private TextView okButton;
    private TextView cancelButton;
    private Activity activity;

    /**
     * The activity is kept to build the dialog, request the permission and start the call intent.
     */
    public ContactDialog(Activity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        dialog = new Dialog(activity, R.style.dialog);
        contentView = View.inflate(activity, R.layout.contact_dialog, null);

        phoneText = (TextView) contentView.findViewById(R.id.id_tv_phoneNum);
        okButton = (TextView) contentView.findViewById(R.id.id_tv_ok);
        cancelButton = (TextView) contentView.findViewById(R.id.id_tv_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void show() {
        if (dialog == null || activity == null) {
            return;
        }
        // Skips showing on a finishing or destroyed activity, because a dialog window needs a live
        // activity.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The window is configured after show(); the content view is attached here rather than in
        // initViews.
        Window window = dialog.getWindow();
        window.setDimAmount(0.3f);
        window.setContentView(contentView);
        window.setWindowAnimations(R.style.dialogWindowAnim);   // 添加动画
    }

    /**
     * 设置 电话号码
     *
     * @param number 电话号码
     */
    public void setPhoneNumber(String number) {
        // phoneText already exists after construction, so this can run before show(); the text is
        // trimmed only when dialing.
        phoneText.setText(number);

    }

    public void dismiss() {
        // The isShowing check means calling dismiss on an unshown or already dismissed dialog does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_cancel:
                dismiss();
                break;
            case R.id.id_tv_ok:
                callPhone();
                dismiss();
                break;
        }

    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        if (activity == null) {
            return;
        }
        Acp.getInstance(activity).request(new AcpOptions.Builder().setPermissions(Manifest.permission.CALL_PHONE).build(), new AcpListener() {
            @Override
            public void onGranted() {
                // The number is read when permission is granted, not when OK is pressed; e.g. "
                // 123 " becomes tel:123.
                String number = phoneText.getText().toString().trim();
                // ACTION_CALL dials without a confirmation screen, which is why the CALL_PHONE
                // permission is requested first.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                activity.startActivity(intent);
            }

            @Override
            public void onDenied(List<String> permissions) {
                // On denial the attempt only logs an error; the user sees no message.
                LogUtil.logError("msg", "设备权限没拿到");

            }
        });

    }

    /**
     * 发送短信
     */
    private void sendSms() {
        if (activity == null) {
            return;
        }
        Acp.getInstance(activity).request(new AcpOptions.Builder().setPermissions(Manifest.permission.SEND_SMS).build(), new AcpListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:12345678900"));
                intent.putExtra("sms_body", "你好啊 老李");
                activity.startActivity(intent);
            }

            @Override
            public void onDenied(List<String> permissions) {
                LogUtil.logError("msg", "设备权限没拿到");

            }
        });

    }


}
