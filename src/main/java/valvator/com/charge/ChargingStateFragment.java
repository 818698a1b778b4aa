/*
 * Shows the current charging terminal, lets the user pick how charging stops (when full, by
 * amount, by energy) and an optional discount, and starts a charge through ChargeSdkTools.
 * onCreateView fills the labels from Constant.terminalMap, requests the discount list
 * asynchronously into the list the spinner's adapter wraps, and starts a timer that polls the
 * terminal state, writing Constant.TERMINAL_STATE and Constant.IS_CHARGING. The submit button
 * reads those shared flags before starting. The result returns as a ChargingResultBean event on
 * the main thread, which on success stops the polling and switches to the detail tab. The EventBus
 * registration in onCreateView is undone in onDestroyView, which also cancels the timer.
 */
package valvator.com.charge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bean.ChargingParamBean;
import com.bean.ChargingResultBean;
import com.tool.ChargeSdkTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import valvator.com.activity.FunctionHomeActivity;
import valvator.com.activity.MainActivity;
import valvator.com.bean.SelectBean;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.StringUtils;

public class ChargingStateFragment extends BaseFragment{

    private MainActivity mMainActivity;

    private TextView stationName;

    private TextView systemName;

    private TextView terminalName;

    private TextView stationAddress;

    private TextView charging_num_title;

    /** 充电方式：0 充满自停 ； 1 按钱数  ; 2 按电量 */
    private int chargingType = 0;

    private RadioGroup charging_type_group;

    /**
     * Row holding the amount input; it is visible only for chargingType 1 and 2.
     */
    private LinearLayout charging_contact_layout;

    private EditText charging_contact;

    private TextView charging_union;

    private Button bn_submit;

    private Button bn_back;

    private Spinner prefer_spinner;

    private ArrayAdapter<SelectBean> adapter;

    /**
     * Index 0 is always the placeholder with value "-1"; the adapter wraps this same instance, so
     * it is only changed in place and then refreshed.
     */
    private List<SelectBean> preferList = new ArrayList<SelectBean>();

