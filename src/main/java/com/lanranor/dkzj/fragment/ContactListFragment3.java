/*
 * Shows the signed-in user's friends and groups, fetched from the server in loadData, with a list
 * header holding the group list and an entry that opens friend applications. loadData splits
 * friends into those whose name starts with a pinyin letter A–Z, insertion-sorted by that letter,
 * and the rest, then builds EaseUser objects and the parallel friendBeans list in that order and
 * hands them to the contact list and local storage. A tap opens a chat or a group page; a long
 * press opens a menu to edit the remark, delete the friend, view data or open settings, all acting
 * on the currentUser that the press sets. initListener and loadData rely on the views, dialog and
 * adapter created in initView. refreshBadge shows the application dot from the local unread count
 * or the server's stored hasMessage flag.
 */
package com.lanranor.dkzj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import db.ContactDao;
import db.UnreadCounter;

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
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseContactList;
import com.hyphenate.util.HanziToPinyin;
import com.lanranor.dkzj.App;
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
import com.lanranor.dkzj.view.MyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表页
 */
public class ContactListFragment3 extends BaseFragment {
    FrameLayout contentContainer;
    EaseContactList contactList;
    ListView listView;

    MyListView headerListView;
    ContactItemView applicationItem;
    /**
     * Set by every long press; the remark, delete and view-data actions and deleteFriend's success
     * callback read this field when they run, so a later long press changes which friend they act
     * on.
     */
    protected EaseUser currentUser;

    /**
     * Shared by loadData and updateRemark; each of their callbacks dismisses it on both the
     * success and the failure path.
     */
    LoadingDialog loadingDialog;

    private GroupAdapter groupAdapter;
    /**
     * Index-aligned with friendBeans: both are filled in the same loop order and trimmed at the
     * same index, so one list position picks matching entries from both.
     */
    ArrayList<EaseUser> friendUsers = new ArrayList<>();
    /**
     * 未阅读消息数量管理对象
     */
    private UnreadCounter unreadManager;
    /**
     * Only read by getUserCache, as the fallback source of contacts.
     */
    DemoModel demoModel = new DemoModel(App.getContext());
    private Map<String, EaseUser> userCache = new HashMap<String, EaseUser>();

    /**
     * The group adapter is built over this list, so loadData clears and refills it in place and
     * then calls notifyDataSetChanged.
     */
    public List<FindAllFriendInfo.GroupListBean> groupList = new ArrayList<>();
    public List<FindAllFriendInfo.FriendListBean> friendBeans = new ArrayList<>();

    // 首字母为字母的好友（已排序）与其余好友
    ArrayList<FindAllFriendInfo.FriendListBean> sortedFriends = new ArrayList<>();
    ArrayList<FindAllFriendInfo.FriendListBean> otherFriends = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_list, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        loadingDialog = LoadingDialog.create(getActivity());
        contentContainer = (FrameLayout)getView().findViewById(R.id.content_container);
        contactList = (EaseContactList) getView().findViewById(R.id.contact_list);
        listView = contactList.getListView();

        // The header holds the group list and the application entry; it becomes row 0 of the
        // contact list when added below.
        View headerView  = LayoutInflater.from(getActivity()).inflate(R.layout.head_contact_list,null);
        headerListView = (MyListView) headerView.findViewById(R.id.my_list_view);
        groupAdapter = new GroupAdapter(getActivity(), groupList);
        headerListView.setAdapter(groupAdapter);



