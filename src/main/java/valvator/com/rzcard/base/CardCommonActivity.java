/*
 * Generic container activity that shows one fragment chosen by the caller. The callIntent variants
 * store the fragment class as a serializable extra under ARG_SHOW_TYPE, plus optional extras.
 * initViews reads the class back, creates the fragment with its no-argument constructor, passes
 * all intent extras (including the class entry) as its arguments, and adds it under the tag
 * "commonFrg". onAttachFragment records an attached CardBaseFragment if none is held yet, and
 * onActivityResult forwards results to the held fragment.
 */
package valvator.com.rzcard.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import valvator.com.charge.R;

/**
 * 公用的界面容器
 *
 */
public class CardCommonActivity extends CardBaseActivity {
    /**
     * 传递的对应的Fragment的class
     */
    public static final String ARG_SHOW_TYPE = "ARG_SHOW_TYPE";

    /**
     * 显示的Fragment
     */
    private Fragment mFragment;

    /**
     * 启动方法
     *
     * @param context      context
     * @param fragmentType fragment type
     * @param extras       extras
     */
    public static void callIntent(Context context, Class<? extends CardBaseFragment> fragmentType, Bundle extras) {
        Intent intent = new Intent(context, CardCommonActivity.class);
        intent.putExtra(ARG_SHOW_TYPE, fragmentType);

        if (extras != null) {
            intent.putExtras(extras);
        }

        context.startActivity(intent);
    }
    /**
     * 启动方法
     *
     * @param context      context
     * @param fragmentType fragment type
     */
    public static void callIntent(Context context, Class<? extends CardBaseFragment> fragmentType) {
        callIntent(context, fragmentType, null);
    }
    /**
     * 启动方法
     *
     * @param activity      context
     * @param fragmentType fragment type
     * @param extras       extras
     * @param requestCode  requestCode
     */
    public static void callIntent(Activity activity, Class<? extends CardBaseFragment> fragmentType,
                                  Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, CardCommonActivity.class);
        intent.putExtra(ARG_SHOW_TYPE, fragmentType);

        if (extras != null) {
            intent.putExtras(extras);
        }

        // Uses startActivityForResult so the caller receives requestCode back in its own
        // onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_card_common);
        // The fragment is created only when onAttachFragment has not already recorded one, so no
        // second fragment is added.
        if (mFragment == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Fragment> cls = (Class<? extends Fragment>) getIntent().getSerializableExtra(CardCommonActivity.ARG_SHOW_TYPE);

            Bundle extras = getIntent().getExtras();

            try {
                // Needs a public no-argument constructor; instantiation errors are only printed
                // and nothing is added. A missing extra leaves cls null, and the resulting
                // NullPointerException is not caught here.
                mFragment = cls.newInstance();

                if (extras != null) {
                    mFragment.setArguments(extras);
                }

                addFragment(R.id.common_frg_con, mFragment, "commonFrg");
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Only the first attached CardBaseFragment is recorded; fragments of other types never
        // become mFragment.
        if (mFragment == null && fragment instanceof CardBaseFragment) {
            mFragment = fragment;
        }
    }

    /**
     * 添加Fragment的方法
     *
     * @param id    id id
     * @param frg   frg frg
     * @param frgTg frgTg 对应的tag
     */
    private void addFragment(int id, Fragment frg, String frgTg) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(id, frg, frgTg);
        // commitAllowingStateLoss lets the add go through even after state has been saved, but
        // that change may then be missing from the saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
