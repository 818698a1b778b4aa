/*
 * Shows details for the station whose id is in Constant.stationId. initInfo fetches it with a POST
 * and parses the result as a map. It then fills the text views, rating image and terminal list,
 * and computes the distance from the position string that Constant returns. The listeners move the
 * user between tabs of MainActivity by title. A terminal tap stores the terminal id. The favorite
 * icon toggles the favorite state on the server, tracked locally in collectType. The feedback
 * button opens the help page. The navigate button stores the destination in Constant before
 * switching to the map tab. Both click paths that reach the server first check login.
 */
package valvator.com.charge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.bean.StationBean;
import valvator.com.bean.TerminalBean;
import valvator.com.charge.adapter.TerminalAdapter;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.StringUtils;

/**
 * 充电站信息页面
 *
 */
public class StationInfoFragment extends BaseFragment {

    /**
     * initInfo has a local variable with the same name, so initInfo writes this field through
     * this.range.
     */
    private TextView range;
    private LinearLayout station_info_div;
    private TextView stationName;
    private TextView stationAddress;
    private TextView msgPrice;
    private TextView msgType;
    private TextView msgZlc;
    private TextView msgZlcTitle;
    private TextView msgZlState;
    private TextView msgJlc;
    private ImageView imageMsgID;
    private TextView msgJlState;
    private LinearLayout msgJlDiv;
    private Button bn_navigate;
    private Button bn_feedback;
    private ImageView collectImg;

    private ListView terminalListView;
    /**
     * Starts empty, and initInfo replaces it only when the station has terminals. The item click
     * indexes into it, and positions match the rows because the adapter is given this same list.
     */
    List<TerminalBean> terminalData = new ArrayList<>();

    private MainActivity mMainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // 得到Activtiy对象
        View view = inflater.inflate(R.layout.station_info_layout, container, false);
        // The cast requires the host to be MainActivity; the listeners use it to switch tabs.
        mMainActivity = (MainActivity) this.getActivity();

        station_info_div = (LinearLayout) view.findViewById(R.id.station_info_div);
        stationName = (TextView) view.findViewById(R.id.msg_head_item);
        stationAddress = (TextView) view.findViewById(R.id.msg_detail_item);
        collectImg = (ImageView) view.findViewById(R.id.collect_img);
        msgPrice = (TextView) view.findViewById(R.id.msg_price_item);
        msgType = (TextView) view.findViewById(R.id.msg_type_item);
        msgZlcTitle = (TextView) view.findViewById(R.id.msg_zlc_title);
        msgZlc = (TextView) view.findViewById(R.id.msg_zlc_item);
        msgZlState = (TextView) view.findViewById(R.id.msg_zlstate_item);
        msgJlDiv = (LinearLayout) view.findViewById(R.id.msg_jlc_div);
        msgJlc = (TextView) view.findViewById(R.id.msg_jlc_item);
        msgJlState = (TextView) view.findViewById(R.id.msg_jlstate_item);
        imageMsgID = (ImageView) view.findViewById(R.id.img_msg_item);
        range = (TextView) view.findViewById(R.id.range);
        bn_navigate = (Button) view.findViewById(R.id.bn_navigate);
        bn_feedback = (Button) view.findViewById(R.id.bn_feedback);


