/*
 * Shows a list of reservable cars in a RecyclerView, followed by one footer row whose loading,
 * no-more or hidden state the caller switches. Callers fill the list returned by getCars and then
 * notify the adapter. The item count is always the car count plus one, so the last position is the
 * footer. Car rows are filled from ReserveCarBean fields, load their picture with Glide, and slide
 * in with a staggered fade when first bound, until any one of those animations has finished. A row
 * tap reaches the OnItemClickListener given to the constructor.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ReserveCarBean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener listener;

    private TextView footerInfo;
    private LinearLayout footerLoading;
    private TextView footerError;
    // The footer state last asked for (0 loading, 1 no more, 2 hidden), kept for a footer made later.
    private int footerState = 0;

    /**
     * The same list object that getCars hands out; changes made through it reach the screen only
     * after the caller notifies the adapter.
     */
    private List<ReserveCarBean> cars;

    /**
     * Set when the first entry animation ends; from then on animateItem does nothing, so only rows
     * bound before that moment animate.
     */
    private boolean hasAnimated = false;
    /**
     * Highest position animated so far; a row scrolled back into view at a lower or equal position
     * is not animated again.
     */
    private int lastAnimatedPosition = -1;
    /**
     * When true, each row's start delay grows with its position; when false, all rows start at
     * once.
     */
    private boolean staggerEnabled = true;

    public CarListAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.cars = new ArrayList<>();
    }

    /**
     * Returns the field itself, not a copy, so whatever the caller adds is what the adapter binds.
     */
    public List<ReserveCarBean> getCars() {
        return cars;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a car row and type 1 the footer, as getItemViewType assigns them.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.reserve_item, parent, false);
            return new CarViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            // The footer views are kept in fields; a list page can come before the footer is made,
            // so a new footer takes the state last asked for (loading until then).
            footerInfo = (TextView) view.findViewById(R.id.tv_info);
            footerLoading = (LinearLayout) view.findViewById(R.id.loading);
            footerError = (TextView) view.findViewById(R.id.tv_err);
            if (footerState == 1) showNoMore(); else if (footerState == 2) hideFooter(); else showLoading();
            return new FooterViewHolder(view);
        }
        return null;
    }

    public void showLoading() {
        footerState = 0;
        // Without a footer view only the state is recorded, and onCreateViewHolder applies it
        // later.
        if (footerLoading == null)
            return;
        footerLoading.setVisibility(View.VISIBLE);
        footerInfo.setVisibility(View.GONE);
        footerError.setVisibility(View.GONE);
    }

    public void showNoMore() {
        footerState = 1;
        if (footerLoading == null)
            return;
        footerLoading.setVisibility(View.GONE);
        footerInfo.setVisibility(View.VISIBLE);
        footerInfo.setText("没有更多车型信息");
        footerError.setVisibility(View.GONE);
    }

    public void hideFooter() {
        footerState = 2;
        if (footerLoading == null)
            return;
        footerLoading.setVisibility(View.GONE);
        footerInfo.setVisibility(View.GONE);
        footerError.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 cars the count is 6: position 5 gets type 1 and positions 0 to 4 get type 0. With
        // no cars, position 0 is the footer.
        if (position + 1 == getItemCount())
            return 1;
        else return 0;
    }


    private void animateItem(View view, int position) {
        if (hasAnimated) {
            return;
        }
        // The start delay is the car count times the position, in milliseconds: with 10 cars,
        // position 3 waits 30 ms. The row starts 140 pixels lower and fully transparent, then
        // eases into place over 300 ms.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(140);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(staggerEnabled ? ((long) cars.size() * position) : 0L)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Flips once the first started animation finishes, which stops
                            // animateItem for every later bind.
                            hasAnimated = true;
                        }
                    })
                    .start();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder needs no binding, because the show and hide methods drive its views
        // directly.
        if (holder instanceof CarViewHolder) {
            View itemView = holder.itemView;
            animateItem(itemView, position);
            ((CarViewHolder) holder).bind(position);
        }
    }


    @Override
    public int getItemCount() {
        return cars.size() + 1;
    }


    class CarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        TextView nameText;
        TextView companyText;
        TextView stationText;
        TextView priceText;
        TextView hourText;
        TextView typeText;
        TextView instanceText;

        public CarViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = (ImageView) itemView.findViewById(R.id.iv_car_pic);
            nameText = (TextView) itemView.findViewById(R.id.tv_car_name);
            companyText = (TextView) itemView.findViewById(R.id.tv_company_name);
            stationText = (TextView) itemView.findViewById(R.id.tv_station_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            hourText = (TextView) itemView.findViewById(R.id.tv_hour_day);
            typeText = (TextView) itemView.findViewById(R.id.tv_car_type);
            instanceText = (TextView) itemView.findViewById(R.id.tv_instance);
        }

        /**
         * pos indexes cars directly, which holds because car rows occupy positions 0 to size minus
         * one and the footer comes after them.
         */
        public void bind(int pos) {
            Glide.with(context)
                    .load(cars.get(pos).carTypePic)
                    .centerCrop()
                    .placeholder(R.drawable.car_default).into(image);

            nameText.setText(cars.get(pos).carTypeName);
            companyText.setText(cars.get(pos).companyName);
            stationText.setText(cars.get(pos).storeName);
            // The price field is appended to the yen sign as it is, with no number formatting.
            priceText.setText("￥" + cars.get(pos).price);

            // Any other priceType shows no unit.
            if (cars.get(pos).priceType.equals("2")) {
                hourText.setText("/日");
            } else if (cars.get(pos).priceType.equals("3")) {
                hourText.setText("/月");
            } else if (cars.get(pos).priceType.equals("4")) {
                hourText.setText("/季");
            } else if (cars.get(pos).priceType.equals("5")) {
                hourText.setText("/半年");
            } else if (cars.get(pos).priceType.equals("6")) {
                hourText.setText("/年");
            } else {
                hourText.setText("");
            }
            // priceType, transmission and power are compared by calling equals on the field, so
            // each must be non-null. Power 0 chooses automatic or manual petrol by transmission,
            // and power 1 shows automatic electric whatever the transmission. Other values leave
            // typeText as it was.
            String transmission = cars.get(pos).transmission;
            String power = cars.get(pos).power;
            if (power.equals("0")) {
                if (transmission.equals("1")) {
                    typeText.setText("自/油");
                } else if (transmission.equals("0")) {
                    typeText.setText("手/油");
                }
            } else if (power.equals("1")) {
                typeText.setText("自/电");
            }
            instanceText.setText(cars.get(pos).distance);
        }


        @Override
        public void onClick(View v) {
            // getPosition gives the holder's position, which equals the car's index in getCars
            // because the footer is last.
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
