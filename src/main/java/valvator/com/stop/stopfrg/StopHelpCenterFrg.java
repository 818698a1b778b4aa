/*
 * Builds a help page of common questions, grouped by category, from the JSON held in queJson.
 * showQueUI parses it and adds, for each category, a header row followed by a hidden container of
 * question rows. The fragment is the click listener for every row, and onClick reads each row's
 * tag to decide what to do. A header tag (SaveView) expands or collapses its container, and a
 * question tag (QueDetailBean) opens the detail tab. The untagged suggestion view opens the
 * feedback tab. queDetailInfo fetches over HTTP on a worker thread, stores the reply in queJson,
 * and posts what == 1 to mHandler, which hides the loading indicator and renders the reply.
 */
package valvator.com.stop.stopfrg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.StringUtils;
import valvator.com.stop.StopActivity;
import valvator.com.stop.stopbean.QueDetailBean;

/**
 * @desc    停车帮助反馈
 */
public class StopHelpCenterFrg extends BaseFragment {
    private StopActivity mStopActivity;
    private LinearLayout mCommon_que_ll;
    /**
     * Each category name maps to an array of question objects with nid, type, problem and answer
     * fields. The "problemType" array names the categories to show and sets their order, so a
     * category that is absent from it is never rendered.
     */
    private String queJson = "{\n" +
            "  \"账户问题\" : [ {\n" +
            "    \"nid\" : \"1\",\n" +
            "    \"type\" : \"9001\",\n" +
            "    \"problem\" : \"如何注册成为本程序用户？\",\n" +
            "    \"answer\" : \"输入手机号+验证码就可以完成注册，注册后记得修改个人信息哟。\"\n" +
            "  }, {\n" +
            "    \"nid\" : \"2\",\n" +
            "    \"type\" : \"9001\",\n" +
            "    \"problem\" : \"注册后必须要绑定车牌吗？\",\n" +
            "    \"answer\" : \"成为本程序用户后，需要绑定车牌才能正常使用本程序的各项功能，如果您有多辆爱车，您也可以绑定多辆车到您的账户下。\"\n" +
            "  }, {\n" +
            "    \"nid\" : \"3\",\n" +
            "    \"type\" : \"9001\",\n" +
            "    \"problem\" : \"如果我的车牌被别人绑定了怎么办？\",\n" +
            "    \"answer\" : \"您可以使用申诉通道，提交您的行驶证和驾驶证照片，我们后台审核后，会重新绑定到您的账户上。\"\n" +
            "  } ],\n" +
            "  \"其他问题\" : [ {\n" +
            "    \"nid\" : \"6\",\n" +
            "    \"type\" : \"9003\",\n" +
            "    \"problem\" : \"如何寻找车位？\",\n" +
            "    \"answer\" : \"菜单中“寻找车位”页面，进入后您可以搜索并查看目标位置区域的停车场信息，选中停车场图标后，会显示停车场参考价格以及剩余车位等信息，方便您停车。\"\n" +
            "  }, {\n" +
            "    \"nid\" : \"7\",\n" +
            "    \"type\" : \"9003\",\n" +
            "    \"problem\" : \"我忘了我的车停在哪个位置了，该怎么办?\",\n" +
            "    \"answer\" : \"当您找不到您的车辆时，可以点击菜单里的“我的车辆”页面，里面会有您的车辆停放位置，您可以在地图上点击车辆的小图标，然后再点击“到这去”按钮，系统自动给您规划步行找车的路线。\"\n" +
            "  } ],\n" +
            "  \"支付问题\" : [ {\n" +
            "    \"nid\" : \"4\",\n" +
            "    \"type\" : \"9002\",\n" +
            "    \"problem\" : \"系统支持哪种支付方式呢?\",\n" +
            "    \"answer\" : \"系统目前支持微信、支付宝、账户余额和停车卡进行支付。\"\n" +
            "  }, {\n" +
            "    \"nid\" : \"5\",\n" +
            "    \"type\" : \"9002\",\n" +
            "    \"problem\" : \"账户余额如何充值？\",\n" +
            "    \"answer\" : \"支持对账户余额进行充值，充值方式包括支付宝、微信。\"\n" +
            "  } ],\n" +
            "  \"problemType\" : [ \"账户问题\", \"支付问题\", \"其他问题\" ]\n" +
            "}";
    private LinearLayout common_que_container;
    private ArrayList<QueDetailBean> queDetailDatas = new ArrayList<>();

