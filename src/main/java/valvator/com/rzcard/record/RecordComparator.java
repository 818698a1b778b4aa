/*
 * Orders records newest first by parsing trans_time as yyyyMMddHHmmss into milliseconds;
 * RecordActivity applies it before handing rows to the adapter.
 */
package valvator.com.rzcard.record;

import java.util.Comparator;

import valvator.com.constant.DateUtils;
import valvator.com.rzcard.bean.RecordCommonBean;

public class RecordComparator implements Comparator<RecordCommonBean> {
    @Override
    public int compare(RecordCommonBean o1, RecordCommonBean o2) {

        // The results are boxed Longs: > unboxes them, and compareTo tests equality by value
        // rather than by reference.
        Long data1= DateUtils.getLongTime(o1.getTrans_time(),"yyyyMMddHHmmss");
        Long data2= DateUtils.getLongTime(o2.getTrans_time(),"yyyyMMddHHmmss");
        //data1>data2 日期后面的在上面
        if(data1>data2) {
            return -1;
        }else if(data1.compareTo(data2)==0){
            // Equal times return 0, and Collections.sort is stable, so such records keep their
            // server order.
            return 0;
        }else {
            return 1;
        }
    }
}
