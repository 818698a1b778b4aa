/*
 * Static view helpers. Two are findViewById wrappers, one returning a plain View and one cast to
 * the caller's type. The rest are Glide loaders for the avatar and the ID and driver licence
 * photos. loadHeadImage picks its source in order: a local image file under the app directory,
 * then the headPic of the user JSON stored under "login_user" in SharedPreferences.
 */
package cn.zaldarix.app.tools;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.views.CircleImageViewPower;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;

import java.io.File;

/**
 * 查找控件以及加载头像、证件照片
 */
public class ImageLoader2 {

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T getView(View parent, int id) {
        // The unchecked cast is not checked here. A wrong target type fails with
        // ClassCastException at the caller's assignment.
        return (T) parent.findViewById(id);
    }

    /**
     * 头像：优先显示本地刚上传的头像文件，否则显示登录用户的头像地址，都没有时保持布局中的默认头像
     */
    public static void loadHeadImage(BaseActivity activity, CircleImageViewPower headView) {
        // The path is external storage plus appDirName plus imageDir. The local file wins whenever
        // it exists.
        File local = new File(Environment.getExternalStorageDirectory(),
                File.separator + MyApplication.appDirName + File.separator + MyApplication.imageDir);
        if (local.exists()) {
            // Disk and memory caching are both skipped. A new file written to the same path is
            // then shown, not a cached earlier image.
            Glide.with(activity).load(local).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).into(headView);
            return;
        }
        String userJson = SPUtils.getString(activity, "login_user", "");
        // An empty stored string, or one that does not parse to a user, leaves user null.
        UserBean user = StrUtil.isEmpty(userJson) ? null : GsonUtils.parse2Bean(userJson, UserBean.class);
        if (user != null && !StrUtil.isEmpty(user.headPic)) {
            Glide.with(activity).load(user.headPic).into(headView);
        }
    }

    public static void loadIdCardImage(BaseActivity activity, String url, ImageView imageView) {
        // centerCrop scales the photo to fill the view and crops the overflow.
        Glide.with(activity).load(url).centerCrop().into(imageView);
    }

    public static void loadDriverCardImage(BaseActivity activity, String url, ImageView imageView) {
        Glide.with(activity).load(url).centerCrop().into(imageView);
    }
}
