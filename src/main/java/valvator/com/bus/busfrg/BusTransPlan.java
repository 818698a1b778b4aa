/*
 * Shows transit transfer plans between a start and an end point, and lets the user open one plan's
 * list of steps. onCreateView reads a six-element array (start name, latitude, longitude, end
 * name, latitude, longitude), puts it at the head of the search history in shared preferences, and
 * checks the first policy button, whose change listener starts the request. The request runs on a
 * background thread against the bus server, stores the parsed routes in routeList and posts to
 * mHandler, which fills the adapter and shows any server error. A Baidu transit search callback
 * can also fill routeList, turning each route line into a start point, one point per step and an
 * end point. Item clicks hand the chosen route's points to the hosting activity.
 */
package valvator.com.bus.busfrg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.bus.BusLineActivity;
import valvator.com.bus.SearchAdapter;
import valvator.com.bus.busbean.BusBaseBean;
import valvator.com.bus.busbean.TransferPlanBean;
import valvator.com.bus.busbean.TransferRouteBean;
import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.SPUtils;
import valvator.com.constant.StringUtils;

/**
 * Registered as the radio group's change listener, the list's item listener and the route search
 * listener, so all three kinds of event arrive in this class.
 */
public class BusTransPlan extends BaseFragment implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, OnGetRoutePlanResultListener {
    private BusLineActivity mBusLineActivity;
    private ListView planList;
    private SearchAdapter mSearchAdapter;
    private RadioGroup mRadioGroup;
    private ArrayList<TransferRouteBean> routeList;//换乘方案数据
    /**
     * Holds six entries in the order start name, start latitude, start longitude, end name, end
     * latitude, end longitude, so indexes 0 and 3 are the names.
     */
    private String[] params;
    /**
     * Written by the request thread when the server reports state "0", then shown once and cleared
     * by mHandler.
     */
    private String mErrmsg;
    private ProgressBar mProgressBar;
    private TextView startPoint,endPoint;
    private RoutePlanSearch mSearch;

    /**
     * Built with the no-argument constructor while the fragment is created, so it is bound to that
     * thread's looper and handleMessage runs there, not on the request thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The loading indicator is hidden for every message, whether or not routes arrived.
            mBusLineActivity.loadingVisible(View.GONE);
            if (msg.what == 1) {
                if (routeList != null) {
                    // Only the request thread sends what 1, so this refreshes the list with the
                    // routes it just stored in routeList.
                    mSearchAdapter.setTransfRouteData(routeList);
                }
            }
            if(!TextUtils.isEmpty(mErrmsg)){
                Toast.makeText(mBusLineActivity,mErrmsg,Toast.LENGTH_SHORT).show();
                // Cleared so the same message is not shown again on a later result.
                mErrmsg="";
            }
        }
    };

    //起始点文字太长时缩小字号
    public float refitText(String text){
        // Starts at size 16 with a width budget of 124 paint units and drops the size by one until
        // the text fits, so a text that already fits at 16 keeps 16.
        int width= 124;
        float textSize=16;
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        if(paint.measureText(text)>0){
            while (paint.measureText(text)>width){
                textSize--;
                paint.setTextSize(textSize);
            }
        }else {
            // A text with zero measured width skips the loop and gets size 5.
            textSize=5;
        }
        return textSize;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_transplan_frg, container, false);
        // The host must be a BusLineActivity, or this cast throws.
        mBusLineActivity = (BusLineActivity) getActivity();
        initView(view);
        initListView();
        Bundle arguments = getArguments();
        // Without arguments no search is set up and no policy is checked, so no request is sent.
        if (arguments != null) {
            params = arguments.getStringArray("SEND_PLAN_PARAMS");
            // The search is written to history before any lookup, so it is remembered even if the
            // request later fails.
            saveAsTransf(params);
            mSearch = RoutePlanSearch.newInstance();
            mSearch.setOnGetRoutePlanResultListener(this);
            // Indexes 0 and 3 are read directly, so params must hold at least four entries;
            // saveAsTransf only skips arrays that are not exactly six long.
            startPoint.setText(params[0]);
            endPoint.setText(params[3]);
            float startSize = refitText(params[0]);
            float endSize = refitText(params[3]);
            startPoint.setTextSize(startSize);
            endPoint.setTextSize(endSize);
            // With no button checked yet, this check fires onCheckedChanged, which sends the first
            // request with type "0".
            mRadioGroup.check(R.id.plan_point_less);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this tab's name in a static field of the activity class.
        BusLineActivity.currFragTag = "换乘方案";
    }

    /**
     * Builds a Baidu transit request from the coordinates in params. Double.valueOf throws
     * NumberFormatException if an entry is not a number, and the city is fixed rather than taken
     * from params.
     */
    private TransitRoutePlanOption getTransitRoutePlanOption( TransitRoutePlanOption.TransitPolicy type) {
        double startLat=Double.valueOf(params[1]);
        double startLon=Double.valueOf(params[2]);
        double endLat=Double.valueOf(params[4]);
        double endLon=Double.valueOf(params[5]);
        PlanNode stNode=PlanNode.withLocation(new LatLng(startLat,startLon));
        PlanNode enNode=PlanNode.withLocation(new LatLng(endLat,endLon));
        TransitRoutePlanOption option= new TransitRoutePlanOption();
        option.policy(type);//设置公交路线规划策略
        option.from(stNode) .city("济南") .to(enNode);
        return option;
    }

