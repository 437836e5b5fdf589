package com.lanranor.dkzj.ui.cac;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import db.UnreadCounter;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.fragment.ContactListFragment3;
import com.lanranor.dkzj.fragment.ConversationFragment;
import com.lanranor.dkzj.info.EventNewMsg;
import com.lanranor.dkzj.info.EventgetUnreadMessageCount;
import com.app.utils.LogUtil;
import com.app.utils.SpUtils;

import de.greenrobot.event.EventBus;

//会话和联系人的Activity
public class ConversationAndContactsActivity extends BaseActivity {
    private ImageView addFriendButton;
    private ImageView backButton;
    private TextView messageButton;
    private TextView contactsButton;

    private ContactListFragment3 contactListFragment;
    private ConversationFragment conversationFragment;

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver contactChangedReceiver;
    private UnreadCounter unreadCounter;

    private View redDot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_and_contacts);
        initViews();
    }

    private void initViews() {
        // Registering here lets the two onEventMainThread handlers receive EventNewMsg and
        // EventgetUnreadMessageCount on the main thread for as long as the activity lives.
        EventBus.getDefault().register(this);
        // The receiver is registered before the fragments exist, which is why onReceive checks
        // contactListFragment for null.
        registerContactReceiver();
        contactsButton = findView(R.id.btn_cen);
        messageButton = findView(R.id.btn_msg);
        backButton = findView(R.id.im_fanhui);
        addFriendButton = findView(R.id.im_cac_jia);
        redDot = findView(R.id.iv_dot);



        contactListFragment=new ContactListFragment3();
        conversationFragment=new ConversationFragment();
        // Both fragments go into R.id.fr_con. The hide/show transaction below decides which one is
        // visible.
        getSupportFragmentManager().beginTransaction().add(R.id.fr_con, contactListFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.fr_con, conversationFragment).commit();

        // Only the exact extra "beFriend" opens the contacts tab. A null, empty or any other value
        // opens the messages tab.
        String value = getIntent().getStringExtra("value");
        if(!TextUtils.isEmpty(value) && value.equals("beFriend")) {
            LogUtil.logError("Fragment初始化", "联系人");
            // This styling must match the contacts click handler: contacts get main_color and the
            // s2 background, messages get white and the n background.
            contactsButton.setTextColor(getResources().getColor(R.color.main_color));
            messageButton.setTextColor(getResources().getColor(R.color.white));
            contactsButton.setBackgroundResource(R.drawable.selected_cac_tbackground_s2);
            messageButton.setBackgroundResource(R.drawable.selected_cac_tbackground_n);
            getSupportFragmentManager().beginTransaction().hide(conversationFragment).show(contactListFragment).commit();
        }else {
            LogUtil.logError("Fragment初始化", "消息");
            // This styling must match the messages click handler: contacts get white and the n2
            // background, messages get main_color and the s background.
            contactsButton.setTextColor(getResources().getColor(R.color.white));
            messageButton.setTextColor(getResources().getColor(R.color.main_color));
            contactsButton.setBackgroundResource(R.drawable.selected_cac_tbackground_n2);
            messageButton.setBackgroundResource(R.drawable.selected_cac_tbackground_s);
            getSupportFragmentManager().beginTransaction().hide(contactListFragment).show(conversationFragment).commit();
        }
        contactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logError("Fragment切换", "联系人");
                contactsButton.setTextColor(getResources().getColor(R.color.main_color));
                messageButton.setTextColor(getResources().getColor(R.color.white));
                contactsButton.setBackgroundResource(R.drawable.selected_cac_tbackground_s2);
                messageButton.setBackgroundResource(R.drawable.selected_cac_tbackground_n);
                getSupportFragmentManager().beginTransaction().hide(conversationFragment).show(contactListFragment).commit();
            }
        });
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logError("Fragment切换", "消息");
                contactsButton.setTextColor(getResources().getColor(R.color.white));
                messageButton.setTextColor(getResources().getColor(R.color.main_color));
                contactsButton.setBackgroundResource(R.drawable.selected_cac_tbackground_n2);
                messageButton.setBackgroundResource(R.drawable.selected_cac_tbackground_s);
                getSupportFragmentManager().beginTransaction().hide(contactListFragment).show(conversationFragment).commit();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConversationAndContactsActivity.this,NewFriendActivity.class);
                startActivity(intent);
            }
        });
    }


    private void registerContactReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_contact_changed");
        contactChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.logError("ConversationAndContactsActivity—Receive","有环信和通知——联系人发生变化");
                // Both fragments are created together in initViews, so checking one of them covers
                // both.
                if (contactListFragment != null) {
                    //联系人有变化，刷新
                    contactListFragment.refreshFriends();
                    conversationFragment.refresh();
                }
            }
        };
        broadcastManager.registerReceiver(contactChangedReceiver, intentFilter);
    }

    private void unregisterContactReceiver() {
        if (broadcastManager != null && contactChangedReceiver != null) {
            broadcastManager.unregisterReceiver(contactChangedReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops local contact-change broadcasts from reaching this destroyed
        // activity and its fragments.
        unregisterContactReceiver();
        EventBus.getDefault().unregister(this);
    }

    private void refreshConversations() {
        if (conversationFragment != null) {
            LogUtil.logError("EventBug", "刷新会话");
        }
        conversationFragment.refresh();
    }

    private void refreshContacts() {
        if (contactListFragment != null) {
            LogUtil.logError("EventBug", "刷新联系人");
        }
        contactListFragment.refreshFriends();
    }

    /**
     * The message text picks the refresh. Any text other than the two known ones refreshes both
     * lists.
     */
    public void onEventMainThread(EventNewMsg msg){
        if (msg.getMsg().equals("刷新会话")){
            refreshConversations();
        }else if(msg.getMsg().equals("刷新联系人")){
            refreshContacts();
        }else {
            refreshContacts();
            refreshConversations();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counter is created lazily. updateRedDot repeats the check because an event can call
        // it before onResume.
        if (unreadCounter==null){
            unreadCounter=new UnreadCounter(this);
        }
      updateRedDot();
    }
    private void updateRedDot(){
        if (unreadCounter==null){
            unreadCounter=new UnreadCounter(this);
        }
        if (redDot!=null){
           // The fragment's own badge is refreshed together with the dot so both show the same
           // state.
           contactListFragment.refreshBadge();
            int hasMessagePref = SpUtils.getInt("hasMessage", 0, App.getContext());
            LogUtil.logError("ContactListFragment3_hasMessage==",hasMessagePref+"");
            // The dot shows if either source reports something. For example, counter 0 and stored
            // hasMessage 1 gives visible. INVISIBLE keeps the dot's layout space.
            boolean hasMessage=(unreadCounter.getCount()>0||hasMessagePref>0);
            if(hasMessage){
                redDot.setVisibility(View.VISIBLE);
            }else {
                redDot.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void onEventMainThread(EventgetUnreadMessageCount msg){
        LogUtil.logError("onEventMainThread",msg.getMsg()+"");
        updateRedDot();
    }
}
