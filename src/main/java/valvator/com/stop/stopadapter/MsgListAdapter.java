/*
 * Binds a list of message records to rows, each wrapped in a swipe layout that reveals a delete
 * button. Tapping a row stores its record in Constant.msgListBean, posts a mark-as-read request on
 * a background thread and switches the StopActivity tab. Tapping delete closes the swipe, starts a
 * background delete request and shows the activity's popup. The delete thread writes its outcome
 * into resMsg and mPos, then sends a message to mHandler, which hides the loading view, shows a
 * toast and, on success, removes the row at mPos and refreshes. The sets field tracks open swipe
 * layouts so that opening one closes the rest.
 */
package valvator.com.stop.stopadapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.StringUtils;
import valvator.com.stop.StopActivity;
import valvator.com.stop.stopbean.MsgListBean;
import valvator.com.stop.stopbean.StopBaesBean;
import valvator.com.ui.SwipeListLayout;
import valvator.com.ui.SwipeListLayout.Status;

public class MsgListAdapter extends BaseAdapter {
    private Context            mContext;
    private ArrayList<MsgListBean> mMsgList;
    private StopActivity        mStopActivity;

    /**
     * The context must be a StopActivity because it is cast here; the adapter later calls that
     * activity's tab, popup, loading and resource methods.
     */
    public MsgListAdapter(Context context){
        this.mStopActivity = (StopActivity) context;
        this.mContext = context;
        mMsgList = new ArrayList<>();

    }

    /**
     * Stores the caller's list reference, so the delete handler's later removal also changes the
     * caller's list; a null list shows zero rows because getCount checks for null.
     */
    public void setMsgList(ArrayList<MsgListBean> msgList){
        this.mMsgList = msgList;
        notifyDataSetChanged();
    }

    //这个set集合是来处理侧滑显示和隐藏的
    private Set<SwipeListLayout> sets = new HashSet<>();

    public Set<SwipeListLayout> getSets() {
        return sets;
    }

    /**
     * Closes every tracked swipe layout with animation and drops each one from the set, leaving no
     * row open.
     */
    public void removeSets() {
        Iterator<SwipeListLayout> it = sets.iterator();
        while (it.hasNext()) {
            SwipeListLayout next = it.next();
            next.setStatus(Status.Close, true);
            sets.remove(next);
        }
    }

