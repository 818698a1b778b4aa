/*
 * Draws a bus route as a snake-shaped diagram, five stops per row, with even rows running left to
 * right and odd rows right to left. The setters store the stop names, bus positions and the user's
 * positions, and each calls invalidate. onDraw lays out the grid from screen size and padding,
 * draws the connecting line and then the stop icons, names and start and end markers. It then
 * calls showBus, which uses the same grid formulas to overlay stop highlights, user markers and
 * bus markers. onMeasure sizes the view independently of the drawn content.
 */
package valvator.com.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import valvator.com.bus.busbean.BusPosition;
import valvator.com.charge.R;
import valvator.com.constant.BitmapUtils;
import valvator.com.constant.DensityUtil;

public class BusLineView extends View {
    /**
     * Configured in init but not used by any drawing call shown.
     */
    private Paint mPaintCircle;
    private Paint mPaintLine;

    private int mMeasureWidth;
    private int mMeasureHeight;
    /**
     * 站点位置阶圆半径
     */
    private int radius = 20;
    /**
     * Stop names in route order; null or empty makes onDraw draw nothing, which also keeps showBus
     * from reading allPointNames[0].
     */
    private String[] allPointNames;
    private TextPaint textPaint;
    /**
     * Each entry's getPosition() is treated as a stop index. The stop after it (position + 1) is
     * highlighted, and the bus icon is drawn between that stop and the next using
     * getPositionDetail().
     */
    private List<BusPosition> busList=new ArrayList<>();
    private List<BusPosition> mMyPoint=new ArrayList<>();
    /**
     * Number of rows that onMeasure reserves, plus two extra; a new value takes effect only on the
     * next measure pass.
     */
    public static int LINESNUM=8;

    public void setAllPointNames(String []pointNames){
        allPointNames = pointNames;
        this.invalidate();
    }

    /**
     * The list is stored as passed, not copied, so later changes by the caller show up on the next
     * draw; null is accepted because drawing checks for it.
     */
    public void setBusList(List<BusPosition> list){
        busList = list;
        this.invalidate();
    }
    public void setMyPoint(List<BusPosition> list){
        mMyPoint = list;
        this.invalidate();
    }

    public BusLineView(Context context) {
        this(context, null);
    }

    public BusLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BusLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaintCircle = new Paint();
        mPaintCircle.setColor(0xffbebebe);
        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setStyle(Paint.Style.FILL);

