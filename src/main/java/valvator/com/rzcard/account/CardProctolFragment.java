/*
 * Inflates the user-agreement layout into mView, sets the header title and returns that view, with
 * no further logic.
 */
package valvator.com.rzcard.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valvator.com.charge.R;
import valvator.com.rzcard.base.CardBaseFragment;

public class CardProctolFragment extends CardBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_card_proctol, container, false);
        initHeadLay("日照通用户协议");
        return mView;
    }
}
