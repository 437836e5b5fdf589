package com.lanranor.dkzj;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessage.ChatType;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.lanranor.dkzj.fragment_new.ContactsNewFragment;
import com.lanranor.dkzj.fragment_new.MyMavinFragment;
import com.lanranor.dkzj.fragment_new.RingFragment;
import com.lanranor.dkzj.fragment_new.WorkbenchFragment;
import com.lanranor.dkzj.info.BaseTask;
import com.lanranor.dkzj.info.EventMenu;
import com.lanranor.dkzj.info.EventNewMsg;
import com.lanranor.dkzj.info.EventPatch;
import com.lanranor.dkzj.info.EventRefresh;
import com.lanranor.dkzj.info.EventRewardNum;
import com.lanranor.dkzj.info.EventgetUnreadMessageCount;
import com.lanranor.dkzj.info.EventgetUnreadMessageCountCustomer;
import com.lanranor.dkzj.info.EventgetUnreadMessageGid;
import com.lanranor.dkzj.info.NotificationInfo;
import com.lanranor.dkzj.info.PhoneEvent;
import com.lanranor.dkzj.info.SignInfo;
import com.lanranor.dkzj.info.SmsEvent;
import com.lanranor.dkzj.info.login.UserInfo2;
import com.lanranor.dkzj.info_new.EvenDot;
import com.lanranor.dkzj.ui.cac.NewFriendsMsgActivity2;
import com.lanranor.dkzj.ui.im.ImManager;
import com.lanranor.dkzj.ui.im.ui.ChatActivity;
import com.lanranor.dkzj.ui.im.ui.GroupsActivity;
import com.lanranor.dkzj.ui.my.SimpleInformationActivity;
import com.lanranor.dkzj.ui.user.LoginActivity;
import com.app.utils.AppManager;
import com.app.utils.ConfirmDialog;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtil;
import com.app.utils.NetworkChecker;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import db.UnreadCounter;
import de.greenrobot.event.EventBus;
import sleep.BleServiceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 底部导航的宿主Activity。
 * 
 */
public class MainActivity extends BaseActivity {

	private static final String LOG_TAG = "极光";
	private final static int MSG_SET_ALIAS = 1001;
	private final static int MSG_SET_TAGS = 1002;
	private static final int MSG_LOGIN_RETRY = 10018;
	private static final int ALIAS_RETRY_SECONDS = 10;
	private static final int MAX_ATTEMPTS = 5;

	private static final int TAB_INDEX_ONE = 1;
	private static final int TAB_INDEX_TWO = 2;
	private static final int TAB_INDEX_THREE = 3;
	private static final int TAB_INDEX_FOUR = 4;

	public static MainActivity instance;
	private String fragmentTag;
	public static String cachedString = "";

	public static final Vector rewardEvents = new Vector();
	public static final Vector moneyEvents = new Vector();

	public static final Vector<EMMessage> roomMessages = new Vector<EMMessage>();

	public static final Map<String, Vector<EMMessage>> roomMessageCache = new HashMap<String, Vector<EMMessage>>();

	public static PageState pageState = PageState.list;

	/**
	 * 主界面的状态
	 * 
	 */
	public static enum PageState {
		list, overview, detail
	}

	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver contactReceiver;



	@SuppressWarnings({ "deprecation", "rawtypes" })

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		LogUtil.logError("main", "onCreate");
		patchPending = true;

		instance = this;
		setContentView(R.layout.activity_main);

		if (state != null) {
			currentIndex = state.getInt("selectedIndex",0);
		}
		messageDao=new UnreadCounter(this);

		// 蓝牙服务
		bluetoothHelper = BleServiceManager.getInstance();

		bluetoothHelper.bind();

		LogUtil.logError("极光 蓝牙服务", "" + bluetoothHelper.getService());

		uid = SpUtils.getLong("uid", 0, getApplicationContext());

