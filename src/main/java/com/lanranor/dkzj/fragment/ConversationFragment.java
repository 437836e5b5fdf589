/*
 * Shows the chat conversation list with a network-error row and opens a chat screen when a row is
 * tapped. The tap handler builds the screen's title and avatar from attributes on the
 * conversation's last message. A user-set contact remark wins over those attributes when one
 * exists. A context menu on each row deletes the conversation, optionally with its messages,
 * clears its local unread count and refreshes the list.
 */
package com.lanranor.dkzj.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import db.UnreadCounter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.util.NetUtils;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.im.Conversation.EaseConversationListFragment;
import com.lanranor.dkzj.ui.im.ImManager;
import com.lanranor.dkzj.ui.im.ui.ChatActivity;
import com.app.utils.LogUtils;

/**
 * 会话列表页
 */
public class ConversationFragment extends EaseConversationListFragment {

	/**
	 * Set in initView and written by updateNetworkStatus, so initView must run before any status
	 * update.
	 */
	private TextView networkErrorText;

	@Override
	protected void initView() {
		super.initView();
		// The inflated error row goes into the inherited errorItemContainer, so the list's error
		// area shows this layout's message text.
		View errorView = View.inflate(getActivity(), R.layout.em_chat_neterror_item,null);
		errorItemContainer.addView(errorView);
		networkErrorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the title bar stays hidden after returning from a chat screen.
		hideTitleBar();
	}
	
	@Override
	protected void setUpView() {
		super.setUpView();
		// Registers every row for long-press, which makes onCreateContextMenu and
		// onContextItemSelected reachable.
		registerForContextMenu(conversationListView);
		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = conversationListView.getItem(position);
				EMMessage lastMessage = conversation.getLastMessage();
				String conversationId = conversation.conversationId();
				if(conversationId.equals(EMClient.getInstance().getCurrentUser()))
					Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, 0).show();
				else{
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					// Each attribute read here falls back to "0" when the last message does not
					// carry it.
					String nickName = lastMessage.getStringAttribute("nickname","0");
					String avatar = lastMessage.getStringAttribute("avatar","0");
                    String avatarOfOthers = lastMessage.getStringAttribute("avatarOfOhter","0");//对方头像
                    String nickNameOfOthers = lastMessage.getStringAttribute("nickNameOfOhter","0");//对方昵称

					EaseUser user = ImManager.getInstance().getContactList().get(conversationId);
					// Starts empty so that a missing contact, or one without a remark, falls
					// through to the nickname from the message below.
					String remark ="";
					if (user!=null){
						remark = user.getRemark();
					}else{
						LogUtils.logError("C消息会话r","列表中没有这个用户");
					}

					LogUtils.logError("C消息会话avatar",avatar);
					LogUtils.logError("C消息会话nickName",nickName);
					LogUtils.logError("C消息会话avatarOfOhter",avatarOfOthers+"c");
					LogUtils.logError("C消息会话nickNameOfOhter",nickNameOfOthers);
					LogUtils.logError("C消息会话remark","remark=="+remark);

					// For a sent message the "OfOhter" attributes describe the other party; for a
					// received one the sender's own nickname and avatar do, so the avatar is
					// copied over.
					EMMessage.Direct type = lastMessage.direct();
					if (type == EMMessage.Direct.SEND){
						LogUtils.logError("会话中的适配器","这是发送的消息");
						if (TextUtils.isEmpty(remark)){
							remark = nickNameOfOthers;
						}
					}else if (type == EMMessage.Direct.RECEIVE){
						LogUtils.logError("会话中的适配器avatar","这是接收的消息");
						if (TextUtils.isEmpty(remark)){
							remark = nickName;
						}
						avatarOfOthers = avatar;
					}else{
						// Only when the direction is neither SEND nor RECEIVE do fixed labels,
						// chosen by the conversation id, replace the name and clear the avatar.
						if (conversationId.equals("customer")){
							avatarOfOthers = "";
							remark = "客服咨询";
						}else if (conversationId.equals("sell")){
							avatarOfOthers = "";
							remark = "商品咨询";

						}else if (conversationId.equals("health")){
							avatarOfOthers = "";
							remark = "签约咨询";
						}else{
							avatarOfOthers = "";
							remark = "";
						}
					}
					//群组或聊天室会话，传递聊天类型
					if (conversation.isGroup()) {
						// Chat rooms are tagged 3 and other group conversations 2; single chats
						// put no chatType extra at all.
						if(conversation.getType() == EMConversation.EMConversationType.ChatRoom){
							intent.putExtra("chatType", 3);
						}else{
							intent.putExtra("chatType", 2);
						}
					}
					//对方朋友的头像url
					intent.putExtra("avatarOfOhter",avatarOfOthers);
					//把我和对方的信息传过去
					intent.putExtra("nickNameOfOhter", remark);
					// The same remark value is sent under both name keys, so the chat screen gets
					// the other party's name either way.
					intent.putExtra("userNickName", remark);
					//userId是对方的环信id
					intent.putExtra("userId", conversationId);
					startActivity(intent);
				}
				
			}
		});
		super.setUpView();
	}

	@Override
	protected void updateNetworkStatus() {
		super.updateNetworkStatus();
		// When a network exists the row says the chat server is being connected; otherwise it
		// shows the no-network string resource.
		if(NetUtils.hasNetwork(getActivity()))
			networkErrorText.setText("正在连接聊天服务器");
		else
            networkErrorText.setText(R.string.the_current_network);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		// The same delete menu is shown for every long-pressed row.
		getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean deleteMessage = false;
		// delete_message sets the flag passed to deleteConversation to true; delete_conversation
		// and any other item leave it false.
		if (item.getItemId() == R.id.delete_message) {
			deleteMessage = true;
		} else if (item.getItemId() == R.id.delete_conversation) {
			deleteMessage = false;
		}
		// The menu info's position picks the long-pressed row; the cast holds because only the
		// conversation list was registered for this menu.
		EMConversation tobeDeleteCons = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		if (tobeDeleteCons != null) {
			if(tobeDeleteCons.getType() == EMConversation.EMConversationType.GroupChat){
				// Group chats also drop their stored @-me entry so it no longer shows for a
				// deleted group.
				EaseAtMessageHelper.get().removeAtMeGroup(tobeDeleteCons.conversationId());
			}
			try {
				// 删除此会话
				EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.conversationId(), deleteMessage);
				// The local unread count is cleared for the same id; an exception from either step
				// is only printed and the list still refreshes.
				UnreadCounter  counter =  new UnreadCounter(getActivity());
				counter.clearUnread(tobeDeleteCons.conversationId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			refresh();
		}
		
		// Returns true for every item, so the selection is always treated as handled.
		return true;
	}
}
