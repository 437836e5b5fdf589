/*
 * Lists friend-request records with a state label or, for pending requests from others, accept and
 * decline buttons. getView reuses rows through a holder kept in the view tag and sets visibility
 * from identity, status and isAgree. A button click calls sendDisposeRequest, which posts the
 * decision with the stored user id. On success it tells the chat client to accept or decline, asks
 * the host activity to reload requests and posts an EventNewMsg.
 */
package app.friendrequest;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import db.UnreadCounter;

import com.hyphenate.chat.EMClient;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.EventNewMsg;
import com.lanranor.dkzj.info.FindAllRelationLogInfo;
import com.lanranor.dkzj.info.SimpleInfo;
import com.lanranor.dkzj.ui.cac.NewFriendsMsgActivity2;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendRequestAdapter extends BaseAdapter {

  /**
   * Held by reference, not copied, so the caller's later edits show after notifyDataSetChanged.
   */
  private List<FindAllRelationLogInfo.ListBean> items;
  private Activity activity;
  UnreadCounter store;
  /**
   * One dialog shared by all rows, shown at the start of each request.
   */
  LoadingDialog loading;
  public FriendRequestAdapter(Activity activity, List<FindAllRelationLogInfo.ListBean> items) {
    this.items = items;
    this.activity = activity;
    store = new UnreadCounter(activity);
    loading = LoadingDialog.create(activity);
  }

  @Override
  public int getCount() {
    // A null list counts as zero rows, so the adapter can be set before data arrives.
    return items == null ? 0 : items.size();
  }

  public FindAllRelationLogInfo.ListBean getRelation(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public Object getItem(int position) {
    return getRelation(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final FindAllRelationLogInfo.ListBean relation = items.get(position);

    // Inflate only when no recycled row is passed; recycled rows already carry their holder in the
    // tag.
    if(convertView == null) {
      convertView = View.inflate(App.getContext(), R.layout.item_new_friends_msg, null);
    }

    FriendRequestHolder holder = FriendRequestHolder.getHolder(convertView);
    // Each of the four branches sets all three of stateView, statusButton and agreeButton, so a
    // recycled row never keeps visibility from its earlier item; an incoming request with status 0
    // shows both buttons and hides the label.
    if ("sender".equals(relation.identity)){ //发送人是自己
      // Status 1 means handled: isAgree 1 shows agreed text, and any other value shows refused
      // text.
      if (relation.status == 1){
        holder.stateView.setVisibility(View.VISIBLE);
        holder.statusButton.setVisibility(View.INVISIBLE);
        holder.agreeButton.setVisibility(View.INVISIBLE);

        if (relation.isAgree == 1){
          holder.stateView.setText("已同意");
        }else{
          holder.stateView.setText("已拒绝");
        }

      }else{
        holder.stateView.setVisibility(View.VISIBLE);
        holder.statusButton.setVisibility(View.INVISIBLE);
        holder.agreeButton.setVisibility(View.INVISIBLE);
        holder.stateView.setText("等待验证");
      }

    } else { //发送人是别人
      if (relation.status == 1){
        holder.stateView.setVisibility(View.VISIBLE);
        holder.statusButton.setVisibility(View.INVISIBLE);
        holder.agreeButton.setVisibility(View.INVISIBLE);
        if (relation.isAgree == 1){
          holder.stateView.setText("已同意");
        }else {
          holder.stateView.setText("已拒绝");
        }
      } else {
        holder.statusButton.setVisibility(View.VISIBLE);
        holder.agreeButton.setVisibility(View.VISIBLE);
        holder.stateView.setVisibility(View.INVISIBLE);
      }
    }

    // Bound on every call because a recycled row still holds the previous item's content.
    ImageLoader.displayAvatarImage(holder.avatarView, relation.images);
    holder.messageView.setText(relation.msg);
    holder.nameView.setText(relation.name);

    // Listeners are replaced on each bind so the captured relation matches this position; this
    // button sends status 2 and the agree button sends status 1.
    holder.statusButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sendDisposeRequest(2, relation.uid,relation.msg, relation.type);
      }
    });
    holder.agreeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        sendDisposeRequest(1, relation.uid,relation.msg, relation.type);
      }

    });
    return convertView;
  }
  /**
   * The server call comes first; the chat client is told to accept or decline the same uid only
   * after the post succeeds.
   */
  private void sendDisposeRequest(final int status, final String uid, final String msg, final int type){
    loading.show();
    // Current user's id from the preference key "uid", or 0 if never stored.
    long userId = SpUtils.getLong("uid",0, App.getContext());
    Map<String,Object> params = new HashMap<>();
    // Only type 1 maps to "1"; every other value, such as 2, is sent as "0".
    if (type == 1){
      params.put("type", "1");
    }else {
      params.put("type", "0");
    }
    params.put("sendId", uid); //申请人id
    params.put("keeperId", userId);  //处理人id
    params.put("status",status);   // 1:同意 2：不同意
    NetworkRequest.postWithParams(activity, "http://api.example/json/disposeFriendApplyV2.htm", params, new NetworkRequest.Callback() {
      @Override
      public void onSuccess(String result) {
        try{
          if (status == 1){
            //同意添加好友
            EMClient.getInstance().contactManager().acceptInvitation(uid);
          }else{
            //拒绝好友
            EMClient.getInstance().contactManager().declineInvitation(uid);

          }
          LogUtils.logError("处理请求result",result);
          final SimpleInfo info = JsonUtils.fromJson(result, SimpleInfo.class);
          ((NewFriendsMsgActivity2) activity).refreshRequests();
          // Posted after the reload call so EventBus subscribers learn that a request was handled.
          EventBus.getDefault().post(new EventNewMsg(""));
        }catch (Exception e){
          LogUtils.logError("处理请求result","处理出错了");
        }finally {
          // The dialog is dismissed even when the success handling throws.
          loading.dismiss();
        }
      }
      // On failure only the dialog is dismissed; no message is shown and the list is not reloaded.
      @Override public void onFailure(Exception e, String result) { loading.dismiss(); }
    });

  }

  /**
   * Caches a row's six child views so findViewById runs once per inflated row.
   */
  static class FriendRequestHolder {

    TextView stateView;
    TextView nameView;
    Button agreeButton;
    Button statusButton;
    ImageView avatarView;
    TextView messageView;

    public FriendRequestHolder(View view) {
      stateView = (TextView) view.findViewById(R.id.tv_state);
      nameView = (TextView) view.findViewById(R.id.name);
      agreeButton = (Button) view.findViewById(R.id.agree);
      statusButton = (Button) view.findViewById(R.id.user_state);
      avatarView = (ImageView) view.findViewById(R.id.avatar);
      messageView = (TextView) view.findViewById(R.id.message);
    }

    /**
     * Returns the holder stored in the tag, creating and storing one the first time a view is
     * seen.
     */
    public static FriendRequestHolder getHolder(View v) {
      FriendRequestHolder holder = (FriendRequestHolder) v.getTag();
      if(holder == null) {
        holder = new FriendRequestHolder(v);
        v.setTag(holder);
      }
      return holder;
    }
  }
}