		if (state != null) {
			saveSelectIndex = state.getInt("selectIndex");
			LogUtil.logError("MainActivity selectIndex", ""
					+ saveSelectIndex);
		}
		if (state != null && state.getBoolean("account_removed", false)) {

            ImManager.getInstance().logout(false, null);

			finish();
			startActivity(new Intent(MainActivity.this, LoginActivity.class));
		} else if ((state != null)
				&& (state.getBoolean("isConflict", false))) {
			finish();
			startActivity(new Intent(MainActivity.this, LoginActivity.class));
		} else {

			// 第几个显示
			LogUtil.logError("显示第几个",
					"" + getIntent().getStringExtra("label"));
			// 极光推送
			JPushInterface.init(getApplicationContext());

			setupImListeners();// 监听

			initViews(state);
			setupViews();
			initPlaceholder();

			// 急光动态跳转详情
			String value = getIntent().getStringExtra("jvalue");
			LogUtil.logError("main_value==", value);
			if (!TextUtils.isEmpty(value) && value.equals("applyFriend")) {

				Intent i = new Intent(MainActivity.this,NewFriendsMsgActivity2.class);
				startActivity(i);
			} else if (!TextUtils.isEmpty(value) && value.equals("simple")) {
				String miyaValue = getIntent().getStringExtra("value");
				LogUtil.logError("main_onCreate极光=", miyaValue);

				Intent i = new Intent(MainActivity.this,
						SimpleInformationActivity.class);
				// 需要参数值
				i.putExtra("value", miyaValue);
				startActivity(i);

			}

			String label = getIntent().getStringExtra("label");
			LogUtil.logError("显示第几个", "" + label);
			if (!TextUtils.isEmpty(label)) {
				switch (label) {
					case "one":
						index = 0;
						break;
					case "two":
						index = 1;
						break;
					case "three":
						index = 2;
						break;
					case "four":
						index = 3;
						break;

				}
				LogUtil.logError("currentTabIndex", "" + currentIndex);
				LogUtil.logError("index", "" + index);
				if (!fragments[index].isAdded()) {

					LogUtil.logError("index", index + "没添加");
					addFragment(index);
				} else {
					showTab(index);
				}
				selectTab(index);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setupStatusBar() {
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			View decorView = getWindow().getDecorView();
			decorView
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		} else if (android.os.Build.VERSION.SDK_INT >= 19) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | lp.flags);
		}
	}

	private void setupViews() {

	}

	private int index;
	private int currentIndex;

	/**
	 * Tab的点击事件。
	 * 
	 * @param v
	 */
	public void onTabClicked(View v) {
		switch (v.getId()) {
			case R.id.btn_one:
				index = 0;
				break;
			case R.id.btn_two:
				index = 1;
				break;
			case R.id.btn_three:
				index = 2;
				break;
			case R.id.btn_four:
				index = 3;
				break;
		}

		if (index == 1 && contactsFragment != null) {
			contactsFragment.onRefresh();
		}

		LogUtil.logError("onTabClicked currentTabIndex", "" + currentIndex);
		LogUtil.logError("onTabClicked index", "" + index);
		if (!fragments[index].isAdded()) {

			LogUtil.logError("onTabClicked index", index + "没添加");
			addFragment(index);
		} else {

			LogUtil.logError("onTabClicked index", index + "添加了");
			showTab(index);
		}
		selectTab(index);

	}

	private void showTab(int index) {
		getSupportFragmentManager().beginTransaction()
				.hide(fragments[0])
				.hide(fragments[1])
				.hide(fragments[2])
				.hide(fragments[3])
				.show(fragments[index]).commitAllowingStateLoss();
	}

	private void addFragment(int index) {

		if (index == 0) {
			fragmentTag = "homeTag";
		} else if (index == 1) {
			fragmentTag = "makeTag";
		} else if (index == 2) {
			fragmentTag = "myRing";
		} else if (index == 3) {
			fragmentTag = "myTag";
		}
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fragment_container,fragments[index], fragmentTag)
				.hide(fragments[currentIndex])
				.show(fragments[index]).commitAllowingStateLoss();

	}

	private void selectTab(int index) {
		tabButtons[currentIndex].setSelected(false);
		tabButtons[index].setSelected(true);
		if (index == 1 && !(currentIndex == index)) {
			EventBus.getDefault().post(new EventNewMsg("msg_one"));
		}
		LogUtil.logError("index==", index + " ;currentTabIndex==" + currentIndex);

		currentIndex = index;

	}

	private Fragment[] fragments;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isConflict", conflictShown);
		outState.putBoolean("account_removed", accountRemoved);
		outState.putInt("selectIndex", index);
		LogUtil.logError("MainActivity", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		LogUtil.logError("maim", "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	WorkbenchFragment homeFragment;
	MyMavinFragment mineFragment;
	RingFragment ringFragment;
	List<BaseTask> tasks;
	int unreadCount;
	ContactsNewFragment contactsFragment;

	@SuppressWarnings({ "deprecation" })
	@SuppressLint("PrivateResource")
	private void initViews(Bundle state) {

		EventBus.getDefault().register(this);
		// 红点
		iv_dot4 = findView(R.id.iv_dot4);

		iv_dot3 = findView(R.id.iv_dot3);

		iv_dot2 = findView(R.id.iv_dot2);

		iv_dot1 = findView(R.id.iv_dot1);

		// Tab menu按键
		tabButtons = new Button[4];
		tabButtons[0] = (Button) findView(R.id.btn_one);
		tabButtons[1] = (Button) findView(R.id.btn_two);
		tabButtons[2] = (Button) findView(R.id.btn_three);
		tabButtons[3] = (Button) findView(R.id.btn_four);
		// 首页默认选中
		tabButtons[0].setSelected(true);

		EventBus.getDefault().post(this);

		// 初始化Fragment.
		initFragments(state);
		fragments = new Fragment[]{ homeFragment, contactsFragment,
				ringFragment, mineFragment };
		restoreOrShowHome(state);
	}

	private void restoreOrShowHome(Bundle state) {
		if (state == null) {
			if (!homeFragment.isAdded()) {
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.fragment_container, homeFragment,"homeTag")
						.show(homeFragment)
						.commitAllowingStateLoss();
			}
		} else {
			LogUtil.logError("MainActivity liveFragment", "已经添加过了");
			LogUtil.logError("MainActivity currentTabIndex", currentIndex+" : saveSelectIndex="+saveSelectIndex);

			if (saveSelectIndex!=-1 && saveSelectIndex<4) {
				tabButtons[currentIndex].setSelected(false);
				tabButtons[saveSelectIndex].setSelected(true);
				showTab(saveSelectIndex);
				currentIndex = saveSelectIndex;
			}
		}
	}

	private void initFragments(Bundle state) {
		FragmentManager manager = getSupportFragmentManager();
		if (state != null) {
			//根据TAG查找fragment
			homeFragment = (WorkbenchFragment) manager.findFragmentByTag("homeTag");
			contactsFragment = (ContactsNewFragment) manager.findFragmentByTag("makeTag");
			 ringFragment = (RingFragment) manager.findFragmentByTag("myRing");
			mineFragment = (MyMavinFragment) manager.findFragmentByTag("myTag");

		}
		//如果没有fragment-创建新的fragment
		homeFragment = homeFragment != null ? homeFragment:new WorkbenchFragment();
		contactsFragment = contactsFragment == null ? new ContactsNewFragment() : contactsFragment;
		ringFragment = ringFragment == null ? new RingFragment() : ringFragment;
		mineFragment = mineFragment == null ? new MyMavinFragment() : mineFragment;
	}

	private void setupImListeners() {
		checkExceptionIntent(getIntent());
		registerContactReceiver();


		LogUtil.logError("msg ", EMClient.getInstance().toString());
		LogUtil.logError("msg ", EMClient.getInstance()
				.contactManager().toString());
		EMClient.getInstance().contactManager()
				.setContactListener(new FriendContactListener());
		new Thread(new Runnable() {
			@Override
			public void run() {
                if (ImManager.getInstance().isLoggedIn()){
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                }else {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_LOGIN_RETRY), 100);
                }
			}
		}).start();

	}

	private void checkExceptionIntent(Intent intent) {
		LogUtil.logError("onUserException", "showExceptionDialogFromIntent");
		if (!conflictShowing && intent.getBooleanExtra("conflict", false)) {
			showExceptionDialog("conflict");
		} else if (!conflictShowing
				&& intent.getBooleanExtra("account_removed", false)) {
			showExceptionDialog("account_removed");
		} else if (!conflictShowing
				&& intent.getBooleanExtra("user_forbidden", false)) {
			showExceptionDialog("user_forbidden");
		}
	}

	/**
	 * 环信异常IM
	 * 
	 * 显示异常情况
	 */
	private void showExceptionDialog(String exceptionType) {
		conflictShowing = true;
		logout();
		if (!MainActivity.this.isFinishing()) {
			LogUtil.logError("onUserException", " dialog.show();");
			final ConfirmDialog dialog = new ConfirmDialog(this,
					getResources().getString(getExceptionMessageRes(exceptionType)));
			dialog.cancelButton.setVisibility(View.GONE);
			dialog.setCancelable(false);
			dialog.show();
			dialog.okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					conflictShowing = false;
					dialog.dismiss();
					returnToLogin();
				}
			});
			conflictShown = true;
		}
	}

	private void returnToLogin() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LogUtil.logError("msg", "环信退出成功");
				finish();
				Intent intent = new Intent(MainActivity.this,
						LoginActivity.class);
				intent.putExtra("className", "first");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				MainActivity.this.startActivity(intent);
			}
		});
	}

	private int getExceptionMessageRes(String exceptionType) {
		if (exceptionType.equals("conflict")) {
			return R.string.connect_conflict;
		} else if (exceptionType.equals("account_removed")) {
			return R.string.em_user_remove;
		} else if (exceptionType.equals("user_forbidden")) {
			return R.string.user_forbidden;
		} else {
			return R.string.Network_error;
		}
	}

	private void scheduleRefresh() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				refreshUnreadCounts();
			}

		});
	}

	public class FriendContactListener implements EMContactListener {

		@Override
		public void onContactAdded(String username) {
		}

		@Override
		public void onContactDeleted(final String paramString) {
			runOnUiThread(new Runnable() {
				public void run() {
					if ((ChatActivity.activityInstance != null)
							&& (ChatActivity.activityInstance.toChatUsername != null)
							&& (paramString.equals(ChatActivity.activityInstance.toChatUsername))) {
						String str = MainActivity.this.getResources()
								.getString(R.string.have_you_removed);
						Toast.makeText(MainActivity.this,
								ChatActivity.activityInstance.getChatTitle() + str, Toast.LENGTH_LONG)
								.show();
						ChatActivity.activityInstance.finish();
					}
				}
			});
		}

		@Override
		public void onContactInvited(String username, String reason) {

		}

		@Override
		public void onFriendRequestAccepted(String username) {
		}

		@Override
		public void onFriendRequestDeclined(String username) {
		}

	}

	private void registerContactReceiver() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		if (contactReceiver != null) {
			unregisterContactReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_contact_changed");
		contactReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				refreshUnreadCounts();
				LogUtil.logError("MainActivtiy—Receive", "有环信和通知");


				if (intent.getAction().equals("action_group_changed")) {
					if (EaseCommonUtils.getTopActivity(MainActivity.this).equals(GroupsActivity.class.getName())) {
						GroupsActivity.instance.onResume();
					}
				}
				updateUnreadBadge();


			}
		};
		localBroadcastManager.registerReceiver(contactReceiver, filter);

	}


	
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.logError("main", "onNewIntent");
		String label = intent.getStringExtra("label");
		LogUtil.logError("label=", label);
		if (!TextUtils.isEmpty(label)) {
			switch (label) {
				case "one":
					index = 0;
					break;
				case "two":
					index = 1;
					break;
				case "three":
					index = 2;
					break;
				case "four":
					index = 3;
					break;

			}
			LogUtil.logError("currentTabIndex", "" + currentIndex);
			LogUtil.logError("index", "" + index);
			if (!fragments[index].isAdded()) {

				LogUtil.logError("index", index + "没添加");
				addFragment(index);
			} else {
				showTab(index);
			}
			selectTab(index);
		}

		checkExceptionIntent(intent);

		// 急光动态跳转详情
		String value = intent.getStringExtra("jvalue");
		LogUtil.logError("main_jvalue极光onNewIntent=", value);
		if (!TextUtils.isEmpty(value) && value.equals("applyFriend")) {
			Intent i = new Intent(MainActivity.this,
                    NewFriendsMsgActivity2.class);
			startActivity(i);
		} else if (!TextUtils.isEmpty(value) && value.equals("simple")) {
			String miyaValue = intent.getStringExtra("value");
			LogUtil.logError("main_value极光onNewIntent=", miyaValue);

			Intent i = new Intent(MainActivity.this,
				SimpleInformationActivity.class);
			// 需要参数值
			i.putExtra("value", miyaValue);

			startActivity(i);
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
                if (ImManager.getInstance().isLoggedIn()) {
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager()
                            .loadAllConversations();
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_LOGIN_RETRY), 100);
                }
			}
		}).start();

		super.onNewIntent(intent);
	}

	private void logout() {
        ImManager.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LogUtil.logError("msg", "环信退出成功");
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {

            }
        });

		
		JPushInterface.setAlias(App.getContext(), "0", new TagAliasCallback() {

			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				LogUtil.logError("退出时设置别名状态码", "" + code);
				LogUtil.logError("退出时极光别名", "" + alias);

			}
		});

		SpUtils.remove("isRemember", this);
		SpUtils.remove("uid", this);
		SpUtils.remove("nickname", this);
		SpUtils.remove("portraitUrl", this);
		SpUtils.remove("shareUrl", this);
		SpUtils.remove("unReadNum", this);
		SpUtils.remove("trueName", App.getContext());
		SpUtils.remove("needUserInfo", App.getContext());
		UserInfo2 abc = new UserInfo2();
		abc.login = false;
		EventBus.getDefault().post(abc);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.logError("main", "onResume");


		if (!conflictShown && !accountRemoved) {
			refreshUnreadCounts();
		}

		// 环信登录
        if (!ImManager.getInstance().isLoggedIn()) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_LOGIN_RETRY), 100);
        }
        ImManager.getInstance().pushActivity(this);

        // 开始监听新消息
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

		uid = SpUtils.getLong("uid", 0, getApplicationContext());
		// 极光Alias
		enablePushForUser(String.valueOf(uid));

		uid = SpUtils.getLong("uid", 0, App.getContext());

		updateUnreadBadge();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		LogUtil.logError("main", "onDestroy");
		super.onDestroy();
		instance = null;
		conflictShowing = false;
		if (bluetoothHelper!=null) {
			bluetoothHelper.release();
		}
		EventBus.getDefault().unregister(this);
		AppManager appManager=App.getAppManager();
		LogUtil.logError(MainActivity.class.getSimpleName(),appManager+"");
		if (appManager!=null) {
			appManager.finishAllActivity();
		}
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		if (contactReceiver != null) {
			unregisterContactReceiver();
		}
        ImManager.getInstance().popActivity(this);
	}

	private void unregisterContactReceiver() {
		localBroadcastManager.unregisterReceiver(contactReceiver);

	}

	long lastBackPressTime = 0;

	@Override
	public void onBackPressed() {
		if (lastBackPressTime < System.currentTimeMillis() - 2000) {

			lastBackPressTime = System.currentTimeMillis();
			exitToast.show();
		} else {
			exitToast.cancel();
			moveTaskToBack(true);
			finish();

		}

	}

	public void onEventMainThread(UserInfo2 info) {
		LogUtil.logError("退登Main", "有回调");
	}

	static final Toast exitToast = Toast.makeText(App.getContext(), "再按一次退出",
			Toast.LENGTH_LONG);

	// 蓝牙helper
	private BleServiceManager bluetoothHelper;
	public boolean conflictShown = false;
	
	private boolean loaded = false;
	private UnreadCounter messageDao;
	
	public void refreshUnreadCounts() {
        int msgNun = ImManager.getUnreadMsgCount();
        LogUtil.logError("main消息数量（不算客服）msgNun", "" + msgNun);
        int msgNun2 = ImManager.getCustomerUnreadMsgCount();
        LogUtil.logError("main消息数量（客服的）msgNun", "" + msgNun2);
        EventBus.getDefault().post(new EventgetUnreadMessageCount(msgNun));
        EventBus.getDefault().post(new EventgetUnreadMessageCountCustomer(msgNun2));
        // 小红点设置
        updateUnreadBadge();

	}
	
	EMMessageListener messageListener = new EMMessageListener() {
		
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			SpUtils.getLong("uid", 0, App.getContext());
			for (EMMessage message : messages) {
				String userName = message.getUserName();
				String identity = message.getStringAttribute("identity", "0");

				String groupId = message.getStringAttribute("groupId", "0");
				String nopenName = message.getStringAttribute("nickname", "0");
				String avatar = message.getStringAttribute("avatar", "0");
				String avatarOfOhter = message.getStringAttribute(
						"avatarOfOhter", "0");
				String nickNameOfOhter = message.getStringAttribute(
						"nickNameOfOhter", "0");
				String fremark = message.getStringAttribute("remark", "0");
				String getTo=message.getTo();
				LogUtil.logError("message.getTo()", getTo);
				if (message.getChatType()==ChatType.ChatRoom) {
					roomMessages.add(message);
					if (roomMessageCache.containsKey(getTo) ) {
						LogUtil.logError("main_user_11", getTo);
						Vector<EMMessage> vector = roomMessageCache
								.get(getTo);
						if (vector.size()> 300) {
							vector.remove(0);
						}
						vector.add(message);
					} else {
						LogUtil.logError("main_user_22", getTo);
						Vector<EMMessage> vector= new Vector<EMMessage>();
						vector.add(message);
						roomMessageCache.put(getTo, vector);
					}
				}
				String type = message.getStringAttribute("type", "0");
				String reward = message.getStringAttribute("reward", "0");
				String show = message.getStringAttribute("show", "0");
				String money = message.getStringAttribute("money", "0");

				LogUtil.logError("Main主程序:", message.toString());
				LogUtil.logError("M=userName", userName);
				LogUtil.logError("M=昵称", nopenName);
				LogUtil.logError("M=备注", fremark);
				LogUtil.logError("M=头像", avatar);
				LogUtil.logError("M=组ID", groupId);
				LogUtil.logError("M=avatarOfOhter", avatarOfOhter);
				LogUtil.logError("M=nickNameOfOhter", nickNameOfOhter);
				LogUtil.logError("M=打赏类型:", type);
				LogUtil.logError("M=打赏金额YYB:", reward);
				LogUtil.logError("M=打赏金额RMB:", money);
				LogUtil.logError("M=显示类型:", show);

				if (type.equals("money")) {
					EventRewardNum abc3 = new EventRewardNum(nopenName,
							avatar, money, type, show);
					moneyEvents.add(abc3);
					EventBus.getDefault().post(abc3);
				} else if (type.equals("reward")) {
					EventRewardNum abc2 = new EventRewardNum(nopenName,
							avatar, reward, type, show);
					rewardEvents.add(abc2);
					EventBus.getDefault().post(abc2);
				} else if (type.equals("m_schedule")) {
					LogUtil.logError("M=通知=:", "显示第二模块红点");
					android.os.Message abc = new android.os.Message();
					abc.arg1 = 1;
					abc.what = 2;
					uiHandler.sendMessage(abc);
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
						}
					});
					// 通知数据库
					messageDao.add(userName);
					
				}

				String type2 = message.getStringAttribute("type", "0");
				String txt = message.getBody().toString();
				String msg = !(message.getBody() instanceof EMTextMessageBody) ? txt : EaseSmileUtils
						.getSmiledText(
								MainActivity.this,
								((EMTextMessageBody) message.getBody())
										.getMessage()).toString();

				LogUtil.logError("type", type2);
				LogUtil.logError("txt", txt);
				LogUtil.logError("msg", msg);

				if (type2.equals("pj")) {
					LogUtil.logError("main", "直播结束");
					EventBus.getDefault().post(new EventMenu("直播结束"));
				} else {
					LogUtil.logError("main", "刷新专家列表");
					int unreadMsgCount = 0;
					if (type.equals("m_schedule")) {
						unreadMsgCount = 1;
					}
					// 消息提醒数量
					EventBus.getDefault().post(
							new EventgetUnreadMessageGid(groupId, userName,

									unreadMsgCount));

				}

				// 收到消息广播,刷新会话页面
				if ((!type.equals("m_schedule"))
						&& (message.getChatType() != ChatType.ChatRoom)) {
					EventBus.getDefault().post(new EventNewMsg("刷新会话"));
                    ImManager.getInstance().getNotifier().onNewMsg(message);
				}

			}

			scheduleRefresh();
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> arg0) {
			scheduleRefresh();

		}

		@Override
		public void onMessageRead(List<EMMessage> arg0) {

		}

		@Override
		public void onMessageChanged(EMMessage arg0, Object arg1) {

		}

		@Override
		public void onMessageDelivered(List<EMMessage> arg0) {
		}
	};

	private Button[] tabButtons;

	private View iv_dot1;
	private View iv_dot2;
	private View iv_dot3;
	private View iv_dot4;

	private long uid;
	private int saveSelectIndex = -1;

	private boolean accountRemoved = false;

	private boolean conflictShowing = false;
	private boolean patchPending = true;
	
	private void enablePushForUser(String userId) {
		JPushInterface.resumePush(getApplicationContext());
		handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, userId));
		SpUtils.saveBoolean("IsOpenJPush", true, getApplicationContext());
		MobclickAgent.onProfileSignIn("" + uid);
	}
	private final TagAliasCallback aliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "设置标签和别名成功";
				LogUtil.logError(LOG_TAG, logs);
				break;
			case 6002:
				logs = "由于超时未能设定别名和标签。10秒钟后再试一次。";
				LogUtil.logError(LOG_TAG,
						logs);
				if (NetworkChecker.isNetworkAvailable(getApplicationContext())) {
					handler.sendMessageDelayed(handler.obtainMessage(
							MSG_SET_ALIAS, alias), 1000 * ALIAS_RETRY_SECONDS);
				} else {
					LogUtil.logError(LOG_TAG, "没网");
				}
				break;
			default:
				logs = "失败,错误代码 = " + code;
				LogUtil.logError(LOG_TAG, logs);
				break;
			}
			LogUtil.logErrorByObject(getApplicationContext(), logs);
		}
	};
	private final TagAliasCallback tagCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "设置标签和别名成功";

				LogUtil.logError(LOG_TAG, logs);
				break;
			case 6002:
				logs = "由于超时未能设定别名和标签。10秒后再试一次";

				LogUtil.logError(LOG_TAG,
						logs);
				if (NetworkChecker.isNetworkAvailable(getApplicationContext())) {
					handler.sendMessageDelayed(handler.obtainMessage(
							MSG_SET_TAGS, tags), 1000 * ALIAS_RETRY_SECONDS);
				} else {
					LogUtil.logError(LOG_TAG, "没网");
				}
				break;
			default:
				logs = "失败,错误代码 = " + code;
				LogUtil.logError(LOG_TAG, logs);
				break;
			}
			LogUtil.logErrorByObject(getApplicationContext(), logs);
		}
	};
	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				LogUtil.logError(LOG_TAG, "在处理程序中设置别名.");
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, aliasCallback);
				return;
			case MSG_SET_TAGS:
				LogUtil.logError(LOG_TAG, "设置标记处理程序。");
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj, tagCallback);
				return;
			case MSG_LOGIN_RETRY:
				uid = SpUtils.getLong("uid", 0, getApplicationContext());
				if (uid != 0) {
					if (NetworkChecker.isNetworkAvailable(getApplicationContext())) {
						// 登录环信
						LogUtil.logError("Main环信", "正在登录环信");
						String eMKey = ("YOUR_IM_PASSWORD_PREFIX" + uid);
						loginIm(uid + "", eMKey);
					} else {
						ToastUtils.showShortToast(App.getContext(), "网络不给力");
						LogUtil.logError("Main环信", "网络不给力");
					}
				} else {
					return;
				}
			default:
				break;
			}

			LogUtil.logError(LOG_TAG, "未处理的msg - " + msg.what);
		}
	};

	protected Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (iv_dot1 == null) {
					LogUtil.logError("M==", "iv_dot2==null");
					break;
				} else {
					if (msg.arg1 > 0) {
						iv_dot1.setVisibility(View.VISIBLE);
					} else {
						iv_dot1.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case 2:
				if (iv_dot1 == null) {
					LogUtil.logError("M==", "iv_dot2==null");
					break;
				}
				if (iv_dot2 == null) {
					LogUtil.logError("M==", "iv_dot2==null");
					break;
				} else {
					if (msg.arg1 > 0) {
						iv_dot2.setVisibility(View.VISIBLE);
					} else {
						iv_dot2.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case 3:
				if (iv_dot3 == null) {
					LogUtil.logError("M==", "iv_dot3==null");
					break;
				} else {
					if (msg.arg1 > 0) {
						iv_dot3.setVisibility(View.VISIBLE);
					} else {
						iv_dot3.setVisibility(View.INVISIBLE);
					}
				}

				break;
			case 4:
				if (iv_dot4 == null) {
					LogUtil.logError("M==", "iv_dot4==null");
					break;
				} else {
					if (msg.arg1 > 0) {
						iv_dot4.setVisibility(View.VISIBLE);
					} else {
						iv_dot4.setVisibility(View.INVISIBLE);
					}
				}
				break;
			}
		};
	};
	private void requestDailySign() {
		String signUrl = "http://server.example/json/daysSign.htm?uid=" + uid;
		LogUtil.logError("签到url", signUrl);
		NetworkRequest.request(this, signUrl, new NetworkRequest.Callback() {
			
			@Override
			public void onSuccess(String result) {
				LogUtil.logError("签到result=", result);
				SignInfo si = JsonUtils.fromJson(result, SignInfo.class);
				if (si==null) {
					LogUtil.logError("Json解释失败", "签到Json");
				}else{
				if (si.body.get(0).signStatus==1) {
					ToastUtils.showToastWithIcon(MainActivity.this, "营养币+" + si.body.get(0).signCredit,
							R.drawable.bajinbi);
				}else{
					LogUtil.logError("签到Json", "不用营养币弹窗");

				}
				}
			}
			
			@Override
			public void onFailure(Exception ex, String errorMsg) {
			
			}
		});
		
	}
	
	private void loginIm(String emID, String emKey) {
		LogUtil.logError("环信帐号", emID);
		LogUtil.logError("环信密码", "******");
		EMClient.getInstance().login(emID,emKey,new EMCallBack() {// 回调
			@Override
			public void onSuccess() {
				LogUtil.logError("login", "环信登录聊天服务器成功！");
				// 向环信设置新的用户头像
				String portraitUrl = SpUtils.getString(
						"portraitUrl",
						"", App.getContext());
                ImManager.getInstance().getUserProfileManager().setCurrentUserAvatar(portraitUrl);

				// 向环信设置新的用户昵称
				String nickName2 = SpUtils.getString(
						"trueName",
						"", App.getContext());
				LogUtil.logError("昵称是", nickName2);
				EMClient.getInstance().updateCurrentUserNick(nickName2);
                if (!ImManager.getInstance().getUserProfileManager().updateNickName(nickName2)) {
					LogUtil.logError("MainActivity", "更新昵称失败");
				} else {
					LogUtil.logError("MainActivity", "更新昵称成功");
				}
                setupImListeners();
                ImManager.getInstance().getUserProfileManager().syncUserInfo();


			}

			@Override
			public void onProgress(int progress, String status) {
				LogUtil.logError("环信=progress", progress + "");
				LogUtil.logError("环信==status", "" + status);
			}

			@Override
			public void onError(int code, final String message) {
				LogUtil.logError("环信=main", "登录聊天服务器失败！");
				LogUtil.logError("环信==code", code + "");
				handler.sendMessageDelayed(handler.obtainMessage(MSG_LOGIN_RETRY), 1000);
			}
		});
	}
	
	private void initPlaceholder() {
	}

	public void onEventMainThread(EventPatch event) {
		if (event.getMsg()==true) {
			if (patchPending) {
				patchPending = false;
				showPatchRestartDialog();
			}
		}
	}
	/**
	 * 显示补丁重启对话框
	 */
	private void showPatchRestartDialog() {
		final ConfirmDialog patchCloseDialog = new ConfirmDialog(this, "已更新部分内容，现在重启?");
		patchCloseDialog.show();
		patchCloseDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				patchCloseDialog.dismiss();
			}
		});
		patchCloseDialog.okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				patchCloseDialog.dismiss();
				moveTaskToBack(true);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}


	public void setDotOneCount(int count) {
		LogUtil.logError("设置消息数1", "" + count);

		android.os.Message abc = new android.os.Message();
		abc.arg1 = count;
		abc.what = 1;
		uiHandler.sendMessage(abc);
	}

	public void setDotTwoCount(int count) {
		LogUtil.logError("设置消息数2", "" + count);

		android.os.Message abc = new android.os.Message();
		abc.arg1 = count;
		abc.what = 2;
		uiHandler.sendMessage(abc);
	}

	// 消息模块
	public void setDotThreeCount(int count) {
		LogUtil.logError("设置消息数3", "" + count);
	}

	// 我的模块
	public void setDotFourCount(int count) {
		if (count>0) {
			iv_dot4.setVisibility(View.VISIBLE);
		}else{
			iv_dot4.setVisibility(View.INVISIBLE);
		}
	}

	public void updateUnreadBadge() {
		unreadCount = ImManager.getUnreadMsgCount();

		if (messageDao == null) {
			messageDao = new UnreadCounter(this);
		}
		int hasMessage = SpUtils.getInt("hasMessage", 0, App.getContext());
		LogUtil.logError("main_msgNun==" , "" + unreadCount);
		LogUtil.logError("main_msgDao==" , "" + messageDao.getCount());
		LogUtil.logError("main_hasMessage==" , "" + hasMessage);
		setDotTwoCount(unreadCount + messageDao.getCount()+hasMessage);
	}




	public void onEventMainThread(Object event) {

		if (event instanceof PhoneEvent) {
			PhoneEvent pe = (PhoneEvent) event;
			String msg = pe.getMsg();

			LogUtil.logError("来电号码是====", msg);

			// 控制来电的开关
			boolean callStatus = SpUtils.getBoolean("call_status",
					false, this);
			LogUtil.logError("call-status", "" + callStatus);
			if (callStatus) {
				// 发送数据
				if (bluetoothHelper!=null) {
					bluetoothHelper.sendCommand("4D", "0");
				}
			}

		} else if (event instanceof NotificationInfo) {
			NotificationInfo pe = (NotificationInfo) event;

			LogUtil.logError("sssssssssssssssssssssssssss", pe.packageName);

			String notpackageName = pe.packageName;

			// 蓝牙通知QQ和微信
			
			boolean weiXinStatus = SpUtils.getBoolean("weixin_status",
					false, this);
			boolean qqStatus2 = SpUtils.getBoolean("QQ_status",
					false, this);

			LogUtil.logError("qq_status", qqStatus2 + " ;weixin_status="
					+ weiXinStatus);

			if (qqStatus2 && "com.tencent.mobileqq".equals(notpackageName)) {
				// QQ
				if (bluetoothHelper!=null) {
					bluetoothHelper.sendCommand("4D", "02");
				}
			} else if (weiXinStatus && "com.tencent.mm".equals(notpackageName)) {
				// 微信
				if (bluetoothHelper!=null) {
					bluetoothHelper.sendCommand("4D", "03");
				}
			}
		} else if (event instanceof SmsEvent) {
			SmsEvent se = (SmsEvent) event;
			LogUtil.logError("收到短信了，号码为", se.getSmsAddress()
					+ " ;短信内容为：" + se.getSmsBody());

			// 蓝牙短信通知设置
			boolean smssStatus2 = SpUtils.getBoolean("smss_status",
					false, this);

			LogUtil.logError("smss_status ===",smssStatus2+"");
			if (smssStatus2) {
				// 发送数据
				if (bluetoothHelper!=null) {
					bluetoothHelper.sendCommand("4D", "01");
				}
			}
		} else if (event instanceof EventRefresh) {// 显示小红点
			EventRefresh yibu = (EventRefresh) event;
			if (yibu.equals("显示小红点")) {
				updateUnreadBadge();
			}
		} else if (event instanceof EvenDot) {
			int msg = ((EvenDot) event).getMsg();
			setDotFourCount(msg);
		} 
	}

}
