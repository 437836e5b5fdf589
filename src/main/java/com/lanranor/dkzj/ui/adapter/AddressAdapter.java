/*
 * Binds a list of shipping addresses from an AddressBean into rows shown by an
 * AddressManageActivity, masking phone and ID numbers and offering select-default, edit and delete
 * actions on each row. The constructor takes the first body entry's address list and seeds
 * checkedMap by position from each address's status; getView reads both. Tapping a row either
 * opens ReviseAddressActivity (page tag "BIANJI") or hands the address back through the activity's
 * result intent and finishes it. Set-default and delete post to the server, and a successful
 * delete removes the row locally or has the activity reload when it was the last one.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.AddressBean;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.ui.shopping.AddressManageActivity;
import com.lanranor.dkzj.ui.shopping.ReviseAddressActivity;
import com.app.utils.ConfirmDialog;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressAdapter extends BaseAdapter {

    /**
     * Maps row position to whether that row shows as the chosen default while editMode is true;
     * the constructor fills keys 0 to n-1 in list order.
     */
    public HashMap<Integer, Boolean> checkedMap;
    AddressManageActivity activity;
    public ArrayList<AddressBean.AddressList> addressList;
    /**
     * While false, each check icon follows the address's own status from the server; the select
     * button sets it to true so icons follow checkedMap instead.
     */
    public boolean editMode;
    AddressBean addressBean;
    long uid;
    /**
     * Caller tag read in getView: "BIANJI" makes a row tap open the editor, and
     * "OrderConfirmActivity2" hides the delete button.
     */
    private String fromPage;

    public AddressAdapter(AddressManageActivity activity, AddressBean addressBean, String from) {
        super();
        checkedMap = new HashMap<Integer, Boolean>();
        editMode = false;
        uid = 0l;
        this.activity = activity;
        fromPage = from;
        // Read from shared preferences, 0 when absent; sent with the set-default request.
        uid = SpUtils.getLong("uid", 0, App.getContext());
        this.addressBean = addressBean;
        // Only body index 0 is read, so body must hold at least one entry; with a null or empty
        // address list, addressList stays null and getCount reports 0.
        if (addressBean.body.get(0).addressList == null || addressBean.body.get(0).addressList.size() == 0) {
            return;
        }
        addressList = addressBean.body.get(0).addressList;
        // For example, statuses [0, 1, 0] give checkedMap {0: false, 1: true, 2: false}.
        for (int i = 0; i < addressList.size(); i++) {
            if (addressList.get(i).status == 1) {
                this.checkedMap.put(i, true);
            } else {
                this.checkedMap.put(i, false);
            }
        }
    }

    public AddressBean getAddressBean() {
        return addressBean;
    }

    public void setAddressBean(AddressBean addressBean) {
        this.addressBean = addressBean;
    }

    @Override
    public int getCount() {
        // A null list means no rows rather than an exception.
        return (addressList == null) ? 0 : addressList.size();
    }

    public AddressBean.AddressList getAddressAt(int position) {
        return addressList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getAddressAt(position);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the id.
        return (long) id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AddressBean.AddressList address = addressList.get(position);
        // Views are recycled with the holder cached in the tag, so every text, icon and listener
        // below is set again on each bind to keep a reused view from showing its previous row.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_address, null);
        }
        AddressViewHolder holder = AddressViewHolder.from(convertView);
        holder.nameText.setText(address.trueName);
        if (TextUtils.isEmpty(address.mobile)) {
            holder.phoneText.setText("");
        } else {
            // Keeps the first three and last four characters, e.g. 12345678901 becomes
            // 123****8901.
            String mob = address.mobile.substring(0, 3) + "****" + address.mobile.substring(address.mobile.length() - 4, address.mobile.length());
            holder.phoneText.setText(mob);
        }

        // Area name, a space, then the street details; without an area name only addressInfo is
        // shown.
        String detailAddress = "";
        if (address.area != null && address.area.areaName != null) {
            detailAddress = address.area.areaName + " " + address.addressInfo;
        } else {
            detailAddress += address.addressInfo;
        }
        holder.addressText.setText(detailAddress);
        // Concatenating with "" turns a null IDCard into the text "null", which is why that string
        // is checked below; this value is read from addressBean at the same position rather than
        // from addressList.
        String idCard = "" + addressBean.body.get(0).addressList.get(position).IDCard;
        // Anything shorter than 8 characters counts as no ID; otherwise the first six and last
        // four are kept, so an 18-character ID shows 6 characters, 8 stars, then the last 4.
        if (TextUtils.isEmpty(idCard) || idCard.equals("null") || idCard.length() < 8) {
            holder.idNumText.setText("无");
        } else {
            LogUtils.logError("IDcard", idCard.substring(0, 6));
            LogUtils.logError("IDcard", idCard.substring(0, 6));
            String idFormat = idCard.substring(0, 6) + "********" + idCard.substring(idCard.length() - 4, idCard.length());
            holder.idNumText.setText("身份证: " + idFormat);
        }
        // In picking mode the address goes back on the activity's own launching intent as
        // setResult data; every value is sent as a string, so missing fields arrive as "null", and
        // areaName is added only when an area exists.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromPage.equals("BIANJI")) {
                    openEditor(address);
                } else {
                    AddressBean.AddressList address = getAddressAt(position);
                    Intent intent = activity.getIntent();
                    intent.putExtra("trueName", "" + address.trueName);
                    if (address.area != null) {
                        intent.putExtra("areaName", "" + address.area.areaName);
                    }
                    intent.putExtra("addressInfo", "" + address.addressInfo);
                    intent.putExtra("userTel", "" + address.mobile);
                    intent.putExtra("userZip", "" + address.userZip);
                    intent.putExtra("status", "" + address.status);
                    intent.putExtra("addressId", "" + address.addressId);
                    intent.putExtra("IDcard", idCard);
                    activity.setResult(activity.RESULT_OK, intent);
                    AddressAdapter.this.notifyDataSetChanged();
                    activity.finish();
                    activity.overridePendingTransition(R.anim.in_from_right2, R.anim.out_to_left2);
                }
            }
        });

        // In edit mode icons follow checkedMap, and the size check skips positions the map does
        // not cover; otherwise status 1 marks the default.
        if (editMode) {
            if (checkedMap.size() > position) {
                if (checkedMap.get(position)) {
                    holder.checkIcon.setImageResource(R.drawable.tiwen_dian);
                } else {
                    holder.checkIcon.setImageResource(R.drawable.dizhi_weixuanzhong);
                }
            }
        } else {
            if (address.status == 1) {
                holder.checkIcon.setImageResource(R.drawable.tiwen_dian);
            } else {
                holder.checkIcon.setImageResource(R.drawable.dizhi_weixuanzhong);
            }
        }
        // Marks this row as the only checked one and redraws before the server answers; a failed
        // request only shows a toast and leaves the local mark in place.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every position first so exactly one entry stays true.
                resetChecked(checkedMap);
                checkedMap.put(position, true);
                String addressId = "" + address.addressId;
                String urlSetDefaultAddress = "http://shop.example/json/buyer/setDefaultAddress.htm?uid="
                        + uid + "&addressId=" + addressId;

                Log.e("设置默认地址url", urlSetDefaultAddress);
                // From now on icons follow checkedMap, since the status values held in the list
                // are not updated by this request.
                editMode = true;
                AddressAdapter.this.notifyDataSetChanged();
                NetworkRequest.post(activity, urlSetDefaultAddress, new NetworkRequest.Callback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("设置默认地址结果", result);
                    }

                    @Override
                    public void onFailure(Exception exception, String msg) {
                        ToastUtils.showShortToast(activity, msg);
                    }
                });
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor(address);
            }
        });
        // The delete action is hidden when the list is opened from the order confirmation flow.
        if (fromPage.equals("OrderConfirmActivity2")) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The delete request is sent only after the user taps OK in this dialog; cancel
                // just dismisses it.
                final ConfirmDialog dialog = new ConfirmDialog(activity,
                        "确认删除地址吗？");
                dialog.show();
                dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.dismiss();
                        // The address id is passed as the mulitId parameter.
                        String urlDelAddressId = "http://shop.example/json/buyer/address_del.htm?mulitId=" + address.addressId;
                        Log.e("删除地址url", urlDelAddressId);
                        NetworkRequest.post(activity, urlDelAddressId, new NetworkRequest.Callback() {
                            @Override
                            public void onSuccess(String result) {
                                Log.e("删除地址的result", "" + result);
                                SimpleInfo info = JsonUtils.fromJson(result, SimpleInfo.class);
                                if (info == null) {
                                    Log.e("删除地址的", "Json封装出错");
                                } else {
                                    // Status "1" is treated as success. When at most one address
                                    // remains, the activity reloads the whole list; otherwise the
                                    // row at the position captured during binding is removed
                                    // locally and redrawn.
                                    if (info.status.equals("1")) {
                                        if (AddressAdapter.this.addressList.size() <= 1) {
                                            ToastUtils.showShortToastBottom(activity, info.msg);
                                            activity.loadAddressList();
                                        } else {
                                            ToastUtils.showShortToastBottom(activity, info.msg);
                                            AddressAdapter.this.addressList.remove(position);
                                            AddressAdapter.this.notifyDataSetChanged();
                                        }
                                    } else {
                                        Log.e("删除地址失败", info.msg);
                                        ToastUtils.showShortToastBottom(activity, info.msg);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception exception, String msg) {
                                ToastUtils.showShortToast(activity, msg);
                            }
                        });
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Sets entries 0 to size-1 to false, which relies on the keys being contiguous positions from
     * 0 as the constructor creates them.
     */
    public void resetChecked(HashMap<Integer, Boolean> checkedMap2) {
        for (int i = 0; i < checkedMap2.size(); i++) {
            checkedMap2.put(i, false);
        }
    }

    /**
     * Copies the address fields into extras for ReviseAddressActivity and starts it with request
     * code 0, so the result comes back to the managing activity; area is "" and areaId is omitted
     * when the address has no area, and IDCard is sent as "null" when absent.
     */
    private void openEditor(final AddressBean.AddressList address) {
        System.out.println("编辑");
        String attArea = "";
        if (address.area != null) {
            attArea = "" + address.area.areaName;
        }
        String userName = address.trueName;
        String zipCode = address.userZip;
        String addressInfo = address.addressInfo;
        String userTel = address.mobile;

        final Intent intent = new Intent(activity, ReviseAddressActivity.class);
        intent.putExtra("addressId", "" + address.addressId);
        if (address.area != null) {
            intent.putExtra("areaId", "" + address.area.areaId);
        }
        intent.putExtra("trueName", userName);
        intent.putExtra("area", attArea);
        intent.putExtra("areaInfo", addressInfo);
        intent.putExtra("zip", zipCode);
        intent.putExtra("mobile", userTel);
        intent.putExtra("IDCard", "" + address.IDCard);
        Log.e("传的ID", "" + address.IDCard);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Holds the child views of one item_address row so findViewById runs once per inflated view
     * rather than on every bind.
     */
    static class AddressViewHolder {

        public TextView nameText;
        public TextView phoneText;
        public TextView addressText;
        public TextView idNumText;
        public ImageView checkIcon;
        public LinearLayout editButton;
        public LinearLayout deleteButton;
        public LinearLayout selectButton;

        public AddressViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_name);
            phoneText = (TextView) view.findViewById(R.id.tv_phoneNum);
            addressText = (TextView) view.findViewById(R.id.tv_address);
            checkIcon = (ImageView) view.findViewById(R.id.im_xuanzhong);
            editButton = (LinearLayout) view.findViewById(R.id.ll_bianji);
            deleteButton = (LinearLayout) view.findViewById(R.id.ll_shanchu);
            idNumText = (TextView) view.findViewById(R.id.tv_idNum);
            selectButton = (LinearLayout) view.findViewById(R.id.ll_xuanzhong);
        }

        /**
         * Returns the holder stored in the view's tag, creating and storing one on first use.
         */
        public static AddressViewHolder from(View view) {
            AddressViewHolder holder = (AddressViewHolder) view.getTag();
            if (holder == null) {
                holder = new AddressViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
