/*
 * A base Activity that keeps a list of page titles used as a back stack, plus helpers that swap
 * framework Fragments by tag. goTo and goToOrderList push entries, goBack pops two and returns the
 * new target, and init resets the list to one starting entry. A static list of activities is
 * shared by every instance: each one removes itself in onDestroy, and finishAll finishes all
 * entries and ends the process.
 */
package valvator.com.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import valvator.com.charge.BaseFragment;

public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so it is shared across every instance of every subclass.
     */
    public static LinkedList<FragmentActivity> allActivitys;
    private List<String> fragmentShowList = new ArrayList<>();

    static {
        allActivitys = new LinkedList<FragmentActivity>();
    }

    public void init() {
        // Replaces the list rather than clearing it, so earlier history is dropped and the list
        // always starts from this one entry.
        fragmentShowList = new ArrayList<>();
        fragmentShowList.add("新 出 行");
    }

    public void goTo(String flag) {
        fragmentShowList.add(flag);
    }

    public void goToOrderList() {
        fragmentShowList.add("个 人 中 心");
    }

    /**
     * Pops two entries and returns the one below the top. With [A, B, C] it returns B and leaves
     * [A]; fewer than two entries leave the list as is and return "充电主页面", the bottom.
     */
    public String goBack() {
        if (fragmentShowList.size() < 2) {
            return "充电主页面";
        }

        String result = fragmentShowList.get(fragmentShowList.size() - 2);

        // Removes by index twice: the first call drops the top, the second drops the entry just
        // returned, which has become the last one.
        fragmentShowList.remove(fragmentShowList.size() - 1);
        fragmentShowList.remove(fragmentShowList.size() - 1);

        return result;
    }

    /**
     * 清空返回栈
     */
    public void clearChargingBackTag() {
        fragmentShowList.clear();
    }

    /**
     * 按 tag 取已有的 Fragment，没有时新建
     */
    protected Fragment fragmentByTag(String tag) {
        // Only fragments already added to this Activity's FragmentManager are found. Otherwise a
        // new BaseFragment is built from the tag, so callers always get a non-null Fragment.
        Fragment f = getFragmentManager().findFragmentByTag(tag);
        return f == null ? BaseFragment.newInstance(getApplicationContext(), tag) : f;
    }

    /**
     * 分离 fromTag 的页面，在 container 中显示 to；有变动并已提交时返回 true
     */
    protected boolean showFragment(int container, String fromTag, Fragment to, String toTag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // An empty or null fromTag skips detaching altogether.
        if (!TextUtils.isEmpty(fromTag)) {
            Fragment from = fragmentByTag(fromTag);
            if (!from.isDetached()) {
                transaction.detach(from);
            }
        }
        // A detached fragment is re-attached, keeping the instance. One never added is added under
        // toTag, so fragmentByTag can find it later. One already attached needs no operation.
        if (to.isDetached()) {
            transaction.attach(to);
        } else if (!to.isAdded()) {
            transaction.add(container, to, toTag);
        }
        // Nothing is committed when no operation was queued, for example when to is already
        // attached and fromTag is empty.
        if (transaction.isEmpty()) {
            return false;
        }
        // commit() applies the changes later on the main thread, not before this method returns.
        transaction.commit();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes this instance out of the shared list so finishAll will not finish it again.
        allActivitys.remove(this);
    }

    public static void finishAll() {
        for (FragmentActivity tmp : allActivitys) {
            tmp.finish();
        }

        allActivitys.clear();

        // Clears the shared list, then System.exit(0) terminates the whole process.
        System.exit(0);
    }


}
