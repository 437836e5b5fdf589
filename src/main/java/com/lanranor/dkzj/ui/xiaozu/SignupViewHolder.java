/*
 * Shows one sign-up entry (phone, name, sex) in a recycler list and lets the user delete it.
 * Tapping delete, debounced at 500 ms, opens a confirmation dialog. Confirming posts the entry's
 * aid to the server, and a "1" status removes the row from the owning RecyclerArrayAdapter. The
 * holder's context must be an Activity, because the loading dialog is built from it.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.app.utils.ConfirmDialog;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.NetworkRequest;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.info.XianZuSignupInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;

import java.util.HashMap;
import java.util.Map;

public class SignupViewHolder extends BaseViewHolder<XianZuSignupInfo.DataBean>{
    private TextView phoneView;
    private TextView sexView;
    private TextView nameView;
    private TextView deleteView;

    LoadingDialog loadingHelper;

    public SignupViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_signup_list_xiaozu);
        phoneView = findView(R.id.tv_phone);
        sexView = findView(R.id.tv_sex);
        nameView = findView(R.id.tv_name);
        deleteView = findView(R.id.tv_del);

        // The cast needs the list to be hosted in an Activity context.
        loadingHelper = LoadingDialog.create((android.app.Activity) getContext());
    }

    @Override
    public void setData(final XianZuSignupInfo.DataBean bean) {
        super.setData(bean);
        if (bean!=null){
            phoneView.setText(bean.phone);
            nameView.setText(bean.userName);
            // Only 1 maps to male. Every other value, including 0, is shown as female.
            if (bean.sex == 1) {
                sexView.setText("男");
            } else {
                sexView.setText("女");
            }

            // The 500 ms debounce keeps a quick double tap from opening two confirmation dialogs.
            deleteView.setOnClickListener(new DebouncedClickListener(500) {
                @Override
                public void onDebouncedClick(View v) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),"确认删除报名吗？");
                    confirmDialog.show();
                    confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });

                    confirmDialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            // getAdapterPosition is read when OK is tapped, not at bind time, so
                            // it accounts for rows removed since this row was bound.
                            deleteSignup(bean.aid, getAdapterPosition());
                        }
                    });
                }
            });
        }
    }

    /**
     * 删除报名
     */
    private void deleteSignup(String id, final int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("aid", id);
        loadingHelper.show();
        NetworkRequest.postWithParams(getContext(), "http://api.example/json/deleteActivityApply.htm",
                params, new NetworkRequest.Callback() {
                    @Override
                    public void onSuccess(String response) {
                        SimpleInfo info = JsonUtils.fromJson(response, SimpleInfo.class);
                        // Only a status of exactly "1" removes the row. Any other parsed status
                        // keeps it and just closes the dialog, with no message to the user.
                        if (info != null && info.status.equals("1")) {
                            ((RecyclerArrayAdapter)getOwnerAdapter()).remove(position);
                            ((RecyclerArrayAdapter)getOwnerAdapter()).notifyDataSetChanged();
                        }
                        loadingHelper.dismiss();
                    }

                    @Override
                    public void onFailure(Exception e, String msg) {
                        // On failure only the dialog closes. The row stays and no message is
                        // shown.
                        loadingHelper.dismiss();
                    }
                });
    }

}