        mPaintLine = new Paint();
        mPaintLine.setColor(0xff90be3a);
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setStrokeWidth(6f);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(5);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(allPointNames == null || allPointNames.length==0)
            return;
        Bitmap startBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_nav_start);
        Bitmap endBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_nav_end);
        Bitmap mapStation = BitmapUtils.resizeImage(BitmapFactory.decodeResource(getResources(),R.drawable.bus_station),
                DensityUtil.dip2px(getContext(),20),DensityUtil.dip2px(getContext(),20));
        // Overwrites the field's initial 20 on every draw, so showBus, which runs after this,
        // always sees the dp-based radius.
        radius= DensityUtil.dip2px(getContext(),10);
        textPaint.setTextSize(DensityUtil.dip2px(getContext(),10));
        int startWidth = startBitmap.getWidth();
        int startHeight = startBitmap.getHeight();
        int stationWidth = mapStation.getWidth();
        int stationHeight = mapStation.getHeight();
        String [] dataArr = allPointNames;
        int paddingLeft = getPaddingLeft();//获取左边内边距
        int paddingRight = getPaddingRight();//获取右边内边距
        int paddingTop = getPaddingTop();//获取上边内边距
        // The grid is sized from the screen's display metrics, not from the view's measured width,
        // so the layout assumes the view spans the screen.
        int viewUsableWidth = getResources().getDisplayMetrics().widthPixels - paddingLeft - paddingRight;//减去左右内边距剩下的宽
        int viewUsableHeight = getResources().getDisplayMetrics().heightPixels - paddingTop;//减去上内边距剩下的高
        int X = 5;//分成X列
        int Y = 8;//分成Y行
        // Column step: with a 1080px screen and no padding, 1080/5 - 22 = 194px. Rows are screen
        // height / 8, e.g. 1920/8 = 240px.
        int spaceX = viewUsableWidth/X - 22;//行间距
        int spaceY = viewUsableHeight/Y;//列间距
        // Only the first name's width is used, so every column is shifted right by half of that
        // one label.
        float textRetract = textPaint.measureText(allPointNames[0])/2;//文字长度的一半，使文字居中
        float textTop = textPaint.getFontMetrics().bottom*3;//文字距离顶部距离
        float firstPointX = paddingLeft + textRetract;//第一排第一个点的X坐标
        float lastPointX;//记录锁上一个圆X坐标
        float firstPointY = paddingTop + textTop;//第一个点的Y坐标
        float lastPointY;
        float drawPointY;
        float drawPointX;
        // Vertical room left above each stop for the start and end icons, which are drawn with
        // their bottom at the stop point.
        int lessHeight = startHeight;

        // Integer division counts the full rows of five: 12 names give 12/5 = 2 rows below the
        // first. The stored height is overwritten by onMeasure and never passed to
        // setMeasuredDimension.
        float height = firstPointY + radius + lessHeight + dataArr.length / 5 * spaceY;
        mMeasureHeight= (int) height;
        mMeasureWidth=getResources().getDisplayMetrics().widthPixels;
        // Starting the previous point at stop 0 makes the first segment zero-length, so the line
        // effectively starts at the first stop.
        lastPointX = firstPointX + radius;
        lastPointY = firstPointY + radius + lessHeight;
        drawPointY = firstPointY + radius + lessHeight;
        // This first pass draws only the line, so the icons drawn in the second pass sit on top of
        // it.
        for (int i = 0; i < dataArr.length; i++) {
            int currR = i / X;//获取当前行，从0开始
            int currC = i % X;//获取当前列，从0开始
            //此处加上radius放置位置太靠右
            if (currR % 2 == 0){
                drawPointX = firstPointX + radius + currC * spaceX;
            }else{
                // Odd rows are mirrored: i = 6 gives row 1, column 1, drawn at grid column 5 - 1 -
                // 1 = 3. The last stop of each row therefore sits directly above the first stop of
                // the next row, and the joining segment is vertical.
                drawPointX = firstPointX + radius + (X - 1 - currC) * spaceX;
            }
            // Y changes only at the first column of a row, so every stop in a row shares one Y.
            if (currC == 0) drawPointY = firstPointY + radius + lessHeight + currR * spaceY;
            canvas.drawLine(lastPointX, lastPointY, drawPointX, drawPointY,mPaintLine);
            lastPointX = drawPointX;
            lastPointY = drawPointY;
        }

        for (int i = 0; i < dataArr.length; i++) {
            int currR = i / X;//获取当前行，从0开始
            int currC = i % X;//获取当前列，从0开始
            //此处加上radius放置位置太靠右
            if (currR % 2 == 0){
                drawPointX = firstPointX + radius + currC * spaceX;
            }else{
                drawPointX = firstPointX + radius + (X - 1 - currC) * spaceX;
            }
            if (currC == 0) drawPointY = firstPointY + radius + lessHeight + currR * spaceY;
            //绘制图片,绘制站点图片处理
            List<BusPosition> mList = busList;
            boolean bl;
            // A stop's normal icon is skipped when some bus entry has position + 1 equal to its
            // index, because showBus draws the highlighted icon there instead. For example, a bus
            // at position 2 replaces the icon of stop 3.
            if(mList ==null || mList.size()==0){
                bl=false;
            }else{
                boolean b=false;
                for(BusPosition l : busList){
                    if(i==l.getPosition()+1){
                        b=true;break;
                    }
                }
                bl = b;
            }
            if(!bl)
                canvas.drawBitmap(mapStation,drawPointX-stationWidth/2,drawPointY-stationHeight/2,null);

            //先画线,再在线上写字,因为不能修改文字字符串所以采取的画线上的方法
            Path path = new Path();
            // The label path starts just above the stop circle. It rises half a unit for each unit
            // to the right, so names are written on a slant. The path length is about 1.12 times
            // the text width, enough for the whole name.
            path.moveTo(drawPointX ,drawPointY - radius);
            // Despite its name, this holds the X coordinate of the path's end point.
            float endY = drawPointX+textPaint.measureText(allPointNames[i]);
            path.lineTo(endY ,drawPointY - textPaint.measureText(allPointNames[i])/2);
            canvas.drawTextOnPath(allPointNames[i], path, 0, 0,textPaint);
            if (i == 0)//画起点图标
                canvas.drawBitmap(startBitmap,drawPointX-startWidth/2,drawPointY-lessHeight,null);
            if (i == allPointNames.length - 1)//画终点图标
                canvas.drawBitmap(endBitmap,drawPointX-startWidth/2,drawPointY-lessHeight,null);
        }
        // Called last so that highlights, user markers and buses are painted over the stops and
        // labels.
        showBus(canvas);

    }
    private void showBus(Canvas canvas){
        int paddingLeft = getPaddingLeft();//获取左边内边距
        int paddingRight = getPaddingRight();//获取右边内边距
        int paddingTop = getPaddingTop();//获取上边内边距
        int viewUsableWidth = getResources().getDisplayMetrics().widthPixels - paddingLeft - paddingRight;//减去左右内边距剩下的宽
        int viewUsableHeight = getResources().getDisplayMetrics().heightPixels - paddingTop;//减去上内边距剩下的高
        int X = 5;//分成X列
        int Y = 8;//分成Y行
        // These values repeat onDraw's grid formulas and must stay identical to them, or the
        // overlays will drift off the stops.
        int spaceX = viewUsableWidth/X - 22;
        int spaceY = viewUsableHeight/Y;
        float textRetract = textPaint.measureText(allPointNames[0])/2;//文字长度的一半，使文字居中
        float textTop = textPaint.getFontMetrics().bottom*3;//文字距离顶部距离
        float firstPointX = paddingLeft + textRetract;
        float firstPointY = paddingTop + textTop;//第一个点的Y坐标
        float drawPointY;
        float drawPointX;
        Bitmap startBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_nav_start);
        Bitmap endBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_nav_end);
        int startWidth = startBitmap.getWidth();
        int startHeight = startBitmap.getHeight();
        int lessHeight = startHeight;
        final Bitmap bus = BitmapFactory.decodeResource(getResources(), R.drawable.icon_nav_bus2);
        final int busWidth=bus.getWidth(),busHeight=bus.getHeight();
        // One sixth of a column step; with spaceX 194 this is 32px per unit of positionDetail.
        final int spaceXs = spaceX/6; //每小格占空间
        final int spaceYs = spaceY/6;
        Bitmap mapStation = BitmapUtils.resizeImage(BitmapFactory.decodeResource(getResources(),R.drawable.near_station),
                DensityUtil.dip2px(getContext(),20),DensityUtil.dip2px(getContext(),20));//获取图标成小点
        final int sWidth=mapStation.getWidth(),sHeight=mapStation.getHeight();
        Bitmap myPoint = BitmapUtils.resizeImage(BitmapFactory.decodeResource(getResources(),R.drawable.my_point),
                DensityUtil.dip2px(getContext(),20),DensityUtil.dip2px(getContext(),20));
        //我的点的宽度和高度
        final int mWidth=myPoint.getWidth(),mHeight=myPoint.getHeight();
        List<BusPosition> listStat = busList;
        if(listStat !=null && listStat.size()!=0) {
            for (BusPosition p : listStat) {
                // Highlights the stop after the reported position. Positions at or beyond the
                // second-to-last index are skipped, so i never goes past the last name.
                int i=p.getPosition()+1;
                if(p.getPosition()>=allPointNames.length-1){
                    continue;
                }
                int currR = i / X;//获取当前行，从0开始
                int currC = i % X;//获取当前列，从0开始
                //此处加上radius放置位置太靠右
                if (currR % 2 == 0) {
                    drawPointX = firstPointX + radius + currC * spaceX;
                } else {
                    drawPointX = firstPointX + radius + (X - 1 - currC) * spaceX;
                }
                drawPointX = drawPointX - sWidth/2.0F;
                drawPointY = firstPointY + radius + lessHeight + currR * spaceY -sHeight/2.0F;
                canvas.drawBitmap(mapStation,drawPointX,drawPointY,null);
            }
        }
        List<BusPosition> list = mMyPoint;
        if(list!=null && list.size()!=0) {
            for(BusPosition p : list){
                // Unlike the highlight loop, the user marker starts from the reported position
                // itself, not position + 1.
                int currR = p.getPosition() / X;//获取当前行，从0开始
                int currC = p.getPosition() % X;//获取当前列，从0开始
                int positionDetail = p.getPositionDetail();//二级位置 即前往下个站点的方向以及距离
                //此处加上radius放置位置太靠右
                if (currR % 2 == 0) {//偶数排是从左到右顺序 总共五列 index0~4
                    // Column 4 is the last stop of a row in travel order: on the right for even
                    // rows and on the left for odd rows. Mid-row markers move along the row by
                    // positionDetail sixths, to the right on even rows and to the left on odd
                    // rows.
                    if(currC!=4){
                        drawPointX = firstPointX + radius + currC * spaceX + positionDetail*spaceXs - mWidth/2;
                    }else{
                        drawPointX = firstPointX + radius + currC * spaceX - mWidth/2;
                    }
                } else {
                    if(currC!=4){
                        drawPointX = firstPointX + radius + (X - 1 - currC) * spaceX - positionDetail*spaceXs - mWidth/2;
                    }else{
                        drawPointX = firstPointX + radius + (X - 1 - currC) * spaceX - mWidth/2;
                    }
                }
                // At a row end the connector runs straight down, so the marker moves down by
                // positionDetail sixths of a row instead. With spaceY 240 and positionDetail 3 it
                // sits 120px down, centred on the line. At positionDetail 0 the marker sits fully
                // above the stop.
                if(currC==4){ //是最右边 回到下一行
                    if(positionDetail ==0){
                        drawPointY = firstPointY + radius + lessHeight + currR * spaceY -mHeight + positionDetail*spaceYs;
                    }else{
                        drawPointY = firstPointY + radius + lessHeight + currR * spaceY -mHeight/2 + positionDetail*spaceYs;
                    }
                }else{
                    drawPointY = firstPointY + radius + lessHeight + currR * spaceY -mHeight;
                }
                canvas.drawBitmap(myPoint,drawPointX,drawPointY,null);
            }
        }
        List<BusPosition> listBus = busList;
        if(listBus!=null && listBus.size()!=0) {
            for(BusPosition p : listBus){
                int currR = p.getPosition() / X;//获取当前行，从0开始
                int currC = p.getPosition() % X;//获取当前列，从0开始
                int positionDetail = p.getPositionDetail();//二级位置 即前往下个站点的方向以及距离
                //此处加上radius放置位置太靠右
                if (currR % 2 == 0) {//偶数排是从左到右顺序 总共五列 index0~4
                    // Same placement rules as the user markers, using the bus bitmap's size, so a
                    // bus with positionDetail 3 in mid-row sits 96px past its stop when spaceX is
                    // 194.
                    if(currC!=4){
                        drawPointX = firstPointX + radius + currC * spaceX + positionDetail*spaceXs - busWidth/2;
                    }else{
                        drawPointX = firstPointX + radius + currC * spaceX - busWidth/2;
                    }
                } else {
                    if(currC!=4){
                        drawPointX = firstPointX + radius + (X - 1 - currC) * spaceX - positionDetail*spaceXs - busWidth/2;
                    }else{
                        drawPointX = firstPointX + radius + (X - 1 - currC) * spaceX - busWidth/2;
                    }
                }
                if(currC==4){ //是最右边 回到下一行
                    if(positionDetail ==0){
                        drawPointY = firstPointY + radius + lessHeight + currR * spaceY -busHeight + positionDetail*spaceYs;
                    }else{
                        drawPointY = firstPointY + radius + lessHeight + currR * spaceY -busHeight/2 + positionDetail*spaceYs;
                    }
                }else{
                    drawPointY = firstPointY + radius + lessHeight + currR * spaceY -busHeight;
                }
                canvas.drawBitmap(bus,drawPointX,drawPointY,null);
            }
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The computed size ignores the incoming measure specs. Width is the screen width, and
        // height is (LINESNUM + 2) eighths of the screen height: 240 * 10 = 2400px on a 1920px
        // screen with LINESNUM 8.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 设置该控件的宽高
        int height2 = getResources().getDisplayMetrics().heightPixels/8;
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = height2*(LINESNUM+2);
        mMeasureHeight=height;
        mMeasureWidth=width;
        setMeasuredDimension(mMeasureWidth, mMeasureHeight);
    }




}