    private void initListView() {
        mSearchAdapter = new SearchAdapter(mBusLineActivity,3);
        planList.setAdapter(mSearchAdapter);
    }

    private void initView(View view) {
        mRadioGroup = (RadioGroup) view.findViewById(R.id.transf_plan_radioGroup);
        startPoint= (TextView) view.findViewById(R.id.plan_start_point);
        endPoint= (TextView) view.findViewById(R.id.plan_end_point);
        planList = (ListView) view.findViewById(R.id.transfer_plan_lv);
        mProgressBar= (ProgressBar) view.findViewById(R.id.loading_process_dialog_progressBar);
        mRadioGroup.setOnCheckedChangeListener(this);
        planList.setOnItemClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // When offline, the check change is ignored: the loading indicator is not shown and no
        // request is sent.
        if(!NetworkUtils.isConnect(mBusLineActivity)){
            return;
        }
        mBusLineActivity.loadingVisible(View.VISIBLE);
        // Each button maps to the transferType string sent to the server: "0", "1" or "2".
        switch (checkedId) {
            case R.id.plan_point_less:
                transferPlanInfo("0");
                break;
            case R.id.plan_transf_less:
                transferPlanInfo("1");
                break;
            case R.id.plan_distance_less:
                transferPlanInfo("2");
                break;
        }
    }

    /**
     * 描述：请求换乘方案数据
     */
    private void transferPlanInfo( String type) {
        // Clears the list before the new request, so routes from the previous policy are not shown
        // while loading.
        mSearchAdapter.setTransfRouteData(null);
        // The network call runs off the main thread; the type string is captured by the runnable.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("startPointName", params[0]));
                pairs.add(new BasicNameValuePair("stopPointName", params[3]));
                pairs.add(new BasicNameValuePair("transferType",type));

                Message msg = new Message();
                // routeList is written on this thread and read on the handler's thread only after
                // the message below is sent.
                routeList =  getPlanData(pairs);
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }



