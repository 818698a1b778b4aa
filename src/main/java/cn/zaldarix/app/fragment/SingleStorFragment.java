/*
 * Shows one car type offered by a store on the map as a tappable card. The host sets the store's
 * car entry and the map activity before the fragment's activity is created. onActivityCreated then
 * binds the views and fills them from the entry. Numeric codes for price period, transmission and
 * power are parsed and used as indexes into name arrays held by StoreInMapBean. A tap opens the
 * reservation detail screen for that car type.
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
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.bean.StoreInMapBean;

import com.bumptech.glide.Glide;

import feezu.wcz_lib.tools.StrUtil;

/**
 * 显示门店中单个车型详情的卡片
 */
public class SingleStorFragment extends Fragment {

    private RelativeLayout carInfoLayout;
    private ImageView carPic;
    private TextView batteryDistance;
    private TextView carName;
    private TextView companyName;
    private TextView storeName;
    private TextView price;
    private TextView hourDay;
    private TextView licence;
    private TextView carType;
    private TextView distance;
    public StoreInMapBean storeBean;
    /**
     * Car type entry shown on this card. It must be set before onActivityCreated, because bindData
     * dereferences it directly.
     */
    public StoreInMapBean.CarInStore carInStore;
    public DividTimeMapActivity2 activity;

    public void setCarInStore(StoreInMapBean.CarInStore carInStore) {
        this.carInStore = carInStore;
    }

    public void setStoreBean(StoreInMapBean storeBean) {
        this.storeBean = storeBean;
    }

    public void setActivity(DividTimeMapActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_single_stor, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        // Views are looked up before bindData so it can write into them.
        bindData();
    }

    private void bindViews() {
        carInfoLayout = getView().findViewById(R.id.prl_car_info);
        carPic = getView().findViewById(R.id.iv_car_pic);
        batteryDistance = getView().findViewById(R.id.tv_battery_distance);
        carName = getView().findViewById(R.id.tv_car_name);
        companyName = getView().findViewById(R.id.tv_company_name);
        storeName = getView().findViewById(R.id.tv_station_name);
        price = getView().findViewById(R.id.tv_price);
        hourDay = getView().findViewById(R.id.tv_hour_day);
        licence = getView().findViewById(R.id.tv_licence);
        carType = getView().findViewById(R.id.tv_car_type);
        distance = getView().findViewById(R.id.tv_distance);

    }

    private void bindData() {
        carInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // Every tap opens the reservation detail screen, with no empty-id check. The car type
            // id travels under the "carId" key and the activity's rentType under "type".
            Bundle bundle = new Bundle();
            bundle.putString("carId", carInStore.carTypeId);
            bundle.putString("type", activity.rentType);
            activity.openActivity(ReserveCarDetailActivity.class, bundle);

            }
        });
        // The picture is only requested when a URL is present. car_default stands in while it
        // loads.
        if (!StrUtil.isEmpty(carInStore.carTypePic)) {
            Glide.with(getActivity().getApplicationContext())
                    .load(carInStore.carTypePic)
                    .centerCrop()
                    .placeholder(R.drawable.car_default)
                    .into(carPic);
        }
        carName.setText(carInStore.carTypeName);
        price.setText("¥" + carInStore.price);
        // The code is parsed to an Integer, and only values 2 through 6 index priceTypeName, which
        // keeps the lookup in bounds. For example, "3" shows "/" followed by priceTypeName[3].
        // Null or out-of-range codes blank the suffix.
        Integer priceType = StrUtil.getInteger(carInStore.priceType);
        if (priceType != null && priceType >= 2 && priceType <= 6) {
            hourDay.setText("/" + StoreInMapBean.priceTypeName[priceType]);
        } else {
            hourDay.setText("");
        }
        companyName.setText(carInStore.companyName);
        Integer transmission = StrUtil.getInteger(carInStore.transmission);//0:手动挡,1:自动挡
        Integer power = StrUtil.getInteger(carInStore.power);//0:非电车,1:电车
        StringBuilder powerBuilder = new StringBuilder();
        // Both codes must be 0 or 1 to index the two name arrays. For example, transmission 1 with
        // power 0 shows transmissionTypeName[1] + "/" + powerTypeName[0]. This label goes into the
        // view bound as licence. If either code is missing or out of range, that view becomes
        // INVISIBLE, so it still keeps its space.
        if (transmission != null && transmission >= 0 && transmission <= 1 && power != null && power >= 0 && power <= 1) {
            powerBuilder.append(StoreInMapBean.transmissionTypeName[transmission]).append("/").append(StoreInMapBean.powerTypeName[power]);
            licence.setVisibility(View.VISIBLE);
            licence.setText(powerBuilder.toString());
        } else {
            licence.setVisibility(View.INVISIBLE);
        }
        storeName.setText(carInStore.storeName);
        // The view bound as carType shows the store's distance text.
        carType.setText(carInStore.distance);


    }


}
