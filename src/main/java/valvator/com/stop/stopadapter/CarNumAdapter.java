/*
 * Lists a member's bound license plates with their plate color, each row a swipe layout that
 * reveals a delete button. The adapter keeps a set of currently open rows so that opening one
 * closes the others. Tapping delete starts an HTTP unbind on a background thread. The result comes
 * back as a Message to a Handler on the creating thread, which hides the activity's loading
 * display, shows a toast and, on success, removes the row. resMsg and mPos carry the result from
 * the worker thread to that Handler.
 */
package valvator.com.stop.stopadapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.StringUtils;
import valvator.com.stop.StopActivity;
import valvator.com.stop.stopbean.CarNumBean;
import valvator.com.stop.stopbean.StopBaesBean;
import valvator.com.ui.SwipeListLayout;

public class CarNumAdapter extends BaseAdapter {
    /**
     * Holds the swipe rows currently open; onStatusChanged keeps only the most recently opened
     * one.
     */
    private Set<SwipeListLayout> sets = new HashSet<>();
    private ArrayList<CarNumBean> mCarNumList;
    private Context mContext;
    private final StopActivity mStopActivity;
    private String resMsg = "";
    /**
     * Index of the row to remove on success, or -1 when none is pending; the worker sets it just
     * before it sends message 2.
     */
    private int mPos = -1;
    /**
     * Message 1 means failure and shows the server's message, falling back to 删除失败. Message 2
     * means success and drops the row at mPos. In both cases loading is hidden first and resMsg is
     * cleared afterwards.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            mStopActivity.hindLoading();
            switch (msg.what) {
                case 1:
                    if (resMsg != null && resMsg != "") {
                        Toast.makeText(mStopActivity, resMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mStopActivity, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    if(mPos != -1){
                        mCarNumList.remove(mPos);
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

    public CarNumAdapter(Context context) {
        // The context must be a StopActivity, since loading, popups and toasts go through it; any
        // other context fails this cast.
        mStopActivity = (StopActivity) context;
        mContext = context;
        mCarNumList = new ArrayList<>();
    }

    public void setDatas(ArrayList<CarNumBean> carNumList) {
        mCarNumList = carNumList;
        this.notifyDataSetChanged();
    }

    public Set<SwipeListLayout> getSets() {
        return sets;
    }

    /**
     * Closes each tracked open row with animation and removes it from the set.
     */
    public void removeSets() {
        for (SwipeListLayout sll : sets) {
            sll.setStatus(SwipeListLayout.Status.Close, true);
            sets.remove(sll);
        }
    }

    @Override
    public int getCount() {
        return (mCarNumList == null) ? 0 : mCarNumList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCarNumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final CarNumAdapter.ViewHolder holder;
        if (null == view) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.carnum_list_item, viewGroup, false);
            holder.carNum = (TextView) view.findViewById(R.id.car_num_c);
            holder.carNumColor = (TextView) view.findViewById(R.id.num_color_c);
            view.setTag(holder);
        } else {
            holder = (CarNumAdapter.ViewHolder) view.getTag();
        }

        holder.carNum.setText(mCarNumList.get(position).getPlateNo());
        String PlateType = mCarNumList.get(position).getPlateType();
        // A null or empty plate type shows no color label at all, whereas an unrecognised code
        // shows empty parentheses.
        if (!TextUtils.isEmpty(PlateType)) {
            holder.carNumColor.setText("(" + colorToType(PlateType) + ")");
        } else {
            holder.carNumColor.setText("");
        }

        // The swipe layout and delete button are looked up and rewired on every bind, so the click
        // listener captures this call's position rather than the one the recycled view showed
        // before.
        final SwipeListLayout sll_main = (SwipeListLayout) view.findViewById(R.id.car_num_sll);
        holder.img_carnum_delete = (ImageView) view.findViewById(R.id.img_carnum_delete);
        sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(sll_main));
        holder.img_carnum_delete.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sll_main.setStatus(SwipeListLayout.Status.Close, true);
                        // With no connection the tap only closes the row, and nothing is sent.
                        if (!NetworkUtils.isConnect(mStopActivity)) {
                            return;
                        }

                        // 解绑车牌
                        setDelede(position);
                        mStopActivity.showPopupWindow();

                    }
                }
        );
        return view;
    }
    /**
     * 从车牌列表删除 车牌
     *
     * @param pos
     */
    private void setDelede(final int pos) {
        // Runs on a new thread, sending memberId and the plateNo and plateType of the plate at pos
        // to deleteBindPlate.do. Only a parsed reply whose message equals 操作成功 counts as success.
        // An error marker, an empty body, a null parsed bean or any other message becomes message
        // 1.
        Runnable rb = new Runnable() {
            @Override
            public void run() {
                Map<String, Object> deleleMap = new HashMap<>();
                deleleMap.put("memberId", Constant.memberId);
                deleleMap.put("plateNo", mCarNumList.get(pos).getPlateNo());
                deleleMap.put("plateType", mCarNumList.get(pos).getPlateType());
                String response = HttpUtil.httpDelete("deleteBindPlate.do", deleleMap);
                LogUtils.d("getNewsData-------", "getNewsData: -----------" + response);
                StopBaesBean resBean;
                Message msg = new Message();
                if (!HttpUtil.HTTP_ERROR_MSG.equals(response) && !StringUtils.isEmpty(response)) {
                    resBean = JSON.parseObject(response, StopBaesBean.class);
                    if (resBean == null) {
                        resMsg = "";
                        msg.what = 1;
                    } else {
                        resMsg = resBean.getMessage();
                        if ("操作成功".equals(resMsg)) {
                            mPos = pos;
                            msg.what = 2;
                        } else {
                            msg.what = 1;
                        }
                    }
                } else {
                    resMsg = "";
                    msg.what = 1;
                }
                mHandler.sendMessage(msg);
            }
        };
        Thread t = new Thread(rb);
        t.start();
    }


    private String BLUE = "蓝牌";
    private String YELLOW = "黄牌";
    private String BLACK = "黑牌";
    private String WHITGRE = "白绿";
    private String YELGRE = "黄绿";
    private String WHITE = "白牌";
    private String GREEN = "纯绿";

    /**
     * @param colorCode 车牌颜色编码
     */
    private String colorToType(String colorCode) {
        // Maps codes 7201 to 7207 to plate color names, for example 7206 gives 纯绿 and 7207 gives
        // 白牌. Any other code gives an empty string, so the row label shows ().
        String CardType = "";
        if (colorCode.equals("7201")) {
            CardType = BLUE;
        } else if (colorCode.equals("7202")) {
            CardType = YELLOW;
        } else if (colorCode.equals("7203")) {
            CardType = BLACK;
        } else if (colorCode.equals("7204")) {
            CardType = WHITGRE;
        } else if (colorCode.equals("7205")) {
            CardType = YELGRE;
        } else if (colorCode.equals("7206")) {
            CardType = GREEN;
        } else if (colorCode.equals("7207")) {
            CardType = WHITE;
        }
        return CardType;

    }


    class ViewHolder {
        public TextView carNum;
        public TextView carNumColor;
        public ImageView img_carnum_delete;
    }

    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {
        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            // Opening a row first closes and forgets every other open row, so at most one stays
            // open; any other status just drops this row from the set.
            if (status == SwipeListLayout.Status.Open) {
                //若有其他的item的状态为Open，则Close，然后移除
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(slipListLayout);
            } else {
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }
        }

        @Override
        public void onStartCloseAnimation() {
        }

        @Override
        public void onStartOpenAnimation() {
        }
    }
}