    @Override
    public int getCount() {
        return mMsgList == null ? 0 : mMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are inflated and looked up only when no recycled row is supplied; a recycled
        // row brings its holder back through the tag, so every value below must be rewritten for
        // each position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_list_item,parent,false);
            holder.msgTime = (TextView) convertView.findViewById(R.id.msg_time);
            holder.msgTitle = (TextView) convertView.findViewById(R.id.msg_title);
            holder.msgContent = (TextView) convertView.findViewById(R.id.msg_content);
            holder.msg_item = (LinearLayout)convertView.findViewById(R.id.msg_item);
            // 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.msgTime.setText(mMsgList.get(position).getMessSendTime());
        holder.msgTitle.setText(mMsgList.get(position).getMessTitle());
        holder.msgContent.setText(mMsgList.get(position).getMessContent());

        // When isLook equals the literal "0101" the title and content turn gray; otherwise they
        // turn black. Both branches set a color because a recycled row would keep its previous
        // color. getIsLook is expected to be non-null, since equals is called on it.
        if (mMsgList.get(position).getIsLook().equals("0101")){
            holder.msgTitle.setTextColor(mStopActivity.getResources().getColor(R.color.text_gray));
            holder.msgContent.setTextColor(mStopActivity.getResources().getColor(R.color.text_gray));
        }else {
            holder.msgTitle.setTextColor(mStopActivity.getResources().getColor(cn.zaldarix.app.R.color.black));
            holder.msgContent.setTextColor(mStopActivity.getResources().getColor(cn.zaldarix.app.R.color.black));
        }

        // The swipe layout and delete button are looked up on every bind, and a new listener tied
        // to this row's layout replaces the old one.
        final SwipeListLayout sll_main = (SwipeListLayout) convertView.findViewById(R.id.sll_main);
        holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
        // 为了让Touch只能触发一个= = 。
        sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(sll_main));
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe closes before the network check, so it still closes when there is no
                // connection; the popup is shown only after the delete thread has started.
                sll_main.setStatus(Status.Close, true);
                if (!NetworkUtils.isConnect(mStopActivity)) return;
                setDelede(String.valueOf(mMsgList.get(position).getRecordId()),position);
                mStopActivity.showPopupWindow();
            }
        });
        // With a connection, the tapped record is published through Constant.msgListBean, a
        // mark-as-read request is sent without waiting for its result, and the activity switches
        // to the message tab.
        holder.msg_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsgList.get(position) != null){
                    if (!NetworkUtils.isConnect(mStopActivity)) return;
                    Constant.msgListBean = mMsgList.get(position);
                    String recordId = String.valueOf(mMsgList.get(position).getRecordId());
                    setReaded(recordId);

                    mStopActivity.setTabSelection("消息推送");
                }
            }
        });
        return convertView;
    }

    /**
     * Posts recordId to updateMessageHasRead.do on a new thread and only logs the reply; the local
     * record and its row colors are not changed here.
     */
    private void setReaded(final String recordId) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("recordId", recordId));

                String respondedData = HttpUtil.stopHttpPost("updateMessageHasRead.do",params);
                LogUtils.d("--getNewsData--", "run: " + respondedData);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * resMsg and mPos are written by the delete thread before it sends its message and are read in
     * handleMessage; the handler resets resMsg to empty each time and resets mPos to -1 after a
     * removal.
     */
    private String resMsg = "";
    private int mPos = -1 ;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the adapter. what 1 shows the server's message or a generic failure toast; what 2 removes
     * row mPos and refreshes the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mStopActivity.hindLoading();
            switch (msg.what) {
                case 1:
                    if (resMsg != null && resMsg != ""){
                        Toast.makeText(mStopActivity, resMsg, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mStopActivity, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    // The -1 check stops a removal when no successful delete has recorded a
                    // position.
                    if (mPos != -1 ){
                        mMsgList.remove(mPos);
                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                        mPos = -1;
                    }
                    break;

                default:
                    break;
            }
            resMsg = "";
        }
    };

    /**
     * Sends recordIds to deleteManyMessage.do on a new thread and sorts the reply. An error marker
     * or empty body gives what 1 with an empty message, and so does a body that parses to null. A
     * parsed bean gives what 2 only when its message equals the success text; otherwise it gives
     * what 1 with that message.
     */
    private void setDelede(final String recordId, final int pos) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Map<String,Object> params = new HashMap<>();
                params.put("recordIds",recordId);

                String respondedData = HttpUtil.httpDelete("deleteManyMessage.do", params);

                LogUtils.d("getNewsData-------", "getNewsData: -----------" + respondedData);

                Message msg =new Message();

                if (!HttpUtil.HTTP_ERROR_MSG.equals(respondedData) && !StringUtils.isEmpty(respondedData)){
                    StopBaesBean baesBean = JSON.parseObject(respondedData, StopBaesBean.class);
                    if (baesBean == null) {
                        resMsg ="";
                        msg.what = 1;
                    }else{
                        resMsg = baesBean.getMessage();
                        // A parsed bean with no message counts as failure.
                        if ("操作成功".equals(resMsg)) {
                            // mPos is set before sendMessage, so the handler sees the index when
                            // it handles what 2.
                            mPos = pos ;
                            msg.what = 2;
                        }else{
                            msg.what = 1;
                        }
                    }
                }else{
                    resMsg ="";
                    msg.what = 1;
                }

                mHandler.sendMessage(msg);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Keeps at most one layout in sets: opening a row first closes and removes every other tracked
     * layout, and closing a row removes it.
     */
    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {

        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(Status status) {
            if (status == Status.Open) {
                // 若当前有删除项显示,再次点开删除项的时候,隐藏显示的删除项
                // 有显示的侧滑菜单时，将其他侧滑菜单隐藏，并保存当前的侧滑菜单
                if (sets.size() > 0) {
                    Iterator<SwipeListLayout> iterator = sets.iterator();
                    while (iterator.hasNext()) {
                        SwipeListLayout setItem = iterator.next();
                        setItem.setStatus(Status.Close, true);
                        sets.remove(setItem);
                    }

                }
                // The newly opened layout is added after the others are cleared, so afterwards the
                // set holds only this one.
                sets.add(slipListLayout);
            } else {
                // 若当前删除项隐藏,将该项从Set中清除
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }

        }

        /**
         * Animation start events are ignored; only final status changes update sets.
         */
        @Override
        public void onStartOpenAnimation() {
        }

        @Override
        public void onStartCloseAnimation() {
        }
    }

    /**
     * Holds the child views found once per inflated row; img_delete is assigned again on every
     * bind.
     */
    class ViewHolder{
        public TextView msgTime;
        public TextView msgTitle;
        public TextView msgContent;
        public LinearLayout msg_item;
        public ImageView img_delete;
    }

}