    /**
     * 描述：从服务器获取换乘方案数据
     */
    private ArrayList<TransferRouteBean> getPlanData(List<NameValuePair> pairs) {
        // The raw response is compared with HttpUtil.HTTP_ERROR_MSG below to detect a failed call.
        String msg = HttpUtil.busHttpPost("getTransferRoute", pairs);
        ArrayList<TransferRouteBean> dataList = new ArrayList<>();
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + msg);
        // An error marker, an empty response, unparseable JSON or a null bean each give an empty
        // list with no message.
        if (!HttpUtil.HTTP_ERROR_MSG.equals(msg) && !StringUtils.isEmpty(msg)) {
            BusBaseBean bean;
            try {
                bean = JSON.parseObject(msg, BusBaseBean.class);
            } catch (JSONException e) {
                return dataList;
            }
            if (bean == null)
                return dataList;
            String State = bean.getState();
            // State "0" is treated as a server error: its errmsg is kept for the handler and the
            // list stays empty.
            if ("0".equals(State)) {
                mErrmsg=bean.getErrmsg();
            }else{
                // The response is parsed again as a generic object because the routes sit under
                // the "data" key.
                JSONObject jsonObject=JSON.parseObject(msg);
                JSONArray jsonArray= jsonObject.getJSONArray("data");
                // A missing "data" array leaves the list empty.
                if (jsonArray == null)
                    return dataList;
                String jsonData=jsonArray.toJSONString();
                // Any state other than "0" is read as success and the array is mapped to
                // TransferRouteBean objects.
                dataList = (ArrayList<TransferRouteBean>) JSON.parseArray(jsonData, TransferRouteBean.class);
            }
        }
        return dataList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (routeList != null) {
            // A route without a transfer plan ignores the click.
            if(routeList.get(position).getTransferPlan()!=null){
                // Passes that route's point list to the activity, then switches to the details
                // tab.
                mBusLineActivity.setPlanList(routeList.get(position).getTransferPlan());
                mBusLineActivity.setTabSelection("方案详情");
            }

        }
    }


    /**
     * 描述：保存最新的位置信息
     */
    private void saveAsTransf(String[] transParams) {
        // Only a full six-field record is stored; a null array or one of the wrong length changes
        // nothing.
        if (transParams == null || transParams.length != 6) {
            return;
        }
        SharedPreferences spBusTrans = mBusLineActivity.getSharedPreferences("SP_BUS_TRANS", Context.MODE_PRIVATE);
        String str = spBusTrans.getString("SP_BUS_TRANS", "");
        //修复已经保存好的信息
        str = SPUtils.resetSaveInfo(str);
        // Builds one record by joining the six fields with '|', for example A|1|2|B|3|4; any empty
        // field aborts without saving.
        String nowInfo = "";
        for (int i = 0; i < transParams.length; i++) {
            if (TextUtils.isEmpty(transParams[i])) {
                return;
            }
            if (i == transParams.length - 1) {
                nowInfo += transParams[transParams.length - 1];
            } else {
                nowInfo += transParams[i] + "|";
            }

        }
        // Records are separated by ',' and each stored record is followed by one, as the prepend
        // below writes them.
        String[] split = str.split(",");
        for (String s : split) {
            // Records containing 我的位置 are matched on start and end names only, so an older entry
            // for the same pair with other coordinates is dropped.
            if (s.contains("我的位置")) {
                String[] split1 = s.split("\\|");
                if (TextUtils.equals(split1[0], transParams[0]) && TextUtils.equals(split1[3], transParams[3])) {
                    str = str.replace(s + ",", "");
                }
            }
        }
        // An identical record is removed before it is added again, so the history holds it only
        // once.
        if (str.contains(nowInfo)) {
            str = str.replace(nowInfo + ",", "");
        }
        // Newest first: saving C|5|6|D|7|8 onto "A|1|2|B|3|4," gives "C|5|6|D|7|8,A|1|2|B|3|4,".
        str = nowInfo + "," + str;
        // commit writes the preference synchronously on the calling thread.
        spBusTrans.edit().putString("SP_BUS_TRANS", str).commit();
        LogUtils.d("nowInfo--------:",str);
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // The progress bar is hidden before the result is checked.
        mProgressBar.setVisibility(View.GONE);
        List<TransitRouteLine> lineList=result.getRouteLines();

        if (result== null || lineList == null
                || lineList.size() == 0) {
            Toast.makeText(mBusLineActivity, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        // Makes one TransferRouteBean per route line, holding the total distance, a point list and
        // a summary of line names.
        ArrayList<TransferRouteBean> routeBeanList=new ArrayList<>();
        for (TransitRouteLine line:lineList){
            TransferRouteBean routeBean=new TransferRouteBean();
            routeBean.setTotalDistance(getStringDistance(line.getDistance()));

            List<TransitRouteLine.TransitStep> stepList=line.getAllStep();
            List<TransferPlanBean> planList=new ArrayList<>();
            String routeStr="";
            boolean isTranfterRoute=true;
            // Runs steps+2 times: index 0 is the start from params, 1 to n map to step i-1, and
            // n+1 is the end, so 3 steps yield 5 points.
            for(int i=0;i<stepList.size()+2;i++){
                TransferPlanBean planBean=new TransferPlanBean();

                if(i==0){//添加起始点
                    planBean.setExplain(params[0]);
                    planBean.setLat(params[1]);
                    planBean.setLng(params[2]);
                }else if(i==stepList.size()+1){//添加终点
                    planBean.setExplain(params[3]);
                    planBean.setLat(params[4]);
                    planBean.setLng(params[5]);
                } else {
                    String explain=stepList.get(i-1).getInstructions();
                    // A step's point is taken from its entrance location.
                    String lat= String.valueOf(stepList.get(i-1) .getEntrance().getLocation().latitude);
                    String lng= String.valueOf(stepList.get(i-1) .getEntrance().getLocation().longitude);
                    planBean.setExplain(explain);
                    planBean.setLat(lat);
                    planBean.setLng(lng);
                    // Only bus steps add to the summary; the first adds its name alone and later
                    // ones add "-->" first, giving for example A-->B.
                    if(stepList.get(i-1).getStepType().equals(TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE)){ //是公交站点
                        String busLineName= stepList.get(i-1).getVehicleInfo().getTitle();
                        if(isTranfterRoute){
                            isTranfterRoute=false;
                            routeStr+=busLineName;
                        }else{
                            routeStr+="-->"+busLineName;
                        }
                    }
                }
                //添加当前的点跟下一个点连接的脚步类型
                String type=getType(stepList,i);
                // The type says how this point connects onward, computed by getType with the same
                // index.
                planBean.setTripType(type);
                planList.add(planBean);
            }
            routeBean.setTransferRoute(routeStr);
            routeBean.setTransferPlan(planList);
            routeBeanList.add(routeBean);

        }
        // Replaces routeList so item clicks index into these routes.
        routeList=routeBeanList;
        mSearchAdapter.setTransfRouteData(routeBeanList);

    }

    //0：开始 1：步行  2：公交  3：结束
    private String getType(List<TransitRouteLine.TransitStep> stepArrayList,int position){

        // Uses the loop's indexing: the two ends get "0" and "3", inner positions look up step
        // position-1, and a step type other than walking, bus or subway yields an empty string.
        String type="";
        TransitRouteLine.TransitStep.TransitRouteStepType stepType = null;
        // The step is read only for inner positions, so the two ends never index outside the list.
        if (position != 0 && position != stepArrayList.size()+1){
            stepType=stepArrayList .get(position-1).getStepType();
        }

        if(position==0){
            type="0";
        }else  if(position==stepArrayList.size()+1){
            type="3";
        }else if (stepType.equals(TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING)){
            type="1";
        }else if (stepType.equals(TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE)||
                stepType.equals(TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY)){
            type="2";
        }

        return type;
    }




    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {

    }
    /**
     * Up to 1000 stays in meters, so 800 gives 800米; above that it shows kilometers with one
     * truncated decimal, so 2345 gives 2 and (23 % 10) = 3, which is 2.3公里, and 1999 gives 1.9公里.
     */
    private String getStringDistance(int distance){

        String resultStr="";
        if (distance <=1000) {
            resultStr = distance + "米";
        } else {
            int leadPart = distance / 1000;

            int afterPart = (distance / 100) % 10;

            resultStr = leadPart + "." + afterPart + "公里";
        }
        return resultStr;
    }

    @Override
    public void onDestroyView() {

        // Hides the progress bar so it is not left visible when the view is torn down.
        mProgressBar.setVisibility(View.GONE);

        super.onDestroyView();
    }
}
