/*
 * Shows the signed-in user's friends and groups, and lets the user open chats, edit remarks,
 * delete friends and open related screens. onCreate builds the views and registers a local
 * receiver that reloads the list on "action_contact_changed". It then posts the stored uid to the
 * friend-list endpoint; the response fills groupList, friendList and users, and the
 * EaseContactList renders them below a header holding the group list and the application entry.
 * friendList and users are filled in the same order, so one index names the same friend in both,
 * which the long-press menu and removeContact rely on. Remark edits and deletions go to the server
 * first, and local lists, caches and the database are updated only after success.
 */
package com.lanranor.dkzj.ui_new;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import db.ContactDao;
import db.UnreadCounter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseContactList;
import com.hyphenate.util.HanziToPinyin;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.EventNewMsg;
import com.lanranor.dkzj.info.FindAllFriendInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.lanranor.dkzj.ui.adapter.GroupAdapter;
import com.lanranor.dkzj.ui.cac.NewFriendsMsgActivity2;
import com.lanranor.dkzj.ui.datahealth.FriendDataActivity;
import com.lanranor.dkzj.ui.group.NutritionQaskActivity;
import com.lanranor.dkzj.ui.im.DemoModel;
import com.lanranor.dkzj.ui.im.ImManager;
import com.lanranor.dkzj.ui.im.ui.ChatActivity;
import com.lanranor.dkzj.ui.im.widget.ContactItemView;
import com.lanranor.dkzj.ui.user.RelationSeeStatusActivity;
import com.app.utils.ActivityAnimUtils;
import com.app.utils.ConfirmDialog;
import com.app.utils.EditTextDialog;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.OptionDialog;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.view.MyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendActivity extends BaseActivity{

    FrameLayout contentContainer;
    EaseContactList contactList;
    ListView listView;
    MyListView headerListView;
    ContactItemView applicationItem;
    /**
     * Set on each long-press and read later by the remark, delete and view-data handlers and by
     * the delete callback, so it always refers to the last long-pressed friend.
     */
    protected EaseUser selectedUser;
    TextView titleView;
    LoadingDialog loadingDialog;
    /**
     * Created lazily in onResume; until then refreshUnreadDot does nothing.
     */
    private UnreadCounter unreadManager;
    private GroupAdapter groupAdapter;
    private RelativeLayout backLayout;
    final String friendsTitle = "我的好友";
    /**
     * Rows handed to contactList.init; entry i is built from friendList entry i.
     */
    ArrayList<EaseUser> users = new ArrayList<>();
    DemoModel demoModel = new DemoModel(App.getContext());
    private Map<String,EaseUser> userMap=new HashMap<>();
    /**
     * The same list object is given to groupAdapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    public List<FindAllFriendInfo.GroupListBean> groupList=new ArrayList<>();
    public List<FindAllFriendInfo.FriendListBean> friendList=new ArrayList<>();
    /**
     * Scratch lists rebuilt on each load: friends whose sort letter is A–Z in letter order, and
     * friends whose sort letter is "#".
     */
    ArrayList<FindAllFriendInfo.FriendListBean> letterFriends=new ArrayList<>();
    ArrayList<FindAllFriendInfo.FriendListBean> symbolFriends=new ArrayList<>();

    // 联系人发生变化时的广播接收
    private BroadcastReceiver contactChangedReceiver;
    private LocalBroadcastManager broadcastManager;

    /**
     * initViews must run before loadFriendList, because the load shows loadingDialog and its
     * callback uses groupAdapter and contactList.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        initViews();
        loadFriendList();
        initListeners();

    }

    private void initViews() {
        // From here on, a contact-changed broadcast triggers loadFriendList; the receiver is
        // removed in onDestroy.
        registerContactReceiver();//注册广播
        loadingDialog = LoadingDialog.create(this);
        contentContainer = (FrameLayout) findView(R.id.content_container);
        contactList = (EaseContactList) findView(R.id.contact_list);
        titleView = (TextView)findView(R.id.tv_Overall_title);
        titleView.setText(friendsTitle);
        backLayout = (RelativeLayout) findView(R.id.rl_fanhui);
        // The inner ListView is the one that takes the header and the item listeners below.
        listView = contactList.getListView();//获取EaseContactList中的ListView
        //初始化头部：我的群和申请与通知
        final View headerView = LayoutInflater.from(this).inflate(R.layout.head_contact_list,null);
        headerListView = (MyListView) headerView.findViewById(R.id.my_list_view);
        groupAdapter = new GroupAdapter(this,groupList);
        headerListView.setAdapter(groupAdapter);

        applicationItem = (ContactItemView) headerView.findViewById(R.id.application_item);
        applicationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入申请与通知页面
                startActivity(new Intent(FriendActivity.this, NewFriendsMsgActivity2.class));
            }
        });
        // The header takes position 0 of listView, so every friend row sits one position after its
        // index in users and friendList.
        listView.addHeaderView(headerView);//添加列表头部
    }

    private void initListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 好友列表 单击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the header-aware adapter; the header was added
                // without data, so tapping it yields null and the check below skips it.
                EaseUser user = (EaseUser) listView.getItemAtPosition(position);
                if(user!=null){
                    String name = user.getUsername();//目标用户的环信用户名
                    String nickNameOfOhter = user.getNickname();
                    String toAvatar = user.getAvatar();
                    String getRemark = user.getRemark();
                    LogUtils.logError("getNickname",nickNameOfOhter);
                    LogUtils.logError("getRemark","getRemark"+getRemark);
                    Intent intent = new Intent(FriendActivity.this, ChatActivity.class);
                    intent.putExtra("userNickName",nickNameOfOhter);
                    intent.putExtra("remark",getRemark);
                    intent.putExtra("chatType",1);
                    intent.putExtra("userId", name);
                    // "nickname" carries the current user's own stored trueName, while
                    // "nickNameOfOhter" carries the friend's name.
                    intent.putExtra("nickname", SpUtils.getString("trueName","",App.getContext()));
                    intent.putExtra("avatarOfOhter",toAvatar);
                    intent.putExtra("nickNameOfOhter",nickNameOfOhter);
                    startActivity(intent);
                    ActivityAnimUtils.forward(FriendActivity.this);
                }
            }
        });
        // 好友列表 长按事件
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header; returning false leaves the long press unhandled.
                if (position < 1) {
                    return false;
                }
                // Subtract one for the header: a long press at position 3 picks users[2] and
                // friendList[2].
                selectedUser = (EaseUser) users.get(position-1);//列表加了头部，所以位置要减1
                OptionDialog dialog = new OptionDialog(FriendActivity.this);
                //获取当前选中好友的所有信息
                FindAllFriendInfo.FriendListBean bean= friendList.get(position - 1);
                LogUtils.logError("环信联系人",bean.name);
                // The view-data button is shown only when seeStatus is exactly the string "1".
                if("1".equals(bean.seeStatus)){
                    dialog.viewDataButton.setVisibility(View.VISIBLE);
                }else {
                    dialog.viewDataButton.setVisibility(View.GONE);
                }
                dialog.show();
                dialog.modifyButton.setOnClickListener(new DebouncedClickListener(500) {
                    @Override
                    public void onDebouncedClick(View v) {
                        // selectedUser is read when the button is clicked, not when the dialog
                        // opened.
                        showRemarkDialog(selectedUser);
                        dialog.dismiss();
                    }
                });
                dialog.deleteButton.setOnClickListener(new DebouncedClickListener(500) {
                    @Override
                    public void onDebouncedClick(View v) {
                        showDeleteDialog();
                        dialog.dismiss();
                    }
                });
                dialog.viewDataButton.setOnClickListener(new DebouncedClickListener(500) {
                    @Override
                    public void onDebouncedClick(View v) {
                        LogUtils.logError("uid==",selectedUser.getUsername());
                        String userId = selectedUser.getUsername();
                        Intent intent = new Intent(FriendActivity.this,FriendDataActivity.class);
                        intent.putExtra("userId",userId);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.settingButton.setOnClickListener(new DebouncedClickListener(500) {
                    @Override
                    public void onDebouncedClick(View v) {
                        Intent intent = new Intent(FriendActivity.this,RelationSeeStatusActivity.class);
                        // The bean goes into the Intent as an object extra, so FriendListBean must
                        // be Serializable or Parcelable.
                        intent.putExtra("bean",bean);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                return true;
            }
        });
        //当点击任意一个群名称时，进入该群
        headerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.logError("联系人","进入群");
                // headerListView has no header of its own, so position indexes groupList directly.
                String gid = groupList.get(position).gid;
                Intent intent = new Intent(FriendActivity.this,NutritionQaskActivity.class);
                intent.putExtra("gid",gid);
                startActivity(intent);
            }
        });
    }

    /**
     * 显示修改备注对话框弹框
     */
    private void showRemarkDialog(final EaseUser user) {
        // An empty entry only shows a toast; no request is sent and the dialog callback can be
        // used again.
        final EditTextDialog dialog = new EditTextDialog(this, "修改备注");
        dialog.show(new EditTextDialog.TextInputCallback() {
            @Override
            public void onConfirm(String value) {
                LogUtils.logError("valur", value);
                if (TextUtils.isEmpty(value)) {
                    ToastUtils.showShortToast(App.getContext(),"请输入备注");
                } else {
                    updateRemark(user,value);
                }
            }
        });
    }

    private void updateRemark(final EaseUser user, final String remark) {
        loadingDialog.show();
        // The uid comes from preferences and is 0 when none was stored.
        final long userId = SpUtils.getLong("uid", 0, App.getContext());
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("sendId", userId);
        // The friend's username is the server uid that loadFriendList gave the EaseUser.
        paramMap.put("keepId", user.getUsername());
        paramMap.put("remark", remark);
        NetworkRequest.postWithParams(FriendActivity.this, "http://api.example/json/updateRemark.htm", paramMap, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("修改备注result", result);
                SimpleInfo simpleInfo = JsonUtils.fromJson(result,SimpleInfo.class);
                // If the response cannot be parsed, the dialog closes without any toast and
                // nothing changes locally.
                if(simpleInfo==null){
                    loadingDialog.dismiss();
                    return;
                }
                ToastUtils.showShortToast(App.getContext(),simpleInfo.msg);
                // Only status "1" updates the remark locally; any other status just shows the
                // server's msg.
                if(simpleInfo.status.equals("1")){
                    if(user!=null)
                        user.setRemark(remark);
                    else
                        LogUtils.logError("修改备注result","user_null");
                    LogUtils.logError("修改备注result","成功刷新");
                    // refresh redraws rows from the existing users, so the edited remark appears
                    // without reloading from the server.
                    contactList.refresh();
                    // Notifies EventBus subscribers of EventNewMsg so other screens can pick up
                    // the new remark.
                    EventBus.getDefault().post(new EventNewMsg("刷新会话"));
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String error) {
                loadingDialog.dismiss();
            }
        });

    }

    /***
     * 刷新好友列表和未读小点
     */
    public void refreshFriendList() {
        LogUtils.logError("ContactListFragment3", "刷新好友");
        // The dot is refreshed right away, not after the asynchronous load returns.
        loadFriendList();
        refreshUnreadDot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counter is built once, on the first resume, and reused afterwards.
        if (unreadManager == null) {
            unreadManager = new UnreadCounter(this);
        }
        refreshUnreadDot();
    }

    /***
     * 根据未读数量显示或隐藏申请与通知的小点
     */
    public void refreshUnreadDot() {
        LogUtils.logError("我的好友","刷新小点");
        // Does nothing while either the header item or the counter is not yet set.
        if (applicationItem != null && unreadManager != null) {
            LogUtils.logError("我的好友","未读消息"+unreadManager.getCount());
            if (unreadManager.getCount() > 0) {
                applicationItem.showUnread();
            } else {
                applicationItem.hideUnread();
            }
        }
    }

    /**
     * 加载好友列表
     */
    protected void loadFriendList() {
        // Reloads both groups and friends from the server and rebuilds every local list, the IM
        // cache and the contact table from the reply.
        loadingDialog.show();
        final long userId = SpUtils.getLong("uid", 0, App.getContext());
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("uid",userId);
        // 获取好友列表
        NetworkRequest.postWithParams(App.getContext(), "http://api.example/mavin/myFriendList.htm", paramMap, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("好友列表result",result);
                FindAllFriendInfo friendInfo =JsonUtils.fromJson(result,FindAllFriendInfo.class);
                if(friendInfo!=null){
                    // Only the first body element is read; if its friendList is null, all current
                    // lists stay as they were.
                    if(friendInfo.body.get(0).friendList!=null){
                        // The lists are cleared first so that repeated loads do not duplicate
                        // rows.
                        users.clear();
                        groupList.clear();
                        friendList.clear();
                        groupList.addAll(friendInfo.body.get(0).groupList);
                        groupAdapter.notifyDataSetChanged();
                        //将联系人经过筛选，把开头是字母和符号的分开成两组,然后再将他们放入一个list中
                        letterFriends.clear();
                        symbolFriends.clear();
                        // Insertion sort by sort letter: each new letter friend goes before the
                        // first entry with a greater letter, or at the end if none is greater.
                        // Equal letters keep server order because the comparison is strict.
                        for(FindAllFriendInfo.FriendListBean bean:friendInfo.body.get(0).friendList){
                            String currentItem = getSortLetter(bean.name);
                            if(currentItem.equals("#")){
                                symbolFriends.add(bean);
                            }else {
                                if(letterFriends.size()==0){
                                    letterFriends.add(bean);
                                }else {
                                    int size = letterFriends.size();
                                    // size is captured before inserting. Example: the list holds
                                    // [A, C] and a "B" friend arrives. At i=0, B<A fails and i is
                                    // not last; at i=1, B<C holds, so the friend is inserted at 1,
                                    // giving [A, B, C]. A "D" friend instead reaches i=1 as the
                                    // last index and is appended.
                                    for(int i=0;i<size;i++){
                                        String before = getSortLetter(letterFriends.get(i).name);
                                        // Both strings come from getSortLetter, so comparing first
                                        // chars compares single letters 'A'–'Z'.
                                        char[] current_move = currentItem.toCharArray();
                                        char[] item_move = before.toCharArray();
                                        if(current_move[0]<item_move[0]){
                                            letterFriends.add(i,bean);
                                            break;
                                        }else if(i>=size-1){
                                            letterFriends.add(bean);
                                        }
                                    }
                                }
                            }
                        }
                        // Letter friends are added before "#" friends, so symbol or digit names
                        // end up last. Each loop adds to users and friendList in the same step,
                        // which keeps their indexes aligned.
                        for(FindAllFriendInfo.FriendListBean bean:letterFriends){
                            // The EaseUser username is the server uid; it is the id used for chat,
                            // remarks and deletion.
                            EaseUser user = new EaseUser(bean.uid);
                            user.setNickname(bean.name);
                            user.setAvatar(bean.images);
                            user.setRemark(bean.relationBZ);
                            EaseCommonUtils.setUserInitialLetter(user);
                            users.add(user);
                            friendList.add(bean);
                            // Each contact is also stored in the ImManager cache, and the whole
                            // list is written to ContactDao after the loops.
                            ImManager.getInstance().saveContact(user);
                        }
                        for(FindAllFriendInfo.FriendListBean bean:symbolFriends){
                            EaseUser user = new EaseUser(bean.uid);
                            user.setNickname(bean.name);
                            user.setAvatar(bean.images);
                            user.setRemark(bean.relationBZ);
                            EaseCommonUtils.setUserInitialLetter(user);
                            users.add(user);
                            friendList.add(bean);
                            ImManager.getInstance().saveContact(user);
                        }
                        contactList.init(users);

                        new ContactDao(App.getContext()).saveContacts(users);
                        EventBus.getDefault().post(new EventNewMsg("刷新会话"));
                    }
                }else {
                    LogUtils.logError("Json解释失败","好友列表Json");
                }
                // Runs on both the success and the parse-failure paths.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String error) {
                loadingDialog.dismiss();
            }
        });
    }

    private void showDeleteDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this,"删除联系人？");
        dialog.show();
        dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes whichever friend was last long-pressed.
                deleteFriendRelation(selectedUser.getUsername());
                dialog.dismiss();
            }
        });


    }

    private void deleteFriendRelation(String keepedId){
        final long userId = SpUtils.getLong("uid", 0, App.getContext());
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("sendId",userId);
        // This endpoint takes "keeperId", whereas updateRemark sends "keepId".
        paramMap.put("keeperId",keepedId);
        paramMap.put("type","0");
        NetworkRequest.postWithParams(FriendActivity.this, "http://api.example/json/cancelFriendRelationV2.htm", paramMap, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("取消好友关系result",result);
                // Any exception while handling the reply is only printed; no toast is shown and
                // the contact stays.
                try {
                    SimpleInfo simpleInfo = JsonUtils.fromJson(result,SimpleInfo.class);
                    // A status other than "1" shows the server's msg and leaves the contact in
                    // place.
                    if(!simpleInfo.status.equals("1")){
                        ToastUtils.showShortToast(FriendActivity.this, simpleInfo.msg);
                        return;
                    }
                    // removeContact does the IM and local removal on a background thread and
                    // returns at once.
                    removeContact(selectedUser);
                    // A fresh counter, separate from the field, clears the unread entries stored
                    // for this friend.
                    UnreadCounter unreadManager = new UnreadCounter(FriendActivity.this);
                    unreadManager.clearUnread(selectedUser.getUsername());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e, String error) {
                ToastUtils.showShortToast(FriendActivity.this, "删除失败");
            }
        });

    }

    /**
     * Runs the IM contact deletion off the main thread. If it throws, the database and cache
     * removal are skipped and only a failure toast is shown.
     */
    public void removeContact(final EaseUser user) {
        final LoadingDialog progressDialog = LoadingDialog.create(FriendActivity.this);
        progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().contactManager().deleteContact(user.getUsername());
                    // 删除db和内存中此用户的数据
                    new ContactDao(FriendActivity.this).deleteContact(user.getUsername());
                    ImManager.getInstance().getContactList().remove(user.getUsername());
                    // The lists back the contact adapter, so they are changed on the UI thread.
                    FriendActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            // users and friendList are updated together so the two lists keep
                            // lining up.
                            int index = users.indexOf(user);
                            if (index >= 0) {
                                users.remove(index);
                                // Removing the same index from friendList keeps it aligned with
                                // users for later long presses.
                                friendList.remove(index);
                            }
                            contactList.refresh();
                        }
                    });
                } catch (final Exception e) {
                    FriendActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            ToastUtils.showShortToast(App.getContext(), "删除失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Returns one uppercase letter 'A'–'Z' or "#". For example, empty or null gives "#", "3abc"
     * gives "#" and "bob" gives "B"; a Chinese first character gives the first letter of its
     * pinyin.
     */
    private String getSortLetter(String name) {
        String letter = "#";
        if (TextUtils.isEmpty(name)) {
            return letter;
        }
        // 判断是否数字开头
        char firstChar = name.toLowerCase().charAt(0);
        if (Character.isDigit(firstChar)) {
            return letter;
        }
        // 将首字转为拼音
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name.substring(0, 1));
        // If the conversion gives no token or an empty target, the default "#" is returned.
        if (null != tokens && tokens.size() > 0 && tokens.get(0).target.length() > 0) {
            // 取首字母
            letter = tokens.get(0).target.substring(0, 1).toUpperCase();
            // 不是A-Z的归为#
            firstChar = letter.charAt(0);
            // Targets that start with something other than A–Z, such as punctuation, fall into
            // "#".
            if (firstChar < 'A' || firstChar > 'Z') {
                letter = "#";
            }
        }
        return letter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterContactReceiver();
    }
    // 联系人发生变化时重新加载好友列表
    private void registerContactReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        // Senders must broadcast this exact action through LocalBroadcastManager; system-wide
        // broadcasts are not received.
        intentFilter.addAction("action_contact_changed");
        contactChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.logError("ConversationAndContactsActivity—Receive","有环信和通知——联系人发生变化");
                // Each broadcast triggers a full reload with the loading dialog.
                loadFriendList();
            }
        };
        broadcastManager.registerReceiver(contactChangedReceiver, intentFilter);
    }
    private void unregisterContactReceiver() {
        // Guards against onDestroy running before the receiver was registered.
        if (broadcastManager != null && contactChangedReceiver != null) {
            broadcastManager.unregisterReceiver(contactChangedReceiver);
        }
    }
}
