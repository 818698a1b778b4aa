/*
 * Shows one car from the map's cluster as a tappable card. The host first hands in the cluster
 * item and the map activity. onActivityCreated then looks up the card's views and fills them from
 * the item's car bean. A tap opens the car detail screen through the map activity, passing the car
 * id, the activity's combo id and a business type taken from its rent type. The price suffix, the
 * gear/fuel label and the battery line are each chosen from string codes in the bean.
 */
package cn.zaldarix.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DivideCarDetailActivity2;
import cn.zaldarix.app.bean.DivideCarBean;

import com.bumptech.glide.Glide;

import feezu.wcz_lib.tools.StrUtil;

/**
 * 显示单辆车详情的卡片
 */
public class SingleCarFragment extends Fragment {

    private RelativeLayout carInfoLayout;
    private ImageView carPic;
    private TextView batteryDistance;
    private TextView carName;
    private TextView companyName;
    private TextView stationName;
    private TextView price;
    private TextView hourDay;
    private TextView licence;
    private TextView carType;
    private TextView distance;
    /**
     * Cluster item whose carBean feeds every text and the image on the card. It must be set before
     * onActivityCreated, because bindData dereferences it with no null check.
     */
    public DividTimeMapActivity2.CarClusterItem carInfo;
    /**
     * Map activity used to open the detail screen and to read comboId and rentType at tap time, so
     * it must be set before the card can be tapped.
     */
    public DividTimeMapActivity2 activity;

    public void setCarInfo(DividTimeMapActivity2.CarClusterItem carInfo) {
        this.carInfo = carInfo;
    }

    public void setActivity(DividTimeMapActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_single_car, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews has to run before bindData, which writes into the view fields it fills. Both
        // can run here because getView() returns the inflated layout once onCreateView has
        // returned.
        bindViews();
        bindData();
    }

    private void bindViews() {
        carInfoLayout = getView().findViewById(R.id.prl_car_info);
        carPic = getView().findViewById(R.id.iv_car_pic);
        batteryDistance = getView().findViewById(R.id.tv_battery_distance);
        carName = getView().findViewById(R.id.tv_car_name);
        companyName = getView().findViewById(R.id.tv_company_name);
        stationName = getView().findViewById(R.id.tv_station_name);
        price = getView().findViewById(R.id.tv_price);
        hourDay = getView().findViewById(R.id.tv_hour_day);
        licence = getView().findViewById(R.id.tv_licence);
        carType = getView().findViewById(R.id.tv_car_type);
        distance = getView().findViewById(R.id.tv_distance);
    }

    private void bindData() {
        DivideCarBean carTypeBean = carInfo.carBean;
        carInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cars without an id ignore the tap.
                if (!StrUtil.isEmpty(carInfo.carBean.carId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("carId", carInfo.carBean.carId);
                    bundle.putString("comboId", activity.comboId);
                    // Only rent types "3" and "2" add a businessType extra, carrying the same
                    // code. Any other rent type sends the bundle without it.
                    if (activity.rentType.equals("3")) {
                        bundle.putString("businessType", "3");
                    } else if (activity.rentType.equals("2")) {
                        bundle.putString("businessType", "2");
                    }
                    activity.openActivity(DivideCarDetailActivity2.class, bundle);
                }
            }
        });
        if (!StrUtil.isEmpty(carTypeBean.carPic) && carTypeBean.carPic != null) {
            // Loading through the application context ties the request to the app rather than to
            // this fragment. car_default shows until the image arrives. With no picture URL, the
            // view keeps whatever the layout gives it.
            Glide.with(getActivity().getApplicationContext())
                    .load(carTypeBean.carPic)
                    .centerCrop()
                    .placeholder(R.drawable.car_default)
                    .into(carPic);
        }

        carName.setText(carTypeBean.carName);
        price.setText("¥" + carTypeBean.price);
        // Code "0" marks an hourly average price and "1" a daily average. Any other code leaves
        // the suffix as the layout has it.
        if (carTypeBean.priceType.equals("0")) {
            hourDay.setText("/时均");
        } else if (carTypeBean.priceType.equals("1")) {
            hourDay.setText("/日均");
        }
        companyName.setText(carTypeBean.companyName);
        stationName.setText(carTypeBean.stationName);
        licence.setText(carTypeBean.license);
        distance.setText(carTypeBean.distance);
        String transmission = carTypeBean.transmission;
        String power = carTypeBean.power;
        // For fuel cars the battery line is hidden. Transmission "1" gives the automatic/fuel
        // label and "0" the manual/fuel label.
        if (power.equals("0")) {//非电车
            batteryDistance.setVisibility(View.GONE);
            if (transmission.equals("1")) {
                carType.setText("自/油");
            } else if (transmission.equals("0")) {
                carType.setText("手/油");
            }
        } else if (power.equals("1")) {//电车
            carType.setText("自/电");
            carType.setVisibility(View.VISIBLE);
            // A range in electricVolume takes priority over a charge in electricPercent. The
            // percent gets a "%" appended only when it lacks one, so "80" and "80%" both show as
            // 电量80%. With neither value, the battery line is hidden.
            if (!"".equals(carTypeBean.electricVolume) && carTypeBean.electricVolume != null) {
                batteryDistance.setText("续航" + carTypeBean.electricVolume);
            } else if (!"".equals(carTypeBean.electricPercent) && carTypeBean.electricPercent != null) {
                if (carTypeBean.electricPercent.contains("%")) {
                    batteryDistance.setText("电量" + carTypeBean.electricPercent);
                } else {
                    batteryDistance.setText("电量" + carTypeBean.electricPercent + "%");
                }
            } else {
                batteryDistance.setVisibility(View.GONE);
            }
        }


    }


}
