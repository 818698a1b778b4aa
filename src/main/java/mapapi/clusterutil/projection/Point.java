/*
 * An immutable pair of double x and y coordinates.
 */
package mapapi.clusterutil.projection;

/**
 * 投影坐标
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
