/*
 * Shows the signed-in user's contacts and groups, loaded from a server, and opens chats, group
 * screens and the friend-request screen from them. onCreate builds the views, wires the listeners,
 * then calls loadFriends, which fills users and groups from the response and hands users to the
 * contact list widget. A long press asks for confirmation and then runs cancelFriendRelation,
 * whose success path calls removeContact to delete the contact from the chat client, the local
 * database and the in-memory cache. The server's hasMessage value is stored in preferences and
 * read by refreshRedDot, together with the unread counter, to toggle the badge on the request
 * item.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseContactList;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.EventNewMsg;
import com.lanranor.dkzj.info.FindAllFriendInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.ui.adapter.GroupAdapter;
import com.lanranor.dkzj.ui.cac.NewFriendsMsgActivity2;
import com.lanranor.dkzj.ui.group.NutritionQaskActivity;
import com.lanranor.dkzj.ui.im.DemoModel;
import com.lanranor.dkzj.ui.im.ImManager;
import com.lanranor.dkzj.ui.im.ui.ChatActivity;
import com.lanranor.dkzj.ui.im.widget.ContactItemView;
import com.app.utils.ConfirmDialog;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.view.MyListView;

import db.ContactDao;
import db.UnreadCounter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ContactListActivity3 extends BaseActivity {
    FrameLayout contentContainer;
    ListView listView;
    MyListView myListView;
    ContactItemView applicationItem;
    EaseContactList contactList;
    ImageView backButton;
    TextView titleText;
    LoadingDialog loadingDialog;
    private UnreadCounter unreadCounter;
    private GroupAdapter groupAdapter;
    /**
     * Contacts built from the last friend list response; long-press positions index into it after
     * subtracting the header row.
     */
    ArrayList<EaseUser> users = new ArrayList<EaseUser>();

    /**
     * Set on long press and read again in the delete callbacks, so the dialog and the network
     * response act on the last pressed contact.
     */
    protected EaseUser selectedUser;
    protected String selectedUsername;
    DemoModel demoModel = new DemoModel(App.getAppContext());
    /**
     * Starts as an empty map, so getContactList only asks demoModel when this has been set to
     * null.
     */
    private Map<String, EaseUser> userCache = new HashMap<String, EaseUser>();
    /**
     * Same list object given to groupAdapter; loadFriends refills it in place and then notifies
     * the adapter.
     */
    public List<FindAllFriendInfo.GroupListBean> groups = new ArrayList<>();

    /**
     * Order matters: initListeners uses views found by initViews, and loadFriends needs
     * loadingDialog and groupAdapter from initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contact_list);
        initViews();
        initListeners();
        loadFriends();
    }

    protected void initViews() {
        loadingDialog = LoadingDialog.create(this);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);
        contactList = (EaseContactList) findViewById(R.id.contact_list);
        listView = contactList.getListView();
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleText = (TextView) findView(R.id.tv_Overall_title);
        titleText.setText("联系人");

        // Header holds the group list and the new-friends entry; it scrolls with the contacts and
        // shifts every contact index by one.
        View headerView = LayoutInflater.from(this).inflate(R.layout.head_contact_list, null);
        myListView = (MyListView) headerView.findViewById(R.id.my_list_view);
        groupAdapter = new GroupAdapter(this, groups);
        myListView.setAdapter(groupAdapter);
        applicationItem = (ContactItemView) headerView.findViewById(R.id.application_item);
        applicationItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    startActivity(new Intent(ContactListActivity3.this, NewFriendsMsgActivity2.class));
            }
        });
        // Added without data, so getItemAtPosition returns null for it and the item click handler
        // ignores it.
        listView.addHeaderView(headerView);
    }

    protected void initListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getItemAtPosition already accounts for the header; the null check skips taps on the
        // header row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                EaseUser user = (EaseUser) listView.getItemAtPosition(position);
                if (user != null) {

                    String username = user.getUsername();
                    String userNickName = user.getNickname();
                    String avatar = user.getAvatar();

                    LogUtils.logError("getNickname", user.getNickname());
                    LogUtils.logError("getNick", user.getNick());

                    // The other side's name is sent under two keys, and the own name comes from
                    // the stored trueName, empty if missing.
                    Intent intent = new Intent(ContactListActivity3.this, ChatActivity.class);
                    intent.putExtra("userNickName", userNickName);//对方名字

                    intent.putExtra("chatType", 1);
                    intent.putExtra("userId", username);//对方id
                    intent.putExtra("nickname", SpUtils.getString("trueName", "", App.getAppContext()));//自己的名字
                    intent.putExtra("avatarOfOhter", avatar);//对方头像
                    intent.putExtra("nickNameOfOhter", userNickName);//对方名字
                    startActivity(intent);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.logError("环信联系人", "长按ContactListActivity3");
                // Position 0 is the header; returning false leaves the long press unhandled there.
                // For position 3 the contact is users.get(2).
                if (position < 1) {
                    return false;
                }
                selectedUser = users.get(position - 1);
                selectedUsername = selectedUser.getUsername();
                final ConfirmDialog confirmDialog = new ConfirmDialog(ContactListActivity3.this, "删除联系人？");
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
                        // Uses the field rather than the pressed position, so the deletion targets
                        // whatever contact was last long-pressed.
                        cancelFriendRelation(selectedUser.getUsername());
                        confirmDialog.dismiss();
                    }
                });
                // Returning true consumes the long press so no normal item click follows.
                return true;
            }
        });

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.logError("联系人", "进入群");
                SpUtils.getString("identity", "", App.getAppContext());
                // The group list has no header, so the position maps straight into groups.
                String gid = groups.get(position).gid;
                Intent intent = new Intent(ContactListActivity3.this, NutritionQaskActivity.class);
                intent.putExtra("gid", gid);
                startActivity(intent);
            }
        });
    }

    /**
     * 加载好友列表
     */
    protected void loadFriends() {
        // Dismissed in both callbacks, whether parsing succeeded or not.
        loadingDialog.show();
        // Falls back to 0 when no uid is stored.
        long uid = SpUtils.getLong("uid", 0, App.getAppContext());
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        NetworkRequest.postWithParams(App.getAppContext(), "http://api.circles.example/json/findAllFriendV2.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("好友列表result", result);
                FindAllFriendInfo info = JsonUtils.fromJson(result, FindAllFriendInfo.class);
                if (info != null) {
                    // When friendList is null nothing is cleared, so the previous users and groups
                    // stay on screen.
                    if (info.body.get(0).friendList != null) {
                        users.clear();
                        groups.clear();
                        // The list is changed in place so groupAdapter, which was built on it,
                        // sees the new groups.
                        groups.addAll(info.body.get(0).groupList);
                        groupAdapter.notifyDataSetChanged();
                        for (FindAllFriendInfo.FriendListBean friend : info.body.get(0).friendList) {
                            EaseUser user = new EaseUser(friend.uid);
                            user.setNickname(friend.name);
                            user.setAvatar(friend.images);
                            // Sets the letter the contact list groups this user under; it has to
                            // happen before init.
                            EaseCommonUtils.setUserInitialLetter(user);
                            users.add(user);
                        }
                        contactList.init(users);
                        // Saved for refreshRedDot, which reads it back under the same key;
                        // subscribers are then told to refresh their conversations.
                        SpUtils.saveInt("hasMessage", info.body.get(0).hasMessage, App.getAppContext());
                        EventBus.getDefault().post(new EventNewMsg("刷新会话"));//通知刷新会话
                    }
                } else {
                    LogUtils.logError("Json解释失败", "好友列表Json");
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                loadingDialog.dismiss();
            }
        });
    }
    /**
     * Returns userCache, loading it from demoModel only when it is null, and returns a fresh empty
     * Hashtable if that also yields null, so callers never receive null.
     */
    public Map<String, EaseUser> getContactList() {
        if (userCache == null) {
            userCache = demoModel.getContactList();
        }
        if (userCache == null) {
            return new Hashtable<String, EaseUser>();
        }
        return userCache;
    }
    /**
     * 取消好友关系
     */
    private void cancelFriendRelation(String keeperId) {
        // sendId is the stored own uid (0 if absent), keeperId the contact to drop, and type is
        // sent as "0".
        long uid = SpUtils.getLong("uid", 0, App.getAppContext());
        Map<String, Object> params = new HashMap<>();
        params.put("sendId", uid);
        params.put("keeperId", keeperId);
        params.put("type", "0");
        NetworkRequest.postWithParams(ContactListActivity3.this, "http://api.circles.example/json/cancelFriendRelationV2.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("取消好友关系result", result);
                try {
                    SimpleInfo info = JsonUtils.fromJson(result, SimpleInfo.class);
                    // A status other than "1" means the server refused; its message is shown and
                    // the local contact is kept. A null parse result throws here and lands in the
                    // catch.
                    if (!info.status.equals("1")) {
                        ToastUtils.showShortToast(App.getAppContext(), info.msg);
                        return;
                    }
                    // Removes locally only after the server confirmed, then clears the unread
                    // records stored for that contact.
                    removeContact(selectedUser);

                    UnreadCounter sectionNumDao = new UnreadCounter(ContactListActivity3.this);
                    sectionNumDao.clearUnread(selectedUser.getUsername());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtils.showShortToast(App.getAppContext(), "删除失败");
            }
        });
    }
    /**
     * Deletes on a worker thread because the chat client and database calls block; view changes go
     * back through runOnUiThread since views may only be touched on the main thread.
     */
    public void removeContact(final EaseUser user) {
        final LoadingDialog dialog = LoadingDialog.create(this);
        dialog.show();
        new Thread(new Runnable() {

            public void run() {

                try {


                    //删除此联系人
                    EMClient.getInstance().contactManager().deleteContact(user.getUsername());
                    ContactDao dao = new ContactDao(ContactListActivity3.this);
                    dao.deleteContact(user.getUsername());
                    //更新本地内存中缓存的联系人
                    ImManager.getInstance().getContactList().remove(user.getUsername());

                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // users is the list earlier passed to contactList.init; refresh is
                            // called after the removal so the widget redraws.
                            users.remove(user);
                            contactList.refresh();
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();
                            ToastUtils.showShortToast(App.getAppContext(), "删除失败");
                        }
                    });
                }

            }
        }).start();

    }

    /**
     * Runs on every return to this screen, such as back from the friend-request screen, so the
     * badge reflects requests handled there.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(unreadCounter == null) {
            unreadCounter = new UnreadCounter(this);
        }
        refreshRedDot();
    }
    public void refreshRedDot() {
        LogUtils.logError("ContactListFragment3", "刷新小点");
        // Skipped until both the header item and the counter exist.
        if (applicationItem != null && unreadCounter != null) {
            int hasMessage = SpUtils.getInt("hasMessage", 0, App.getAppContext());
            LogUtils.logError("ContactListFragment3_hasMessage==", hasMessage+"");
            // Either source is enough: a count of 0 with hasMessage 2 shows the badge; both 0
            // hides it.
            if (unreadCounter.getCount() > 0 || hasMessage > 0) {
                applicationItem.showUnread();
            } else {
                applicationItem.hideUnread();
            }
        }
    }
    /**
     * loadFriends is asynchronous, so refreshRedDot here reads the hasMessage saved by the
     * previous load, not the one being fetched.
     */
    public void refreshFriends() {
        LogUtils.logError("ContactListFragment3", "刷新好友");
        loadFriends();
        refreshRedDot();
    }
}
