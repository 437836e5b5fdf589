/*
 * Lists the group chat conversations known to the chat client by their ids, and opens ChatActivity
 * for the tapped one. The list is rebuilt on every onResume from the client's conversations. A
 * static instance field lets other code reach the live screen while it exists.
 */
package com.lanranor.dkzj.ui.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表：当前用户的群聊会话，点一个进入群聊
 */
public class GroupsActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy; it is null whenever no GroupsActivity is alive.
     */
    public static GroupsActivity instance;

    private final List<String> groupIds = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_groups);
        TextView titleView = findView(R.id.tv_Overall_title);
        titleView.setText("群聊");
        ImageView backButton = findView(R.id.im_fanhui);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findView(R.id.list);
        // The adapter wraps groupIds itself, so onResume refills that same list and then only has
        // to notify the adapter.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, groupIds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
                // The tapped group's id goes out as userId together with chatType 2.
                intent.putExtra("chatType", 2);
                intent.putExtra("userId", groupIds.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * 群组有变化时 MainActivity 也会调用它来刷新列表
     */
    @Override
    public void onResume() {
        super.onResume();
        groupIds.clear();
        // Only GroupChat conversations are kept. The order follows the iteration order of the
        // client's conversation map, with no sorting.
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                groupIds.add(conversation.conversationId());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checks identity so that an older instance destroyed after a newer one was created does
        // not clear the newer reference.
        if (instance == this) {
            instance = null;
        }
    }
}