        applicationItem = (ContactItemView)headerView.findViewById(R.id.application_item);
        applicationItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 进入申请与通知页面
                startActivity(new Intent(getActivity(), NewFriendsMsgActivity2.class));
            }
        });



        // Adding the header shifts every friend row down by one position; the long-press handler
        // subtracts one to compensate.
        listView.addHeaderView(headerView);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // 设置联系人列表item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A header added with addHeaderView(View) carries null data, so
                // getItemAtPosition(0) returns null and the check ignores taps on the header.
                EaseUser user = (EaseUser) listView.getItemAtPosition(position);
                if( user != null){
                    String username = user.getUsername();
                    String userNickne = user.getNickname();
                    String avatarOfOhter = user.getAvatar();
                    String remark = user.getRemark();
                    LogUtils.logError("getNickname",userNickne);
                    LogUtils.logError("getRemark","getRemark" + remark);
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("userNickName",userNickne);
                    intent.putExtra("remark",remark);
                    intent.putExtra("chatType",1);
                    intent.putExtra("userId",username);
                    // The signed-in user's own name, read from the stored trueName, defaulting to
                    // an empty string.
                    intent.putExtra("nickname", SpUtils.getString("trueName","",App.getContext()));
                    intent.putExtra("avatarOfOhter", avatarOfOhter);
                    intent.putExtra("nickNameOfOhter", userNickne);
                    startActivity(intent);
                    ActivityAnimUtils.forward(activity);
                }
            }
        });

        // 长按弹出好友操作菜单
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // 位置 0 是列表头，数据下标需减一
                if (position < 1) {
                    return false;
                }
                currentUser = friendUsers.get(position - 1);
                final OptionDialog optionDialog = new OptionDialog(getContext());

                // Captured as final for the settings button, which passes the whole bean; the
                // other buttons use currentUser instead.
                final FindAllFriendInfo.FriendListBean bean = friendBeans.get(position - 1);
                LogUtils.logError("环信联系人",bean.name);
                optionDialog.show();
                //修改备注
                optionDialog.modifyButton.setOnClickListener(new DebouncedClickListener(500) {
                    @Override
                    public void onDebouncedClick(View v) {
                        showRemarkDialog(currentUser);
                        optionDialog.dismiss();
                    }
                });
                //取消好友关系
                optionDialog.deleteButton.setOnClickListener(new DebouncedClickListener(500) {
                    @Override
                    public void onDebouncedClick(View v) {
                        showDeleteDialog();
                        optionDialog.dismiss();
                    }
                });

                //查看数据
                optionDialog.viewDataButton.setOnClickListener(new DebouncedClickListener(500) {
                    @Override
                    public void onDebouncedClick(View v) {
                        LogUtils.logError("uid==",currentUser.getUsername());
                        String uid = currentUser.getUsername();
                        Intent intent = new Intent(activity, FriendDataActivity.class);
                        intent.putExtra("userId",uid);
                        startActivity(intent);
                        optionDialog.dismiss();
                    }
                });
                //好友设置
                optionDialog.settingButton.setOnClickListener(new DebouncedClickListener(500) {
                    @Override
                    public void onDebouncedClick(View v) {
                        Intent intent = new Intent(getContext(), RelationSeeStatusActivity.class);
                        intent.putExtra("bean", bean);
                       getContext().startActivity(intent);
                        optionDialog.dismiss();
                    }
                });

                // Returning true consumes the long press so no item click is delivered for it.
                return true;
            }
        });

        // The inner group list has no header of its own, so position indexes groupList directly.
        headerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.logError("联系人","进入群");
                String gid = groupList.get(position).gid;
                Intent intent = new Intent(getContext(), NutritionQaskActivity.class);
                intent.putExtra("gid", gid);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        loadingDialog.show();
        // Falls back to uid 0 when none is stored; the request is still sent.
        long uid = SpUtils.getLong("uid",0,App.getContext());
        Map<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        NetworkRequest.postWithParams(App.getContext(), "http://app.example/json/findAllFriendV2.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("好友列表result",result);
                FindAllFriendInfo info = JsonUtils.fromJson(result,FindAllFriendInfo.class);
                if (info != null){
                    // Only the first body entry is read; when its friendList is null nothing is
                    // rebuilt and the previous lists stay on screen.
                    if (info.body.get(0).friendList != null){
                        // All three lists are cleared together so the rebuild keeps friendUsers
                        // and friendBeans aligned.
                        friendUsers.clear();
                        groupList.clear();
                        friendBeans.clear();

                        groupList.addAll(info.body.get(0).groupList);
                        groupAdapter.notifyDataSetChanged();

                        //在内存中按首字母排序
                       sortedFriends.clear();
                        otherFriends.clear();
                        // Friends whose first letter maps to '#' are set aside; the rest are
                        // inserted one by one into sortedFriends by comparing first letters.
                        for (FindAllFriendInfo.FriendListBean bean : info.body.get(0).friendList) {
                            String sortLetter = getSortLetter(bean.name);
                            if(sortLetter.equals("#")){
                                otherFriends.add(bean);
                                continue;
                            }
                            // The first lettered friend seeds the sorted list.
                            if (sortedFriends.size() == 0)  sortedFriends.add(bean);
                            else{
                                // Size is captured before the loop; since the loop breaks right
                                // after an insertion, each bean is inserted once.
                                int size = sortedFriends.size();
                                //按首字母升序插入
                                for (int i = 0; i < size; i++){
                                    // 逐个进行比较
                                    String letter =  getSortLetter(sortedFriends.get(i).name);
                                    char[] arr1 = sortLetter.toCharArray();
                                    char[] arr2 = letter.toCharArray();

                                    // Only the first letter is compared. Example: inserting B into
                                    // [A, C] skips A, then B < C inserts at index 1, giving [A, B,
                                    // C].
                                    if (arr1[0] < arr2[0]){
                                        //说明应该排在它的前面
                                        LogUtils.logError("中间","msg");
                                        sortedFriends.add(i,bean);
                                        LogUtils.logError("中间加",bean.name);
                                        break;
                                    }else {
                                        LogUtils.logError("尾部","msg");
                                        // Appending happens only after every existing entry was
                                        // not later. Example: D into [A, C] passes both, i reaches
                                        // size-1 and D goes last; B into [A, B, C] lands at index
                                        // 2, after the existing B.
                                        if (i >= size-1){
                                            sortedFriends.add(bean);
                                            LogUtils.logError("尾部加",bean.name);
                                        }
                                    }
                                }
                            }
                        }
                        // Sorted friends come first and '#' friends after them in server order,
                        // matching the order friendBeans gets.
                        for (FindAllFriendInfo.FriendListBean bean : sortedFriends) {
                            LogUtils.logError("排序后", bean.name);

                            EaseUser user = new EaseUser(bean.uid);
                            user.setNickname(bean.name);
                            user.setAvatar(bean.images);
                            user.setRemark(bean.relationBZ);
                            EaseCommonUtils.setUserInitialLetter(user);
                            friendUsers.add(user);
                            friendBeans.add(bean);

                            ImManager.getInstance().saveContact(user);
                        }

                        for (FindAllFriendInfo.FriendListBean bean : otherFriends) {
                            LogUtils.logError("排序后2", bean.name);

                            EaseUser user = new EaseUser(bean.uid);
                            user.setNickname(bean.name);
                            user.setAvatar(bean.images);
                            user.setRemark(bean.relationBZ);
                            EaseCommonUtils.setUserInitialLetter(user);
                            friendUsers.add(user);
                            friendBeans.add(bean);

                            ImManager.getInstance().saveContact(user);
                        }

                        // The rebuilt list is shown and then written to the local contact table.
                        contactList.init(friendUsers);
                        new ContactDao(App.getContext()).saveContacts(friendUsers);

                        //保存是否有新消息
                        SpUtils.saveInt("hasMessage",info.body.get(0).hasMessage,App.getContext());

                        EventBus.getDefault().post(new EventNewMsg("刷新会话"));
                    }
                }else{
                    LogUtils.logError("Json解释失败","好友列表Json");
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception error, String msg) {
                loadingDialog.dismiss();
            }
        });
    }

    public Map<String, EaseUser> getUserCache() {
        if (userCache == null) {
            userCache = demoModel.getContactList();
        }
        if (userCache == null) {
            return new Hashtable<String, EaseUser>();
        }
        return userCache;
    }

    // 取消与好友的关系
    private void deleteFriend(String keeperId){
        // sendId is the signed-in user's uid and keeperId is the friend's username.
        long sendId = SpUtils.getLong("uid",0,App.getContext());
        Map<String,Object> params = new HashMap<>();
        params.put("sendId",sendId);
        params.put("keeperId",keeperId);
        params.put("type","0");
        NetworkRequest.postWithParams(getActivity(), "http://app.example/json/cancelFriendRelationV2.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("取消好友关系result",result);
                try {
                    SimpleInfo info = JsonUtils.fromJson(result, SimpleInfo.class);
                    // Status "1" means success; any other status shows the server message and
                    // leaves local data untouched.
                    if (!info.status.equals("1")){
                        ToastUtils.showShortToast(getActivity(),info.msg);
                        return;
                    }
                    // 删除本地联系人并清除其未读数
                    deleteContact(currentUser);
                    UnreadCounter counter = new UnreadCounter(getActivity());
                    counter.clearUnread(currentUser.getUsername());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {
                ToastUtils.showShortToast(getActivity(),"删除失败");
            }
        });
    }
    /**
     * 删除联系人
     */
    public void deleteContact(final EaseUser toBeDeleteUser) {
        // Removal runs on a new thread and posts list and dialog changes back with runOnUiThread,
        // since Android views must be touched on the main thread.
        final LoadingDialog dialog = LoadingDialog.create(getActivity());
        dialog.show();
        new Thread(new Runnable() {
            public void run() {

                try {
                    // The IM contact is deleted first; if that throws, the database and memory
                    // removals are skipped and a failure toast is shown instead.
                    EMClient.getInstance().contactManager().deleteContact(toBeDeleteUser.getUsername());
                    // remove user from memory and database
                    ContactDao dao = new ContactDao(getActivity());
                    dao.deleteContact(toBeDeleteUser.getUsername());
                    ImManager.getInstance().getContacts().remove(toBeDeleteUser.getUsername());
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // Removing the same index from both lists keeps them aligned; index -1
                            // leaves both unchanged before the list refreshes.
                            int index = friendUsers.indexOf(toBeDeleteUser);
                            if (index >= 0) {
                                friendUsers.remove(index);
                                friendBeans.remove(index);
                            }
                            contactList.refresh();
                        }
                    });

                } catch (final Exception e) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            ToastUtils.showShortToast(App.getContext(), "删除失败");
                        }
                    });

                }
            }
        }).start();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Created lazily on the first resume; until then refreshBadge does nothing.
        if (unreadManager == null) {
            unreadManager = new UnreadCounter(getActivity());
        }
        refreshBadge();

    }

    public void refreshBadge(){
        LogUtils.logError("ContactListFragment3","刷新小点");

        // Both checks guard calls made before initView or before the first onResume.
        if (applicationItem != null && unreadManager != null){
            int hasMessage = SpUtils.getInt("hasMessage",0,App.getContext());
            LogUtils.logError("ContactListFragment3_hasMessage==",hasMessage + "");
            // Example: unread count 0 with stored hasMessage 2 still shows the dot; the dot hides
            // only when both are zero or less.
            if (unreadManager.getCount() > 0 || hasMessage > 0){
                applicationItem.showUnread();
            }else{
                applicationItem.hideUnread();
            }
        }
    }

    public void refreshFriends(){
        LogUtils.logError("ContactListFragment3","刷新好友");
        // loadData is asynchronous, so the badge refresh that follows reads the hasMessage stored
        // by an earlier load.
        loadData();
        refreshBadge();
    }

    private void showDeleteDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),"删除联系人？");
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
                // Confirming starts the server request; the local contact is removed only if
                // deleteFriend's response reports success.
                deleteFriend(currentUser.getUsername());
                confirmDialog.dismiss();
            }
        });
    }

    private void showRemarkDialog(final EaseUser user) {
        EditTextDialog dialog = new EditTextDialog(activity,"修改备注");
        dialog.show(new EditTextDialog.TextInputCallback() {
            @Override
            public void onConfirm(String value) {
                LogUtils.logError("valur",value);
                // An empty entry shows a prompt and sends nothing.
                if (TextUtils.isEmpty(value)){
                    ToastUtils.showShortToast(App.getContext(), "请输入备注");
                }else{
                    updateRemark(user,value);
                }
            }
        });
    }

    private void updateRemark(final EaseUser user, final String value){
        loadingDialog.show();
        long uid = SpUtils.getLong("uid",0,App.getContext());
        Map<String,Object> params = new HashMap<>();
        params.put("sendId",uid);
        // The friend is identified by the EaseUser username, which loadData sets from the bean's
        // uid.
        params.put("keepId",user.getUsername());
        params.put("remark",value);

        NetworkRequest.postWithParams(activity, "http://app.example/json/updateRemark.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("修改备注result",result);
                SimpleInfo info = JsonUtils.fromJson(result, SimpleInfo.class);
                // An unparsable response dismisses the loading dialog and returns without a toast.
                if (info == null) {
                    loadingDialog.dismiss();
                    return;
                }
                ToastUtils.showShortToast(App.getContext(),info.msg);
                // The server message is shown either way; the local remark changes only on status
                // "1", followed by a list refresh and a conversation refresh event.
                if (info.status.equals("1")){
                    //请求成功再将备注的值赋值
                    if (user != null){
                        user.setRemark(value);
                    }else{
                        LogUtils.logError("修改备注result","user_null");
                    }
                    LogUtils.logError("修改备注result","成功刷新");
                    contactList.refresh();

                    EventBus.getDefault().post(new EventNewMsg("刷新会话"));
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception error, String msg) {
                loadingDialog.dismiss();
            }
        });
    }
    //取姓名的拼音首字母（大写），不是字母时返回 #
    private String getSortLetter(String name) {
        char letter = '#';
        // Empty or null names return "#".
        if (TextUtils.isEmpty(name)) {
            return letter + "";
        }
        String first = name.substring(0, 1);
        char firstChar = first.toLowerCase().charAt(0);
        // A leading digit returns "#", e.g. "3ab" gives "#".
        if (Character.isDigit(firstChar)) {
            return letter + "";
        }
        // Only the first character is converted; its first pinyin token's first letter is
        // upper-cased.
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name.substring(0, 1));
        // When no token or an empty target comes back, letter stays '#' and "#" is returned.
        if (tokens != null && tokens.size() > 0 && tokens.get(0).target.length() > 0) {
            HanziToPinyin.Token token = tokens.get(0);
            String letters = token.target.substring(0, 1);
            letter = letters.toUpperCase().charAt(0);
            // Anything outside A–Z after upper-casing also returns "#".
            if (letter < 'A' || letter > 'Z') {
                return '#'+"";
            }
        }
        return letter+"";
    }

}
