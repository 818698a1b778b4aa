/*
 * Orders PaymentBean objects by entry time with the latest first, comparing the long values
 * DateUtils.getLongTime gives for each getTimeIn.
 */
package valvator.com.stop;

import java.util.Comparator;

import valvator.com.constant.DateUtils;
import valvator.com.stop.stopbean.PaymentBean;

// 按入场时间降序
public class ComparatorOrder implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        PaymentBean bean1 = (PaymentBean) o1;
        PaymentBean bean2 = (PaymentBean) o2;
        Long timeStart = DateUtils.getLongTime(bean1.getTimeIn());
        Long timeEnd = DateUtils.getLongTime(bean2.getTimeIn());
        // The bean with the larger time value returns -1 and so sorts ahead; equal times return 0.
        if (timeStart > timeEnd) {
            return -1;
        } else if(timeStart.compareTo(timeEnd)==0){
            return 0;
        }else {
            return 1;
        }

    }

}
