/*
 * Feeds a grid with the members of one team whose type is 1, showing each as name and honor joined
 * by a vertical bar, and never more than four. getCount rebuilds the filtered list from the
 * inherited items each time it is called. getView reads from that list, so it depends on getCount
 * having run for the current items.
 */
package app.home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.HomeInfo;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberAdapter extends ListBaseAdapter<HomeInfo.TeamBean.MemberBean> {
    /**
     * Filtered list that getCount refills; the position passed to getView indexes this list, not
     * items.
     */
    private List<HomeInfo.TeamBean.MemberBean> members=new ArrayList<>();
    public TeamMemberAdapter(Activity activity, List<HomeInfo.TeamBean.MemberBean> list) {
        super(activity, list);
    }

    @Override
    public View getView(int pos, View converView, ViewGroup parent) {
        final ListViewHolder holder = ListViewHolder.get(activity,converView,
                parent, R.layout.grid_team_item, pos);

        HomeInfo.TeamBean.MemberBean item=members.get(pos);
        holder.setText(R.id.id_tv_team_expertDesc,item.name +" | "+item.honor);

        return holder.getConvertView();
    }

    @Override
    public int getCount() {
        // Clearing first stops repeated calls from duplicating entries. The cap then limits the
        // count; for example, six type-1 members give 4, so only the first four in list order are
        // shown, while two give 2.
        members.clear();
        for (int i=0;i<items.size();i++){
            if (items.get(i).type==1){
                members.add(items.get(i));
            }
        }
        //最多显示4个
        return members.size()>4?4:members.size();
    }
}
