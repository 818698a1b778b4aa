/*
 * RecyclerView adapter for a car list that always ends in one footer row, so getItemCount is the
 * car count plus one and the last position has view type 1. The footer shows loading, no more
 * cars, or nothing through the three footer methods, which record the wanted state even before the
 * footer exists. Car rows are bound from the live list behind getCars and get a rise-and-fade
 * entrance animation; once any such animation finishes, later binds skip it. Row taps go to
 * itemClickListener with the row position. A non-empty sourceFilter hides the hourly/daily suffix
 * and moves the price to the right edge.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.DivideCarBean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DivideCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DivideCarBean> cars;
    private Context context;
    private OnItemClickListener itemClickListener;
    private TextView footerInfoView;
    private TextView footerErrView;
    private LinearLayout footerLoadingView;
    // The footer state last asked for (0 loading, 1 empty, 2 hidden), kept for a footer made later.
    private int footerState = 0;
    /**
     * Set by the first finished entrance animation; from then on animateItem returns at once.
     */
    private boolean hasAnimated = false;
    /**
     * Highest position already animated, so scrolling back up does not replay animations.
     */
    private int lastAnimatedPosition = -1;
    private boolean animateEnabled = true;
    private String sourceFilter = "";
    /**
     * Reused across binds to hold the price view's layout params while the right-align rule is
     * added.
     */
    private RelativeLayout.LayoutParams priceLayoutParams = null;


    public DivideCarAdapter(Context context, OnItemClickListener itemClickListener, String sourceFilter) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        cars = new ArrayList<>();
        this.sourceFilter = sourceFilter;
    }

    /**
     * Live list; callers add cars to it and notify the adapter. While it is empty, the footer is
     * the only row.
     */
    public List<DivideCarBean> getCars() {
        return cars;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 is always the last position. The footer views are cached in fields; a list
        // page can come before the footer is made, so a new footer takes the state last asked for.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.divide_item2, parent, false);
            return new DivideCarViewHolder(view);
        }
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            footerInfoView = view.findViewById(R.id.tv_info);
            footerLoadingView = view.findViewById(R.id.loading);
            footerErrView = view.findViewById(R.id.tv_err);
            if (footerState == 1) showFooterEmpty(); else if (footerState == 2) hideFooter(); else showFooterLoading();
            return new FooterViewHolder(view);
        }
        return null;
    }

    public void showFooterLoading() {
        footerState = 0;
        // All three footer views are found together in onCreateViewHolder, so one null check
        // covers them.
        if (footerLoadingView == null)
            return;
        footerLoadingView.setVisibility(View.VISIBLE);
        footerInfoView.setVisibility(View.GONE);
        footerErrView.setVisibility(View.GONE);
    }

    public void showFooterEmpty() {
        footerState = 1;
        if (footerLoadingView == null)
            return;
        footerLoadingView.setVisibility(View.GONE);
        footerInfoView.setVisibility(View.VISIBLE);
        footerInfoView.setText("没有更多车辆信息");
        footerErrView.setVisibility(View.GONE);
    }

    public void hideFooter() {
        footerState = 2;
        if (footerLoadingView == null)
            return;
        footerLoadingView.setVisibility(View.GONE);
        footerInfoView.setVisibility(View.GONE);
        footerErrView.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 cars the count is 6, and position 5 is the footer.
        if (position + 1 == getItemCount())
            return 1;
        return 0;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    class DivideCarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView carPicView;
        TextView carNameView;
        TextView companyNameView;
        TextView stationNameView;
        TextView priceView;
        TextView hourDayView;
        TextView carTypeView;
        TextView instanceView;
        TextView batteryDistanceView;
        TextView licenceView;

        public DivideCarViewHolder(View view) {
            super(view);

            view.setOnClickListener(this);
            carPicView = view.findViewById(R.id.iv_car_pic);
            carNameView = view.findViewById(R.id.tv_car_name);
            companyNameView = view.findViewById(R.id.tv_company_name);
            stationNameView = view.findViewById(R.id.tv_station_name);
            priceView = view.findViewById(R.id.tv_price);
            hourDayView = view.findViewById(R.id.tv_hour_day);
            carTypeView = view.findViewById(R.id.tv_car_type);
            instanceView = view.findViewById(R.id.tv_instance);
            batteryDistanceView = view.findViewById(R.id.tv_battery_distance);
            licenceView = view.findViewById(R.id.tv_licence);
        }

        public void bindData(int position) {
            // Glide loads the car picture center-cropped, showing car_default until it arrives.
            Glide.with(context).load(cars.get(position).carPic).centerCrop().
                    placeholder(R.drawable.car_default).into(carPicView);
            carNameView.setText(cars.get(position).carName);
            companyNameView.setText(cars.get(position).companyName);
            stationNameView.setText(cars.get(position).stationName);
            priceView.setText("¥" + cars.get(position).price);
            // priceType "0" shows an hourly-average suffix and "1" a daily one; other values keep
            // whatever the recycled view had.
            if (cars.get(position).priceType.equals("0")) {
                hourDayView.setText("/时均");
            } else if (cars.get(position).priceType.equals("1")) {
                hourDayView.setText("/日均");
            }
            // When a source filter is set, the suffix is hidden and the price is pinned to the
            // parent's right edge.
            if (!sourceFilter.equals("")) {
                hourDayView.setVisibility(View.GONE);
                priceLayoutParams = (RelativeLayout.LayoutParams) priceView.getLayoutParams();
                priceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                priceView.setLayoutParams(priceLayoutParams);
            }
            String transmission = cars.get(position).transmission;
            String power = cars.get(position).power;
            // power "0" is a fuel car: the battery line is hidden, and transmission "1" or "0"
            // picks automatic or manual. power "1" is electric and always labelled automatic. Any
            // other power value leaves the type and battery views as they were.
            if (power.equals("0")) {
                batteryDistanceView.setVisibility(View.GONE);
                if (transmission.equals("1")) {
                    carTypeView.setText("自/油");
                } else if (transmission.equals("0")) {
                    carTypeView.setText("手/油");
                }
            } else if (power.equals("1")) {
                carTypeView.setText("自/电");
                batteryDistanceView.setVisibility(View.VISIBLE);
                // Range in electricVolume wins over electricPercent. A percentage gets "%" added
                // only when it lacks one, so "80" and "80%" both show 电量80%. With neither value,
                // the battery line is hidden.
                if (!("".equals(cars.get(position).electricVolume)) &&
                        cars.get(position).electricVolume != null) {
                    batteryDistanceView.setText("续航" + cars.get(position).electricVolume);
                } else if (!("".equals(cars.get(position).electricPercent)) &&
                        cars.get(position).electricPercent != null) {
                    if (cars.get(position).electricPercent.contains("%")) {
                        batteryDistanceView.setText("电量" + cars.get(position).electricPercent);
                    } else {
                        batteryDistanceView.setText("电量" + cars.get(position).electricPercent + "%");

                    }
                } else {
                    batteryDistanceView.setVisibility(View.GONE);
                }
            }
            instanceView.setText(cars.get(position).distance);
            // The plate is passed through MyApplication.formatLicense before it is displayed.
            String number = MyApplication.formatLicense(cars.get(position).license);
            licenceView.setText(number);

        }

        @Override
        public void onClick(View v) {
            // Passes the tapped view and the holder's position from getPosition to the listener; a
            // null listener ignores taps.
            if (itemClickListener != null)
                itemClickListener.onItemClick(v, getPosition());
        }
    }

    private void animateItem(View view, int position) {
        if (hasAnimated) {
            return;
        }
        // Each position animates at most once, and only if it lies beyond the last animated one.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // Rows start 140 px lower and fully transparent, then move up and fade in over 300 ms
            // on a decelerating curve.
            view.setTranslationY(140.0F);
            view.setAlpha(0.0F);
            // The start delay is cars.size() × position milliseconds while animateEnabled is true,
            // so with 10 cars row 3 waits 30 ms; otherwise rows start at once.
            view.animate().
                    translationY(0.0F).alpha(1.0F).setStartDelay(animateEnabled ? (long) cars.size() * position : 0L).
                    setInterpolator(new DecelerateInterpolator(2.0F)).setDuration(300L)

                    .setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animator) {
                    hasAnimated = true;
                }
            }).start();


        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer row is not bound here; its contents come from the footer state methods.
        if (holder instanceof DivideCarViewHolder) {
            animateItem(holder.itemView, position);
            DivideCarViewHolder vh = (DivideCarViewHolder) holder;
            vh.bindData(position);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, present even when the list is empty.
        return cars.size() + 1;
    }
}