    /**
     * Starts equal to the placeholder's value, so a charge started before any spinner selection
     * sends "-1".
     */
    private String preferId = "-1";

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so onCreateView creates a fresh one
     * before scheduling.
     */
    private Timer getTerminalStateTimer = new Timer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.charging_state_layout, container, false);
        // The cast requires the host to be MainActivity; the click handlers and the event handler
        // call its loading-dialog and tab methods.
        mMainActivity = (MainActivity) getActivity();
        //注册EventBus
        EventBus.getDefault().register(this);
        stationName = (TextView) view.findViewById(R.id.station_name);
        systemName = (TextView) view.findViewById(R.id.system_name);
        terminalName = (TextView) view.findViewById(R.id.terminal_name);
        stationAddress = (TextView) view.findViewById(R.id.station_address);
        charging_num_title = (TextView) view.findViewById(R.id.charging_num_title);
        // Must run after the three TextViews above are found, because it writes straight into
        // them.
        getTerminalInfo();

        charging_contact_layout = (LinearLayout) view.findViewById(R.id.charging_contact_layout);
        charging_contact = (EditText) view.findViewById(R.id.charging_contact);
        charging_union = (TextView) view.findViewById(R.id.charging_union);

        bn_submit = (Button) view.findViewById(R.id.bn_submit);
        bn_submit.setOnClickListener(listener);
        bn_back = (Button) view.findViewById(R.id.bn_back);
        bn_back.setOnClickListener(listener);
        // preferList is filled when the answer arrives, after this method returned; the adapter
        // built below wraps this same list and is refreshed then.
        getPreferInfo();
        prefer_spinner = (Spinner) view.findViewById(R.id.prefer_spinner);
        prefer_spinner.setPrompt("请选择优惠策略");
        // The adapter holds preferList itself, so items the discount callback appends appear once
        // it calls notifyDataSetChanged.
        adapter = new ArrayAdapter<SelectBean>(mMainActivity, R.layout.simple_spinner_item, preferList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        prefer_spinner.setAdapter(adapter);
        // 添加事件Spinner事件监听
        prefer_spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        prefer_spinner.setVisibility(View.VISIBLE);

        charging_type_group = (RadioGroup) view.findViewById(R.id.charging_type_group);  //绑定一个匿名监听器
        // The default is checked before the listener is attached, so the listener does not fire
        // for it; chargingType keeps its initial 0 and the input row is hidden by hand on the next
        // line.
        charging_type_group.check(R.id.radio_full);
        charging_contact_layout.setVisibility(View.INVISIBLE);
        charging_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stays empty for the full mode, so switching back to it clears the unit label;
                // the title label is left as it was because its row is hidden.
                String charging_union_str = "";
                switch (checkedId) {
                    case R.id.radio_full : // 按充满自停
                        charging_contact_layout.setVisibility(View.INVISIBLE);
                        chargingType = 0;
                        break;
                    case R.id.radio_money:
                        charging_num_title.setText("指定金额");
                        charging_union_str = "元";
                        charging_contact_layout.setVisibility(View.VISIBLE);
                        chargingType = 1;
                        break;
                    case R.id.radio_num:
                        charging_num_title.setText("指定电量");
                        charging_union_str = "KWh";
                        charging_contact_layout.setVisibility(View.VISIBLE);
                        chargingType = 2;
                        break;

                    default:
                        break;
                }

                charging_union.setText(charging_union_str);
            }
        });

        getTerminalStateTimer = new Timer();
        // First poll after 1000 ms, then 2000 ms from the end of one run to the start of the next;
        // the task runs on the Timer's own thread, so its synchronous HTTP call does not hold up
        // the UI.
        getTerminalStateTimer.schedule(new GetTerminalStateTask(), 1000,2000);

        return view;
    }

    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the placeholder, so choosing it resets preferId to "-1".
            preferId = preferList.get(position).getVal();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    private void getPreferInfo() {
        // Clearing before adding the placeholder keeps it at index 0, which is what position 0 in
        // the spinner means.
        preferList.clear();
        preferList.add(new SelectBean("-1", "--选择优惠--"));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", Constant.getUserId()));
        params.add(new BasicNameValuePair("allFlag", "noAll"));
        // The Handler is created here on the main thread and passed with the callback, which
        // touches the adapter and the spinner.
        HttpUtil.httpPost("chargingmodel", params, new Handler(), queryJson -> {
            // On the error marker or an empty reply nothing is added, and the spinner offers only
            // the placeholder.
            if (!HttpUtil.HTTP_ERROR_MSG.equals(queryJson) && !StringUtils.isEmpty(queryJson)) {
                // Expects a JSON array of objects whose "id" and "discountName" values are
                // strings.
                List<Map<String, Object>> dataList = (List<Map<String, Object>>) JSON.parse(queryJson);
                for (Map<String, Object> dataMap : dataList) {
                    SelectBean bean = new SelectBean((String) dataMap.get("id"), (String) dataMap.get("discountName"));
                    preferList.add(bean);
                }
                adapter.notifyDataSetChanged();
                // onResume ran before the list was filled, so the stored discount id is selected here.
                for (int i = 0; i < preferList.size(); i++) {
                    if (Constant.prefer_id.equals(preferList.get(i).getVal())) {
                        // There is no break, so if several entries share the stored id, the last
                        // one stays selected.
                        prefer_spinner.setSelection(i);
                    }
                }
            }
        });
    }

    /**
     * 显示基本信息
     */
    private void getTerminalInfo() {
        // Constant.terminalMap is filled outside this class; its "systemId" and "terminalId"
        // entries are also read when starting and while polling.
        Map<String, String> terminalMap = Constant.terminalMap;
        stationName.setText(terminalMap.get("stationName"));
        systemName.setText(terminalMap.get("systemName"));
        terminalName.setText(terminalMap.get("terminalName"));
    }


    private View.OnClickListener listener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bn_back:   //返回上一层
                    startActivity(new Intent(mMainActivity, FunctionHomeActivity.class));
                    // Finishing the host after starting FunctionHomeActivity takes this screen out
                    // of the back stack.
                    mMainActivity.finish();
                    break;
                case R.id.bn_submit: // 开始充电
                    String contactText = charging_contact.getText().toString();
                    // Constant.isChargingStart is set to false after a successful start, so a
                    // second start is refused until something outside this class sets it true
                    // again.
                    if (!Constant.isChargingStart) {
                        Toast.makeText(mMainActivity, "您有未支付完成的交易，不允许充电！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // IS_CHARGING is 1 only when the last poll returned state "1". Otherwise the
                    // message follows TERMINAL_STATE: for example, a poll returning "2" gives
                    // IS_CHARGING 0 and the text "正在充电，请换枪！"; a state outside 0, 2 and 3 shows an
                    // empty toast.
                    if (0 == Constant.IS_CHARGING) {
                        String errorMsg = "";
                        if (0 == Constant.TERMINAL_STATE) {
                            errorMsg = "请插枪！";
                        } else if (2 == Constant.TERMINAL_STATE) {
                            errorMsg = "正在充电，请换枪！";
                        } else if (3 == Constant.TERMINAL_STATE) {
                            errorMsg = "充电抢故障，请换枪！";
                        }
                        Toast.makeText(mMainActivity, errorMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // An amount is required only for modes 1 and 2; its numeric format is not
                    // checked here.
                    if (StringUtils.isEmpty(contactText) && 0 != chargingType) {
                        Toast.makeText(mMainActivity, "请输入对应数量！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // In the full mode any typed value is replaced, so typing "50" still sends
                    // "0".
                    if (0 == chargingType) {
                        contactText = "0";
                    }

                    // 显示等待框
                    mMainActivity.loadingDialogShow();

                    Map<String, String> terminalMap = Constant.terminalMap;
                    // 开始充电
                    String systemId = terminalMap.get("systemId");
                    String terminalId = terminalMap.get("terminalId");

                    ChargingParamBean beanParam = new ChargingParamBean();
                    beanParam.setUserId(Constant.getUserId());
                    beanParam.setLoginName(Constant.getLoginName());
                    beanParam.setSystemId(systemId);
                    beanParam.setTerminalId(terminalId);
                    // The mode goes out as the string "0", "1" or "2".
                    beanParam.setChargingType(chargingType + "");
                    beanParam.setChargingVal(contactText);
                    beanParam.setPreferId(preferId);

                    // Nothing comes back from this call directly; the outcome arrives later as a
                    // ChargingResultBean in onEventMainThread, which hides the dialog shown above.
                    ChargeSdkTools.getInstance().chargingStart(beanParam, mMainActivity);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Polls the terminal once per run and stores the answer in the shared Constant fields that the
     * submit handler reads.
     */
    private class GetTerminalStateTask extends TimerTask {
        @Override
        public void run() {
            Map<String, String> terminalMap = Constant.terminalMap;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("loginId", Constant.getLoginName()));
            params.add(new BasicNameValuePair("terminalId", terminalMap.get("terminalId")));
            // A synchronous request, which is why it is made from the timer thread.
            String queryJson = HttpUtil.httpPost("terminalstate", params);

            if (!HttpUtil.HTTP_ERROR_MSG.equals(queryJson) && !StringUtils.isEmpty(queryJson)) {
                Map<String, Object> jsonMap = (Map<String, Object>) JSON.parse(queryJson);
                // For example, "1" gives TERMINAL_STATE 1 and IS_CHARGING 1, and "0" gives 0 and
                // 0; on an error or empty reply both fields keep their previous values.
                String state = (String) jsonMap.get("state");
                Constant.TERMINAL_STATE = Integer.valueOf(state);
                if ("1".equals(state)) {
                    Constant.IS_CHARGING = 1;
                } else {
                    Constant.IS_CHARGING = 0;
                }
            }
        }
    }

    /**
     * MAIN delivery lets this method show toasts and switch tabs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChargingResultBean event) {
        // The dialog is hidden for every result code; codes other than "1", "2" and "99" show no
        // message.
        mMainActivity.loadingDialogHide();
        if ("1".equals(event.getResult())) {
            Constant.isChargingStart = false;
            // Polling stops once charging has started, since the submit checks no longer matter on
            // this screen.
            getTerminalStateTimer.cancel();
            Toast.makeText(mMainActivity, "启动充电成功", Toast.LENGTH_SHORT).show();
            Constant.CHARGING_STOP_FLAG = "charging";
            Constant.GET_PROCESS_FIRST_FLAG = true;
            // These flags are set before the switch, so they are already in place when the detail
            // tab is shown.
            mMainActivity.setTabSelection("充 电 详 情");
        } else if ("2".equals(event.getResult())) {
            Toast.makeText(mMainActivity, "启动充电失败", Toast.LENGTH_SHORT).show();
        } else if ("99".equals(event.getResult())) {
            Toast.makeText(mMainActivity, R.string.request_overtime, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        //优惠选择
        if (!StringUtils.isEmpty(Constant.prefer_id)) {
            // This usually runs before the discount reply has arrived and the list holds only the
            // placeholder, which is why the callback repeats the match.
            int i = 0;
            for (SelectBean bean : preferList) {
                if (Constant.prefer_id.equals(bean.getVal())) {
                    prefer_spinner.setSelection(i);
                    break;
                }
                i++;
            }
        } else {
            // With no stored discount id, the placeholder is selected.
            prefer_spinner.setSelection(0);
        }
        // Forces submit to be refused until the next poll reports state "1".
        Constant.IS_CHARGING = 0;
        // Records the visible tab's title on MainActivity.
        MainActivity.currFragTag = "订 单 编 辑";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //tools释放
        ChargeSdkTools.getInstance().onDestroyChargingStart();
        EventBus.getDefault().unregister(this);
        // Stops polling when the view goes away, so the task no longer runs for a screen that is
        // gone.
        getTerminalStateTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