    /**
     * Runs when the worker thread posts what == 1. The loading indicator is hidden before what is
     * checked, so it is hidden for every message. A null queJson hides the whole section and shows
     * a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            mStopActivity.loadingVisible(View.GONE);
            if (msg.what == 1) {
                if (queJson != null) {
                    showQueUI(queJson);

                } else {
                    mCommon_que_ll.setVisibility(View.GONE);
                    Toast.makeText(mStopActivity, "无数据", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Holds every parsed question across all categories. showQueUI empties it whenever problemType
     * is present.
     */
    private ArrayList<QueDetailBean> queArray = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // Records the visible page name on StopActivity. It is set in onResume so the name is also
        // correct when the user returns from another tab.
        StopActivity.currFragTag = "停车帮助反馈";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stop_help_center, container, false);
        mStopActivity = (StopActivity) getActivity();
        initUI(view);
        // Renders the embedded JSON straight away on the calling thread, without any network
        // request.
        showQueUI(queJson);
        return view;
    }

    private void initUI(View view) {
        mCommon_que_ll=((LinearLayout) view.findViewById(R.id.common_que_ll));
        common_que_container = ((LinearLayout) view.findViewById(R.id.common_que_container));
        View sug_quel = view.findViewById(R.id.stop_sugque_ll);
        // The suggestion view has no tag, and onClick tells it apart by that alone.
        sug_quel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //常见问题
        Object tag = v.getTag();
        // Tags set in showQueUI decide what a row does; any view without a tag falls back to the
        // id check.
        if (tag != null) {
            // 常见问题list  头
            if (tag instanceof SaveView) {
                SaveView sav = (SaveView) tag;
                reverseShowState(sav.queCon, sav.showImg);
                //常见问题详情
            } else if (tag instanceof QueDetailBean) {
                // The selected bean is passed on through a static field, so it is stored before
                // the tab switch.
                Constant.queDetailBean = (QueDetailBean) tag;
                mStopActivity.setTabSelection("停车问题详情");
            }

        } else {
            int i = v.getId();
            if (i == R.id.stop_sugque_ll) {
                mStopActivity.setTabSelection("停车建议反馈");
            }

        }

    }

    /**
     * @param i 常见问题 显示和隐藏
     */
    private void showChildQue(final int i) {
        // Indexes 0, 1 and 2 toggle the count, pay and other containers; any other index does
        // nothing.
        switch (i) {
            case 0:
                reverseShowState(mCount_child_que, mShowCountImge);
                break;
            case 1:
                reverseShowState(mPay_child_que, mShowPayImge);
                break;
            case 2:
                reverseShowState(mOther_child_que, mShowOtherImge);
                break;
        }
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE, counts as collapsed and expands. The
     * arrow points down when the container is collapsed and up when it is expanded.
     */
    private void reverseShowState(LinearLayout c, ImageView show_img) {
        if (c.getVisibility() == View.VISIBLE) {
            c.setVisibility(View.GONE);
            show_img.setImageResource(cn.zaldarix.app.R.drawable.arrow2down);
        } else {
            c.setVisibility(View.VISIBLE);
            show_img.setImageResource(cn.zaldarix.app.R.drawable.arrow2up);
        }
    }


    private void queDetailInfo() {
        final Runnable mRunnable = new Runnable() {
            public void run() {
                android.os.Message msg = new android.os.Message();

                Map<String, Object> mMap = new HashMap<String, Object>();
                mMap.put("0", 1);
                mMap.put("1", 2);
                // Overwrites the field so that the handler renders the fetched text rather than
                // the embedded text.
                queJson = queJsonString(mMap);
                msg.what = 1;
                mHandler.sendMessage(msg); // 执行Handler的sendMessage()方法
            }
        };
        //子线程不能操作主线程UI  用这个来handle 主线程
        //启动子线程;
        new Thread(mRunnable).start();
    }

    private String queJsonString(Map<String, Object> mMap) {
        // Runs on the worker thread started by queDetailInfo; the reply is returned as received.
        String queJson = HttpUtil.httpGet("queryRouteName", mMap);
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + queJson);
        if (!HttpUtil.HTTP_ERROR_MSG.equals(queJson)) {
            if (!StringUtils.isEmpty(queJson)) {

            }
        }
        return queJson;
    }

    private LinearLayout mPay_child_que;
    private LinearLayout mCount_child_que;
    private LinearLayout mOther_child_que;
    private ImageView mShowCountImge;
    private ImageView mShowPayImge;
    private ImageView mShowOtherImge;

    private void showQueUI(String queJson) {
        // A null result hides the whole common-question section.
        JSONObject queArr = JSON.parseObject(queJson);
        if (queArr == null) {
            mCommon_que_ll.setVisibility(View.GONE);
            return;
        }
        // Only categories listed here are rendered, in the listed order.
        JSONArray queTypes = queArr.getJSONArray("problemType");
        if (queTypes != null) {
            // Only the list is emptied; views already in common_que_container stay, so a second
            // call appends another full set of rows after them.
            queArray.removeAll(queArray);
            for (int i = 0; i < queTypes.size(); i++) {
                LinearLayout commonQue = (LinearLayout) View.inflate(mStopActivity, R.layout.common_que_child, null);
                TextView titleName = (TextView) commonQue.findViewById(R.id.que_first_tv);
                final ImageView show_img = (ImageView) commonQue.findViewById(R.id.show_img);
                commonQue.setOnClickListener(this);
                titleName.setText(queTypes.getString(i));
                JSONArray ja = queArr.getJSONArray(queTypes.getString(i));
                // Round-trips through a JSON string so that each object is mapped onto a
                // QueDetailBean.
                ArrayList<QueDetailBean> queDetailBeens = (ArrayList<QueDetailBean>) JSON.parseArray(ja.toJSONString(), QueDetailBean.class);
                final LinearLayout con = (LinearLayout) View.inflate(mStopActivity, R.layout.common_que_detail_cont, null);
                SaveView svs = new SaveView();
                svs.showImg = show_img;
                svs.queCon = con;
                // The tag links the header to its container and arrow, so onClick can toggle them
                // without looking anything up.
                commonQue.setTag(svs);


                for (QueDetailBean qdb : queDetailBeens) {
                    LinearLayout commQDetail = (LinearLayout) View.inflate(mStopActivity, R.layout.common_que_detail, null);
                    TextView queD = (TextView) commQDetail.findViewById(R.id.que_detail_tv);
                    queD.setText(qdb.getProblem());
                    con.addView(commQDetail);
                    commQDetail.setOnClickListener(this);
                    // The tag carries the question's bean, which onClick hands to the detail page.
                    commQDetail.setTag(qdb);

                }

                queArray.addAll(queDetailBeens);

                // Header and container are added as a pair, so each container sits directly below
                // its header. With three categories, for example, the container ends up with six
                // children.
                common_que_container.addView(commonQue);
                common_que_container.addView(con);
                // Every category starts collapsed until its header is tapped.
                con.setVisibility(View.GONE);

            }
        } else {
            mCommon_que_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Holder stored as a header row's tag, pairing that row's question container with its arrow
     * image.
     */
    class SaveView {
        public LinearLayout queCon;
        public ImageView showImg;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
