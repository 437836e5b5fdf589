package com.lanranor.dkzj.fragment_new;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.fragment.ConversationFragment;
import com.lanranor.dkzj.info.EventNewMsg;
import com.lanranor.dkzj.info.EventgetUnreadMessageCount;
import com.lanranor.dkzj.ui.base.BaseFragment;
import com.lanranor.dkzj.ui.cac.NewFriendActivity;
import com.lanranor.dkzj.ui.im.ImManager;
import com.app.utils.LogUtils;

import de.greenrobot.event.EventBus;

public class ContactsFragment extends BaseFragment {


    private TextView contactsTab;
    private TextView messageTab;
    private ImageView addFriendButton;
    private ConversationFragment conversationFragment;
    private ContactListXiaozuFragment contactListFragment;
    private View redDot;
    private int unreadCount = 0;
    private final static int MSG_UNREAD = 2;
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UNREAD:
                    LogUtils.logError("handler未读数量num=", unreadCount + "");
                    updateRedDot();
                    break;
                default:
                    updateRedDot();
                    break;
            }
        }

    };

    @Override
    protected View createView() {

        rootView = View.inflate(activity, R.layout.fragment_contacts, null);
        initViews3();
        return rootView;
    }

    @Override
    protected void initViews() {

    }

    private void initViews3() {

        EventBus.getDefault().register(this);

        contactsTab = (TextView) findView(R.id.btn_cen);
        messageTab = (TextView) findView(R.id.btn_msg);
        addFriendButton = (ImageView) findView(R.id.im_cac_jia);
        redDot = (View) findView(R.id.iv_dot);


        contactListFragment = new ContactListXiaozuFragment();
        conversationFragment = new ConversationFragment();


        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fr_con, contactListFragment).commit();
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fr_con, conversationFragment).commit();

        LogUtils.logError("Fragment初始化", "联系人");
        contactsTab.setTextColor(getResources().getColor(R.color.main_color));
        messageTab.setTextColor(getResources().getColor(R.color.white));

        contactsTab.setBackgroundResource(R.drawable.selected_cac_tbackground_s2);
        messageTab.setBackgroundResource(R.drawable.selected_cac_tbackground_n);

        getActivity().getSupportFragmentManager().beginTransaction().hide(conversationFragment).show(contactListFragment).commit();


        contactsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtils.logError("Fragment切换", "联系人");
                contactsTab.setTextColor(getResources().getColor(R.color.main_color));
                messageTab.setTextColor(getResources().getColor(R.color.white));

                contactsTab.setBackgroundResource(R.drawable.selected_cac_tbackground_s2);
                messageTab.setBackgroundResource(R.drawable.selected_cac_tbackground_n);


                getActivity().getSupportFragmentManager().beginTransaction().hide(conversationFragment).show(contactListFragment).commit();


            }
        });

        messageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("Fragment切换", "消息");
                contactsTab.setTextColor(getResources().getColor(R.color.white));
                messageTab.setTextColor(getResources().getColor(R.color.main_color));

                contactsTab.setBackgroundResource(R.drawable.selected_cac_tbackground_n2);
                messageTab.setBackgroundResource(R.drawable.selected_cac_tbackground_s);

                getActivity().getSupportFragmentManager().beginTransaction().hide(contactListFragment).show(conversationFragment).commit();

            }
        });

        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), NewFriendActivity.class);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void refreshConversation() {

        if (conversationFragment != null) {
            LogUtils.logError("EventBug", "刷新会话");
        }
        conversationFragment.refresh();
    }

    public void onEventMainThread(EventNewMsg msgAll) {

        if (msgAll.getMsg().equals("刷新会话")) {

            refreshConversation();

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        updateRedDot();
    }


    public void refreshContacts() {


        if (contactListFragment != null) {

            contactListFragment.onRefresh();
        }
    }


    public void notifyUnread(int unreadNum) {

        Message msg = new Message();
        msg.arg1 = unreadNum;
        msg.what = MSG_UNREAD;

        if (redDot != null) {
            handler.sendMessage(msg);
        }


    }

    private void updateRedDot() {


        unreadCount = ImManager.getUnreadCount();
        LogUtils.logError("G_msgNun==", unreadCount + "");

        if (redDot != null) {

            if (unreadCount > 0) {

                redDot.setVisibility(View.VISIBLE);

            } else {
                redDot.setVisibility(View.INVISIBLE);

            }
        }

    }

    public void onEventMainThread(EventgetUnreadMessageCount msgAll) {


        LogUtils.logError("onEventMainThread", "" + msgAll.getMsg());




        updateRedDot();

    }


}
