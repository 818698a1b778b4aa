/*
 * Shows one help entry in detail: the question, an optional answer, a date, a station name or tag
 * depending on the entry's type, and up to three images that each open enlarged in a dialog. The
 * entry is read from shared state that HelpFragment fills before switching here:
 * Constant.mHelpList holds the list and Constant.getHelpMsgPosition() gives the index. All content
 * is bound once in onCreateView. The lifecycle overrides only log, except onResume, which records
 * the current tab tag.
 */
package valvator.com.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import valvator.com.activity.MainActivity;
import valvator.com.afinal.ServerHost;
import valvator.com.bean.HelpBean;
import valvator.com.charge.adapter.HelpDetailAdapter;
import valvator.com.constant.Constant;
import valvator.com.constant.StringUtils;

public class HelpDetailFragment extends BaseFragment {
    private static final String TAG = HelpDetailFragment.class.getSimpleName();
    private MainActivity mMainActivity;
    /**
     * Replaced in onCreateView by the list HelpFragment published, so this initial empty list is
     * never read.
     */
    private List<HelpBean> mMsgBean = new ArrayList<HelpBean>();
    private HelpDetailAdapter mMsgAdapter;
    private ListView mListView;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    /**
     * 用于创建显示页面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_detail_layout, container,
                false);

        mMainActivity = (MainActivity) getActivity();
        // The list is shared by reference with HelpFragment and is not copied, so it must still
        // hold the tapped entry when this view is built.
        mMsgBean = Constant.mHelpList;

        //加载图片初始化
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mMainActivity));
        // The t_logo drawable stands in while loading, for an empty URI and on failure; images are
        // cached in memory and on disk, and showDialog reuses these options.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.t_logo)//加载中显示的图片
                .showImageForEmptyUri(R.drawable.t_logo)
                .showImageOnFail(R.drawable.t_logo) //加载失败显示的图片
                .cacheInMemory(true)//是否加载进内存
                .cacheOnDisc(true)//是否加载进disk
                .build();

        // Precondition: the stored position must be a valid index into mHelpList, or get throws;
        // e.g. tapping the third row stores 2 and reads the third bean.
        HelpBean bean = mMsgBean.get(Constant.getHelpMsgPosition());

        TextView request = view.findViewById(R.id.help_request);
        request.setText("问：" + bean.getRequest());
        LinearLayout help_answer_div = view.findViewById(R.id.answer_div);
        TextView answer = view.findViewById(R.id.help_answer);
        // With no answer text the whole answer block is hidden, not just left blank.
        if (StringUtils.isEmpty(bean.getAnswer())) {
            help_answer_div.setVisibility(View.GONE);
        } else {
            help_answer_div.setVisibility(View.VISIBLE);
            answer.setText("答：" + bean.getAnswer());
        }

        LinearLayout stationDiv = view.findViewById(R.id.station_info_div);
        TextView stationName = view.findViewById(R.id.station_name);
        TextView tv_tag_que = view.findViewById(R.id.tv_tag_que);
        TextView tv_tag_sug = view.findViewById(R.id.tv_tag_sug);
        // Type 1 shows tv_tag_sug and hides the station block; any other type shows tv_tag_que and
        // fills the station name.
        if (bean.getType() == 1) {
            tv_tag_que.setVisibility(View.GONE);
            tv_tag_sug.setVisibility(View.VISIBLE);
            stationDiv.setVisibility(View.GONE);
        } else {
            tv_tag_que.setVisibility(View.VISIBLE);
            tv_tag_sug.setVisibility(View.GONE);
            stationName.setText(bean.getStationName());
            stationDiv.setVisibility(View.VISIBLE);
        }


        TextView date = view.findViewById(R.id.request_date);
        date.setText(bean.getDate());

        LinearLayout image_showDiv = view.findViewById(R.id.image_showDiv);
        ImageView image_one = view.findViewById(R.id.image_one);
        ImageView image_two = view.findViewById(R.id.image_two);
        ImageView image_three = view.findViewById(R.id.image_three);
        String imgSrc = bean.getImgSrc();
        // When imgSrc is empty, image_showDiv keeps the visibility set in the layout.
        if (!StringUtils.isEmpty(imgSrc)) {
            image_showDiv.setVisibility(View.VISIBLE);
            image_two.setVisibility(View.GONE);
            image_three.setVisibility(View.GONE);
            // The image list is semicolon-separated and at most three entries are shown; e.g.
            // "a.jpg;b.jpg" yields two paths, so image_three stays hidden. String.split drops
            // trailing empty strings, so "a.jpg;" yields one path.
            final String[] imagePathData = imgSrc.split(";");
            imageLoader.displayImage("http://" + ServerHost.HOST + ":8900/" + imagePathData[0], image_one, options);
            // The final array is captured so the listener rebuilds the same URL when tapped.
            image_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDialog("http://" + ServerHost.HOST + ":8900/" + imagePathData[0]);
                }
            });
            // The second and third views start hidden and are shown only when that many paths
            // exist, so fewer paths never leave empty frames.
            if (imagePathData.length > 1) {
                image_two.setVisibility(View.VISIBLE);
                imageLoader.displayImage("http://" + ServerHost.HOST + ":8900/" + imagePathData[1], image_two, options);
                image_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showDialog("http://" + ServerHost.HOST + ":8900/" + imagePathData[1]);
                    }
                });
            }
            if (imagePathData.length > 2) {
                image_three.setVisibility(View.VISIBLE);
                imageLoader.displayImage("http://" + ServerHost.HOST + ":8900/" + imagePathData[2], image_three, options);
                image_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showDialog("http://" + ServerHost.HOST + ":8900/" + imagePathData[2]);
                    }
                });
            }
        }


        return view;
    }

    /**
     * Opens a cancellable dialog that loads imageUrl into an ImageView, using the same cache and
     * placeholder options as the thumbnails.
     */
    public void showDialog(String imageUrl) {
        final Dialog dialog = new AlertDialog.Builder(mMainActivity).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before setContentView because AlertDialog installs its own layout
        // when first shown, which would replace content set earlier.
        dialog.show();
        View mDialogView = LayoutInflater.from(mMainActivity).inflate(
                R.layout.dialog_show_image, null);
        ImageView show_image = (ImageView) mDialogView
                .findViewById(R.id.show_image);
        imageLoader.displayImage(imageUrl, show_image, options);
        dialog.setContentView(mDialogView);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e(TAG, "onAttach-----");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate------");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "onActivityCreated-------");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart----->");
    }

    @Override
    public void onResume() {

        super.onResume();
        Log.e(TAG, "onresume---->");
        // Records which screen is active in a static field on MainActivity, set on every resume,
        // including when returning to this screen.
        MainActivity.currFragTag = "帮助明细";

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onpause");

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "ondestoryView");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "ondestory");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach------");
    }

}
