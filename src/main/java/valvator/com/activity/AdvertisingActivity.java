/*
 * Splash advertising screen that loads an advert image from the server and counts down five
 * seconds on the skip button through a Handler. It leaves for the home screen when the count
 * reaches zero or skip is tapped, or for AdvWebActivity when the image is tapped. callIntent is
 * the single exit, and it sets isFinish so that a pending countdown tick does nothing.
 */
package valvator.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import valvator.com.afinal.ServerHost;
import valvator.com.charge.R;

/**
 * 启动广告页：倒计时结束或点击跳过进入首页，点击广告图片跳转广告网页。
 */
public class AdvertisingActivity extends BaseActivity implements View.OnClickListener {

    private Button mIgnore_btn;
    private ImageView mAdv_img;
    //倒计时
    private int invalidTime = 5;
    Handler timeHandler = new Handler();
    /**
     * Static, so it is shared across instances; onCreate resets it to false and callIntent sets it
     * to true.
     */
    private static boolean isFinish =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFinish = false;
        setContentView(R.layout.activity_advertising);
        mIgnore_btn = (Button) findViewById(R.id.ignore_adv_btn);
        mAdv_img =  (ImageView) findViewById(R.id.adv_img);
        mIgnore_btn.setOnClickListener(this);
        mAdv_img.setOnClickListener(this);
       //倒计时
        timeHandler.postDelayed(mRunnable, 1000);

        imageLoader= ImageLoader.getInstance();
        // The loader must be initialised before displayImage; the options show the home background
        // while loading, for an empty URI and on failure, with no caching.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.n_home_bg_new)
                .showImageForEmptyUri(R.drawable.n_home_bg_new)
                .showImageOnFail(R.drawable.n_home_bg_new) // 设置图片加载或解码过程中发生错误显示的图片．
                .cacheInMemory(false)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(false)//设置下载的图片是否缓存在SD卡中
                .build();
        //获取广告页图片
        getAdvertising();
    }

    private void getAdvertising(){
        // Clearing both caches forces the image to be fetched from the server on every launch.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        String imgUrl ="http://" + ServerHost.HOST + ":8900/resources/images/welcome/welcome_advert.png";
        imageLoader.displayImage(imgUrl, mAdv_img, options);
    }

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeHandler.removeCallbacks(mRunnable);
    }
    //倒计时
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinish)
                return;
            // Starting from 5, the ticks show 4, 3, 2, 1 and 0; the fifth tick, about five seconds
            // after onCreate, reaches 0 and goes home instead of rescheduling.
            invalidTime--;
            mIgnore_btn.setText(invalidTime + " 跳过");
            if (invalidTime > 0)
                timeHandler.postDelayed(this, 1 * 1000);
            else {
                callIntent(false,FunctionHomeActivity.class);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ignore_adv_btn){
            callIntent(false,FunctionHomeActivity.class);
        }else  if (v.getId() == R.id.adv_img){
            callIntent(true,AdvWebActivity.class);
        }
    }

    private void callIntent(boolean isAdv ,Class intentClass){
        Intent mIntent =new Intent(AdvertisingActivity.this,intentClass);
        // Only the advert-page path sets ADV_URL, which AdvWebActivity reads in its onCreate, so
        // it must be assigned before startActivity.
        if (isAdv) {
            String advUrl = "http://" + ServerHost.HOST + ":8900/resources/images/welcome/welcome_advert.jsp";
         AdvWebActivity.ADV_URL= advUrl;
        }
        startActivity(mIntent);
        finish();
        isFinish = true;
    }
}
