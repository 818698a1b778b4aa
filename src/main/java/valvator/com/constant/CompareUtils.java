/*
 * Places buses and the phone on a route that has been filled out into evenly spaced points.
 * getAllPointLoc splits each pair of consecutive route points into six equal steps, giving
 * 6·(n−1)+1 points for n input points. compareNear and compareMyPos find the nearest of those
 * points by squared difference in degrees. getNearCode then turns each index into a segment number
 * (index / 6) and a step within it (index % 6). That division by six matches the layout
 * getAllPointLoc builds.
 */
package valvator.com.constant;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import valvator.com.bus.busbean.BusPosition;
import valvator.com.bus.busbean.LinePointBean;
import valvator.com.bus.busbean.LineRouteBean;
import valvator.com.bus.busbean.RealTimeBean;

/**
 * 代码作用： 车辆位置计算工具类
 *
 */
public class CompareUtils {

    /**
     * 每一辆车逐个遍历所有点，计算距离，从而知道每辆车的所在点
     * @param real_Time     文件实时信息
     * @param allCode       所有点集的位置
     * @return
     */
    public static List<BusPosition> compareNear(List<RealTimeBean> real_Time,
                                                List<BusPosition> allCode) {
        // One nearest-point index per vehicle, in the same order as real_Time.
        int[] code = new int[real_Time.size()]; //定义实时信息集合大小

        //for循环遍历每一辆车
        for (int i = 0; i < real_Time.size(); i++) {
            // code1 holds the smallest squared distance so far and code2 its index; if allCode is
            // empty the index stays 0.
            double code1 = Double.MAX_VALUE;
            int code2 = 0;

            //实时文件中的经纬度信息
            double lat = Double.valueOf(real_Time.get(i).getLat());
            // Coordinates arrive as strings; a null or non-numeric value makes Double.valueOf
            // throw.
            double lng = Double.valueOf(real_Time.get(i).getLng());

            //for循环每一辆车在每个点集中的距离
            for (int j = 0; j < allCode.size(); j++) {
                //获取所有点集中的经纬度坐标点
                double slat = allCode.get(j).getLat();
                double slng = allCode.get(j).getLng();

                //算数差
                double mLat = lat - slat;
                double mLng = lng - slng;

                //计算实时点与所有点集中点的大小（距离）
                double m = (mLat * mLat + mLng * mLng);
                // Squared degree differences are enough to rank points, so no square root or metre
                // conversion is done. Equality is tested after the update, so on a tie the later
                // index wins.
                if (code1 > m) {
                    code1 = m;
                }
                if (code1 == m) {
                    code2 = j;
                }

            }
            code[i] = code2;
        }
        return getNearCode(code);
    }

    /**
     * 计算回传车辆位置和我的手机当前位置之间的大小
     * @param latLng        手机位置纬度
     * @param latLng2       手机位置经度
     * @param info          点集所有位置的集合信息
     * @return
     */
    public static List<BusPosition> compareMyPos(Double latLng, Double latLng2, List<BusPosition> info) {
        // Same nearest-point search as compareNear for a single position; with an empty list code1
        // stays Double.MAX_VALUE and the method returns null.
        int code = 0;
        double code1 = Double.MAX_VALUE;

        //得到我当前的位置
        double lat = latLng;
        double lng = latLng2;

        //遍历点集中的每个点
        for (int i = 0; i < info.size(); i++) {

            //转换坐标系后的点位置
            double slat = LocationUtils.getLatLng(new LatLng(info.get(i).getLat(), info.get(i).getLng())).latitude;
            // Each route point is converted with LocationUtils.getLatLng before comparison, and
            // the conversion runs twice, once for each coordinate.
            double slng = LocationUtils.getLatLng(new LatLng(info.get(i).getLat(), info.get(i).getLng())).longitude;


            double mLat = lat - slat;
            double mLng = lng - slng;
            double m = (mLat * mLat + mLng * mLng);
            if (code1 > m) {
                code1 = m;
            }
            if (code1 == m) {
                code = i;
            }

        }

        //设置当前我的位置

        int[] code2 = new int[1];
        code2[0] = code;

        //最近距离的平方超过0.0004（约0.02度）时返回null
        if (code1 > 0.0004) {
            return null;
        }
        return getNearCode(code2);
    }

    /**
     * 将点的序号换算为所在段及段内位置
     * @param code
     * @return
     */
    public static List<BusPosition> getNearCode(int[] code) {

        List<BusPosition> codes = new ArrayList<>();
        for (int i = 0; i < code.length; i++) {

            //获取每个点属于第几段
            BusPosition builder = new BusPosition();
            // Example: index 14 gives segment 2 (14 / 6) and step 2 (14 % 6); the closing point of
            // an n-point route has index 6(n−1), so it reads as segment n−1, step 0.
            int code2 = code[i] / 6;

            //获取每个点所处位置
            int code3 = code[i] % 6;
            builder.setPosition(code2);
            builder.setPositionDetail(code3);
            codes.add(builder);
        }

        return codes;
    }

    /**
     * 将接口返回值拆分成更小段，每段等距分成6份，以便后续与手机位置和客观车辆位置进行对比
     * @param routeBean     接口返回值封装的类
     * @return
     */
    public static List<BusPosition> getAllPointLoc(LineRouteBean routeBean) {
        List<LinePointBean> pointBeen = routeBean.getPoints();
        // Null or empty points give null rather than an empty list, so callers must check.
        if (pointBeen == null || pointBeen.size() == 0) {
            return null;
        } else {
            List<BusPosition> builderList = new ArrayList<>(); //接口封装的点集合对象

            //获取第一个点基准点
            double lat1 = Double.valueOf(pointBeen.get(0).getLat());
            double lng1 = Double.valueOf(pointBeen.get(0).getLng());

            double sublat = 0;
            double sublng = 0;

            //从第二个点开始遍历
            for (int i = 1; i < pointBeen.size(); i++) {

                //第二个点的坐标
                double lat2 = Double.valueOf(pointBeen.get(i).getLat());
                double lng2 = Double.valueOf(pointBeen.get(i).getLng());

                //都是第2个点减去第1个点的坐标
                if (i > 0) {
                    double lats = lat2 - lat1;
                    double lngs = lng2 - lng1;

                    // Step size for this segment is one sixth of the coordinate difference between
                    // its two ends.
                    sublat = lats / 6;
                    sublng = lngs / 6;
                }

                //在两个点之间来回找点，由于规定每两点之间分成六份
                for (int j = 0; j < 6; j++) {
                    // j runs from 0 to 5, so each segment stores its start point and five inner
                    // points but not its end, which becomes the next segment's start. Example:
                    // from (0,0) to (6,12) it stores (0,0), (1,2) … (5,10).
                    BusPosition builder = new BusPosition();

                    builder.setLat(lat1 + j * sublat);
                    builder.setLng(lng1 + j * sublng);

                    //存储每个点集中所有的值（将两段距离分成六段，两点之间每增加一段存储一次数据）
                    builderList.add(builder);
                }

                //获取第二个点的基准点坐标
                lat1 = lat2;
                lng1 = lng2;

            }

            //在每一组数据的末尾再加一个点
            BusPosition builder = new BusPosition();
            // Adding the last route point closes the list; a route with a single point returns
            // just that point.
            builder.setLat(lat1);
            builder.setLng(lng1);
            builderList.add(builder);
            return builderList;
        }

    }

}
