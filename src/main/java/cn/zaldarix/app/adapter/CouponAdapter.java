/*
 * RecyclerView adapter for coupon rows. Callers fill the list returned by getCoupons. Each row's
 * bindData picks colours and a stamp icon from the coupon's status, a label from its type, and an
 * expiry line from its time type. applyStatusStyle holds the shared colour and icon logic for the
 * three handled statuses.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CouponListBean;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CouponListBean> coupons;
    private Context context;

    public CouponAdapter(Context context) {
        this.context = context;
        coupons = new ArrayList<>();
    }

    /**
     * Returns the live backing list; after changing it, the caller must notify the adapter for
     * rows to update.
     */
    public List<CouponListBean> getCoupons() {
        return coupons;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_item, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CouponViewHolder) {
            CouponViewHolder vh = (CouponViewHolder) holder;
            vh.bindData(position);
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {

        TextView unitView;
        TextView priceView;
        TextView noticeView;
        TextView couponTypeView;
        TextView dateView;
        ImageView statusIcon;

        public CouponViewHolder(View view) {
            super(view);

            unitView = view.findViewById(R.id.tv_unit);
            priceView = view.findViewById(R.id.tv_price);
            noticeView = view.findViewById(R.id.tv_notice);
            couponTypeView = view.findViewById(R.id.tv_coupon);
            dateView = view.findViewById(R.id.tv_date);
            statusIcon = view.findViewById(R.id.iv_used_or_overdue);
        }

        public void bindData(int position) {
            CouponListBean couponListBean = coupons.get(position);
            // Status "0" gets an orange amount, a dark type label, a grey date and no stamp, while
            // "1" and "2" turn everything grey and show the used or overdue stamp. Any other
            // status sets nothing, so a recycled row keeps the previous coupon's colours and icon.
            switch (couponListBean.status) {
                case "0":
                    applyStatusStyle("#FF8341", "#333333", "#666666", "0", unitView, priceView, noticeView, couponTypeView, dateView, statusIcon);
                    break;
                case "1":
                    applyStatusStyle("#999999", "#999999", "#999999", "1", unitView, priceView, noticeView, couponTypeView, dateView, statusIcon);
                    break;
                case "2":
                    applyStatusStyle("#999999", "#999999", "#999999", "2", unitView, priceView, noticeView, couponTypeView, dateView, statusIcon);
                    break;
            }

            // Type "0" is labelled 现金券 and "1" 通用抵扣券; other values leave the label from the
            // previous binding.
            switch (couponListBean.type) {
                case "0":
                    couponTypeView.setText("现金券");
                    break;
                case "1":
                    couponTypeView.setText("通用抵扣券");
                    break;
            }

            // Only time type "0" writes the date line; for other types dateView keeps its earlier
            // text.
            switch (couponListBean.timeType) {
                case "0":
                    dateView.setText("有效期至" + coupons.get(position).endDate);
                    break;
            }

            priceView.setText(couponListBean.faceAmount);
            // For a restriction amount of "100" this reads 满100使用.
            noticeView.setText("满" + couponListBean.restrictionOrderMoney + "使用");
        }


    }

    /**
     * unitColor colours the unit, price and notice text together. status only chooses the stamp:
     * hidden for "0", icon_used for "1" and icon_overdue for "2".
     */
    private void applyStatusStyle(String unitColor, String couponColor, String dateColor, String status, TextView unitView, TextView priceView, TextView noticeView, TextView couponTypeView, TextView dateView, ImageView statusIcon) {
        unitView.setTextColor(Color.parseColor(unitColor));
        priceView.setTextColor(Color.parseColor(unitColor));
        noticeView.setTextColor(Color.parseColor(unitColor));
        couponTypeView.setTextColor(Color.parseColor(couponColor));
        dateView.setTextColor(Color.parseColor(dateColor));
        switch (status) {
            case "0":
                statusIcon.setVisibility(View.GONE);
                break;
            case "1":
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.icon_used);
                break;
            case "2":
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.icon_overdue);
                break;
        }
    }
}
