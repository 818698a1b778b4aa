/*
 * Plain holder of three text views in public fields; it has no behavior of its own.
 */
package cn.zaldarix.app.adapter;

import android.widget.TextView;

public class InfoHolder {

    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;

}
