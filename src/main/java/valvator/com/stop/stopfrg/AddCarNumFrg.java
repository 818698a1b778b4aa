/*
 * Lets the user bind a plate to the current member by choosing a province prefix and a plate color
 * and typing the rest of the number. The prefix and color are picked from list dialogs. The
 * color's index in PLATE_COLORS selects the code at the same index in PLATE_TYPES, so both arrays
 * must keep the same length and order. Submitting posts to addBindPlate.do on a new thread, which
 * stores the server message in resMsg and signals mHandler. The handler then shows the outcome
 * and, only on the exact text "操作成功", sets Constant.bindSuc and leaves through the activity.
 */
package valvator.com.stop.stopfrg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.StringUtils;
import valvator.com.stop.FirstNumCallback;
import valvator.com.stop.StopActivity;
import valvator.com.stop.stopbean.StopBaesBean;

/**
 * 添加车牌：选择省份简称、输入车牌号和车牌颜色后绑定到当前会员；绑定成功时 Constant.bindSuc 为 true，
 * 车牌列表页据此重新加载。
 */
public class AddCarNumFrg extends BaseFragment implements FirstNumCallback {

    /**
     * The index the user taps in the dialog is used directly as an index into this array.
     */
    private static final String[] PROVINCES = {"京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏",
            "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川", "贵", "云", "藏",
            "陕", "甘", "青", "宁", "新"};
    // 车牌颜色与编码，和车牌列表的显示一致
    private static final String[] PLATE_COLORS = {"蓝牌", "黄牌", "黑牌", "白绿", "黄绿", "纯绿", "白牌"};
    /**
     * Sent as plateType, paired by index with PLATE_COLORS; for example, choosing 黄牌 (index 1)
     * sends "7202".
     */
    private static final String[] PLATE_TYPES = {"7201", "7202", "7203", "7204", "7205", "7206", "7207"};

    private StopActivity mStopActivity;
    private TextView mFirstNum;
    private EditText mCarNumEt;
    private TextView mNumColor;
    /**
     * Indexes both PLATE_COLORS and PLATE_TYPES; 0 preselects the first color, which onCreateView
     * writes into the color view.
     */
    private int mColorIndex = 0;
    /**
     * Written by the worker thread and read, then cleared, by mHandler; an empty value means the
     * server gave no message.
     */
    private String resMsg = "";

    /**
     * Created with no Looper argument, so it runs on the thread that created the fragment. It
     * ignores msg.what and relies only on resMsg.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the overlay opened by showPopupWindow before the request started.
            mStopActivity.hindLoading();
            if ("操作成功".equals(resMsg)) {
                Constant.bindSuc = true;
                Toast.makeText(mStopActivity, "绑定成功", Toast.LENGTH_SHORT).show();
                mStopActivity.goBackDeal();
            } else {
                // Any other text, including the network error constant, is shown as is; an empty
                // message falls back to "绑定失败".
                Toast.makeText(mStopActivity, TextUtils.isEmpty(resMsg) ? "绑定失败" : resMsg, Toast.LENGTH_SHORT).show();
            }
            // Cleared so a later attempt cannot reuse this result.
            resMsg = "";
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Records this page's title in StopActivity's static field each time the page becomes
        // visible again.
        StopActivity.currFragTag = "添加车牌";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stop_add_carnum, container, false);
        // The cast assumes the host is StopActivity; any other host throws ClassCastException
        // here.
        mStopActivity = (StopActivity) getActivity();
        mFirstNum = (TextView) view.findViewById(R.id.add_first_num);
        mCarNumEt = (EditText) view.findViewById(R.id.add_car_num_et);
        mNumColor = (TextView) view.findViewById(R.id.add_num_color);
        mNumColor.setText(PLATE_COLORS[mColorIndex]);
        // All three clickable views share this fragment as listener, and onClick tells them apart
        // by view id.
        mFirstNum.setOnClickListener(this);
        mNumColor.setOnClickListener(this);
        view.findViewById(R.id.add_car_num_submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_first_num:
                showFirstNumPicker(this);
                break;
            case R.id.add_num_color:
                new AlertDialog.Builder(mStopActivity)
                        .setItems(PLATE_COLORS, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mColorIndex = which;
                                mNumColor.setText(PLATE_COLORS[which]);
                            }
                        })
                        .show();
                break;
            case R.id.add_car_num_submit:
                // Trims and uppercases with Locale.ROOT so the result does not depend on the
                // device language; for example, " ab123 " becomes "AB123".
                String num = mCarNumEt.getText().toString().trim().toUpperCase(Locale.ROOT);
                if (TextUtils.isEmpty(num)) {
                    Toast.makeText(mStopActivity, "请输入车牌号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Returns with no overlay shown; any notice to the user comes from NetworkUtils.
                if (!NetworkUtils.isConnect(mStopActivity)) {
                    return;
                }
                mStopActivity.showPopupWindow();
                // Joins the prefix with the typed part, for example "京" + "AB123" gives "京AB123".
                // If no province was picked, the prefix is whatever text add_first_num currently
                // shows.
                bindCarNum(mFirstNum.getText().toString() + num, PLATE_TYPES[mColorIndex]);
                break;
        }
    }

    /**
     * 省份简称选择，选中后交给 callback
     */
    private void showFirstNumPicker(final FirstNumCallback callback) {
        new AlertDialog.Builder(mStopActivity)
                .setItems(PROVINCES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, so it indexes PROVINCES directly.
                        callback.onFirstNumClick(PROVINCES[which]);
                    }
                })
                .show();
    }

    @Override
    public void onFirstNumClick(String firstNum) {
        mFirstNum.setText(firstNum);
    }

    private void bindCarNum(final String plateNo, final String plateType) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("memberId", Constant.memberId));
                params.add(new BasicNameValuePair("plateNo", plateNo));
                params.add(new BasicNameValuePair("plateType", plateType));
                // Blocking network call, which is why bindCarNum runs it on its own thread.
                String result = HttpUtil.stopHttpPost("addBindPlate.do", params);
                LogUtils.d("getNewsData-------", "getNewsData: -----------" + result);
                // A transport failure or an empty body both store the error constant. It is never
                // "操作成功", so the handler shows it as a failure.
                if (HttpUtil.HTTP_ERROR_MSG.equals(result) || StringUtils.isEmpty(result)) {
                    resMsg = HttpUtil.HTTP_ERROR_MSG;
                } else {
                    StopBaesBean bean = JSON.parseObject(result, StopBaesBean.class);
                    // A body that parses to null leaves resMsg empty, so the user sees "绑定失败".
                    resMsg = bean == null ? "" : bean.getMessage();
                }
                mHandler.sendEmptyMessage(1);
            }
        };
        new Thread(runnable).start();
    }
}
