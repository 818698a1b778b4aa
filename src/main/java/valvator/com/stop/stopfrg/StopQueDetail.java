/*
 * Shows one question and its answer, taken from Constant.queDetailBean when the view is created.
 * Nothing is fetched from the network, and later changes to the bean are not shown until the view
 * is built again.
 */
package valvator.com.stop.stopfrg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.stop.StopActivity;
import valvator.com.stop.stopbean.QueDetailBean;

public class StopQueDetail extends BaseFragment {
    private StopActivity mStopActivity;
    private TextView mStop_que, mStop_answer;

    public StopQueDetail() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume overwrites the shared static tag with this page's name.
        StopActivity.currFragTag = "停车问题详情";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stop_que_detail, container, false);
        mStopActivity = (StopActivity) getActivity();
        // The text views must be looked up before setValue writes to them.
        iniUI(view);
        // With no bean set, both text views keep their layout text.
        if (Constant.queDetailBean != null)
            setValue(Constant.queDetailBean);
        return view;
    }

    private void setValue(QueDetailBean queDetailBean) {
        mStop_answer.setText(queDetailBean.getAnswer());
        mStop_que.setText(queDetailBean.getProblem());
    }

    private void iniUI(View v) {
        mStop_que = (TextView) v.findViewById(R.id.stop_que);
        mStop_answer = (TextView) v.findViewById(R.id.stop_answer);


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