        terminalListView = (ListView) view.findViewById(R.id.terminal_listView);
        terminalListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped terminal's id as a string for the terminal tab to pick up.
                Constant.terminalId = terminalData.get(position).getId() + "";
                mMainActivity.setTabSelection("充 电 终 端");
            }
        });

        // initInfo sends its request on the calling thread, so the view is returned only after the
        // request finishes.
        initInfo();

        return view;
    }

    private void initInfo () {
        // The details stay hidden unless a usable response arrives; on the error marker or an
        // empty body, the marker text is shown as a toast and nothing is filled.
        station_info_div.setVisibility(View.INVISIBLE);
        String stationId = Constant.stationId;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("stationId", stationId));
        params.add(new BasicNameValuePair("loginName", Constant.getLoginName()));
        String result = HttpUtil.httpPost("getstation", params);

        if ((HttpUtil.HTTP_ERROR_MSG.equals(result)) || StringUtils.isEmpty(result)) {
            Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
            return;
        }

        station_info_div.setVisibility(View.VISIBLE);

        // The result is treated as a map, and each value goes through obj2Str, so a missing key
        // becomes an empty string.
        Map stationMap = (Map) JSON.parse(result);

        String stX = obj2Str(stationMap.get("stX"));
        String stY = obj2Str(stationMap.get("stY"));

        String range = "";
        // The position string is split on ";" as "x;y". Index 1 is passed as latitude and index 0
        // as longitude, and the station's stY and stX are used the same way. For example,
        // "120.1;30.2" gives latitude 30.2 and longitude 120.1. Any other number of parts leaves
        // the distance empty.
        String position = Constant.getPositionXY();
        String[] positionXY = position.split(";");
        if (positionXY != null && positionXY.length == 2) {
            range = DistanceOfTwoPoints(Double.valueOf(positionXY[1]).doubleValue(),
                    Double.valueOf(positionXY[0]), Double.valueOf(stY), Double.valueOf(stX));
        }

        StationBean stationBean = new StationBean(obj2Str(stationMap.get("stId")), obj2Str(stationMap.get("stName")),
                obj2Str(stationMap.get("stAddress")), obj2Str(stationMap.get("stPrice")),
                obj2Str(stationMap.get("stAllGrade")), obj2Str(stationMap.get("stRealGrade")),
                obj2Str(stationMap.get("stType")), obj2Str(stationMap.get("stCollect")), stX, stY,
                obj2Str(stationMap.get("zlNum")), obj2Str(stationMap.get("zlState")),
                obj2Str(stationMap.get("jlNum")), obj2Str(stationMap.get("jlState")), range);
        stationName.setText(stationBean.getStName());
        stationAddress.setText(stationBean.getStAddress());

        // The feedback and favorite buttons get separate listener instances carrying the same
        // station id; onClick tells them apart by view id.
        bn_feedback.setOnClickListener(new OnClickListener(stationId));

        // A stCollect of "0" means not collected, and any other value shows the collected icon.
        // collectType keeps that state for the toggle.
        int collectImageId = "0".equals(stationBean.getStCollect()) ? R.drawable.icon_uncollect : R.drawable.icon_collect;
        collectImg.setImageResource(collectImageId);
        collectType = stationBean.getStCollect();
        collectImg.setOnClickListener(new OnClickListener(stationId));
        msgPrice.setText("￥" + stationBean.getStPrice() + "/KWh");
        String type = stationBean.getStType();
        msgType.setText(type);
        //直流桩数量 图片及充电状态
        if ("混合".equals(type)) {
            msgZlcTitle.setText("直流桩");
            msgZlc.setText(stationBean.getZlNum());
            msgZlState.setText(codeToName(stationBean.getZlState()));

            msgJlc.setText(stationBean.getJlNum());
            msgJlState.setText(codeToName(stationBean.getJlState()));
            msgJlDiv.setVisibility(View.VISIBLE);
        }else if("交流".equals(type)){
            msgZlcTitle.setText("充电桩");
            msgZlc.setText(stationBean.getJlNum());
            msgZlState.setText(codeToName(stationBean.getJlState()));
            msgJlDiv.setVisibility(View.INVISIBLE);
        }else{
            msgZlcTitle.setText("充电桩");
            msgZlc.setText(stationBean.getZlNum());
            msgZlState.setText(codeToName(stationBean.getZlState()));
            msgJlDiv.setVisibility(View.INVISIBLE);
        }


        // The image is picked from the ratio of real to total grade. A total of zero or a ratio
        // below 0.1 keeps s0. The bands are 0.1–0.3 for s1, 0.3–0.5 for s2, 0.5–0.7 for s3 and
        // 0.7–0.9 for s4, and 0.9 or above gives s5. For example, 3 out of 5 gives 0.6, which is
        // s3.
        float stAllGrade = Float.valueOf(stationBean.getStAllGrade());
        float stRealGrade = Float.valueOf(stationBean.getStRealGrade());
        int imageMsgID = R.drawable.s0;
        if (stAllGrade != 0 && !(stRealGrade / stAllGrade < 0.1)) {
            double n = stRealGrade / stAllGrade;
            if(n<0.3){
                imageMsgID = R.drawable.s1;
            }else if(n<0.5){
                imageMsgID = R.drawable.s2;
            }else if(n<0.7){
                imageMsgID =  R.drawable.s3;
            }else if(n<0.9){
               imageMsgID = R.drawable.s4;
            }else{
                imageMsgID = R.drawable.s5;
            }
        }
        this.imageMsgID.setImageResource(imageMsgID);
        this.range.setText(stationBean.getStRange());
        bn_navigate.setOnClickListener(new NavigateClickListener(stationBean.getStX(), stationBean.getStY()));

        //终端列表
        JSONArray terminalInfos = (JSONArray) stationMap.get("terminalInfos");
        // The list is replaced only for a non-empty array; otherwise the existing list stays. Each
        // terminal's numeric fields are read as integers.
        if(terminalInfos!=null && terminalInfos.size()>0){
            terminalData = new ArrayList<>();
            for(int i=0;i<terminalInfos.size();i++){
                JSONObject obj = terminalInfos.getJSONObject(i);
                TerminalBean terminalBean = new TerminalBean();
                terminalBean.setId(obj.getInteger("id"));
                terminalBean.setName(obj.getString("name"));
                terminalBean.setType(obj.getInteger("type"));
                terminalBean.setState(obj.getInteger("state"));
                terminalBean.setTxState(obj.getInteger("txState"));
                terminalData.add(terminalBean);
            }
        }

        // A fresh adapter over terminalData is set on every load.
        TerminalAdapter terminalAdapter = new TerminalAdapter(mMainActivity, terminalData);
        terminalListView.setAdapter(terminalAdapter);

    }

    /**
     * Code "0" maps to the idle label and "3" to the fault label; every other value, including an
     * empty string, maps to the third label.
     */
    private String codeToName(String stateCode) {
        if ("0".equals(stateCode)) {
            return "空闲";
        } else if ("3".equals(stateCode)){
            return "故障";
        }
        return "满载";
    }

    /**
     * Turns null into an empty string and any other value into its toString form.
     */
    private String obj2Str(Object o) {
        if (o == null) {
            return "";
        }
        return o.toString();
    }

    /**
     * Holds "0" while the station is not collected. It is flipped only when the server returns
     * exactly "0" for the add or delete request.
     */
    String collectType;
    private class OnClickListener implements View.OnClickListener {
        String stationId;
        public OnClickListener (String stationId) {
            this.stationId = stationId;
        }


        @Override
        public void onClick(View v) {
            // Every click first requires a logged-in user; otherwise it switches to the login tab
            // and does nothing else.
            if (!Constant.isLoginSuccess()) {
                Toast.makeText(mMainActivity, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
                mMainActivity.setTabSelection("登　　录");
                return;
            }

            switch (v.getId()) {
                case R.id.collect_img:
                    String loginName = Constant.getLoginName();
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("stationId", stationId));
                    params.add(new BasicNameValuePair("loginName", loginName));
                    // The request type depends on collectType: "add" when it is "0", "del"
                    // otherwise. On success the icon and state flip; on failure both stay
                    // unchanged.
                    if ("0".equals(collectType)) {
                        params.add(new BasicNameValuePair("type", "add"));
                        String addResult = HttpUtil.httpPost("dealcollect", params);
                        String msg;
                        if ("0".equals(addResult)) {
                            collectType = "1";
                            collectImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_collect));
                            msg = "添加收藏成功！";
                        } else {
                            msg = "添加收藏失败！";
                        }
                        Toast.makeText(mMainActivity, msg, Toast.LENGTH_SHORT).show();

                    } else {
                        params.add(new BasicNameValuePair("type", "del"));
                        String delResult = HttpUtil.httpPost("dealcollect", params);
                        String msg;
                        if ("0".equals(delResult)) {
                            collectType = "0";
                            collectImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_uncollect));
                            msg = "取消收藏成功！";
                        } else {
                            msg = "取消收藏失败！";
                        }
                        Toast.makeText(mMainActivity, msg, Toast.LENGTH_SHORT).show();

                    }
                    break;
                case R.id.bn_feedback:
                    // Stores the station id before opening the help page so that page can read it.
                    Constant.stationId = stationId;
                    mMainActivity.setTabSelection("帮助添加");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The equatorial radius of the Earth in metres, so the distance below comes out in metres
     * before scaling.
     */
    private static final double EARTH_RADIUS = 6378137;

    /**
     * 计算两点之间距离
     *
     * @return 公里
     */
    public String DistanceOfTwoPoints(double srcLatitude, double srcLongitude,
                                    double desLatitude, double desLongitude) {
        double radSrcLatitude = rad(srcLatitude);
        double radDestLatitude = rad(desLatitude);
        double a = radSrcLatitude - radDestLatitude;
        double b = rad(srcLongitude) - rad(desLongitude);

        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radSrcLatitude) * Math.cos(radDestLatitude)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s);
        float tempDistance = (float)s/1000;

        DecimalFormat df=new DecimalFormat("#0.00");
        return df.format(tempDistance);
    }

    /**
     * Converts degrees to radians.
     */
    private double rad(double d) {
        return d * Math.PI / 180.0;
    }

    private class NavigateClickListener implements View.OnClickListener {
        String positionX, positionY;
        public NavigateClickListener (String positionX, String positionY) {
            this.positionX = positionX;
            this.positionY = positionY;
        }
        @Override
        public void onClick(View v) {
            // Position types "2" and "3" each block navigation with their own toast; any other
            // value goes on.
            String type = Constant.getPositionType();
            if ("2".equals(type)) {
                Toast.makeText(mMainActivity, "定位失败，请检查网络是否通畅!", Toast.LENGTH_SHORT).show();
                return;
            }else if ("3".equals(type)) {
                Toast.makeText(mMainActivity, "定位失败，请检查是否打开GPS，并添加应用权限!", Toast.LENGTH_SHORT).show();
                return;
            }

            // The flag, target station and target coordinates are all set in Constant before the
            // tab switch, so the map page finds them when it opens.
            Constant.setIsToNavigation(true);
            Constant.toStationId = Constant.stationId;
            Constant.setToPositionXY(positionX, positionY);
            mMainActivity.setTabSelection("地 图 寻 桩");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the current page in a static field of the host activity.
        MainActivity.currFragTag = "充 电 站";
    }

}
