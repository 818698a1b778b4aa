/*
 * Builds a vertical list of steps for a transfer plan held by the activity. Each step is inflated
 * from a row layout, given an icon by its trip type and its explanation text, and appended to a
 * container in list order.
 */
package valvator.com.bus.busfrg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import valvator.com.bus.BusLineActivity;
import valvator.com.bus.busbean.TransferPlanBean;
import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;

public class BusPlanDetail extends BaseFragment {

    private BusLineActivity mBusLineActivity;
    private List<TransferPlanBean> mPlanList;
    private LinearLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_plandeatil_frg,
                container, false);
        mBusLineActivity = (BusLineActivity) getActivity();

        mPlanList = mBusLineActivity.getPlanList();
        // initUI must run first because addPlanDetail appends to container; a null plan list
        // leaves the container empty.
        initUI(view);
        if (mPlanList != null) {
            showPlan(mPlanList);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the activity which tab is showing.
        mBusLineActivity.currFragTag = "方案详情";
    }

    private void showPlan(List<TransferPlanBean> list) {
        for (int i = 0; i < list.size(); i++) {

            // Rows are inflated without a parent and attached afterwards by addPlanDetail.
            View planLay = LayoutInflater.from(mBusLineActivity).inflate(
                    R.layout.trans_plan_lay, null);
            addPlanDetail(planLay, list.get(i));
        }
    }

    private void addPlanDetail(View view, TransferPlanBean planBean) {
        TextView explainTv = (TextView) view.findViewById(R.id.plan_explain_tv);
        ImageView imgTv = (ImageView) view.findViewById(R.id.plan_tripType_img);
        View v = view.findViewById(R.id.plan_line_view);
        // tripType must parse as an integer, or Integer.valueOf throws NumberFormatException. 0 is
        // start, 1 a step, 2 a transfer and 3 the end; any other value sets no icon here.
        int tripType = Integer.valueOf(planBean.getTripType());
        switch (tripType) {
            case 0:
                imgTv.setImageResource(R.drawable.start_plan);
                break;
            case 1:
                imgTv.setImageResource(R.drawable.step_plan);
                break;
            case 2:
                imgTv.setImageResource(R.drawable.transfer_plan);
                break;
            case 3:
                // The end step hides its connector line, as no step follows it.
                v.setVisibility(View.GONE);
                imgTv.setImageResource(R.drawable.end_plan);
                break;
            default:
                break;
        }
        explainTv.setText(planBean.getExplain());
        container.addView(view);
    }

    private void initUI(View view) {
        container = (LinearLayout) view
                .findViewById(R.id.plan_detail_container);
    }

}
