/*
 * Android screen that extends CardBaseActivity, only inflates the activity_nfc_all_load layout and
 * keeps no state of its own.
 */
package valvator.com.rzcard.nfc.load;

import android.os.Bundle;

import valvator.com.charge.R;
import valvator.com.rzcard.base.CardBaseActivity;

public class NfcAllLoadActivity extends CardBaseActivity{

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nfc_all_load);
    }
}
