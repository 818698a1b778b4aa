package valvator.com;

import static valvator.com.CityServicesJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvator.com.CityServicesAppTest.follow;
import static valvator.com.CityServicesAppTest.hubLoggedInAs;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import valvator.com.activity.FunctionHomeActivity;
import valvator.com.bus.BusLineActivity;
import valvator.com.bus.busbean.BusPosition;
import valvator.com.charge.R;
import valvator.com.constant.LocationUtils;
import valvator.com.ui.BusLineView;

/**
 * The bus jobs against the stand-in bus server, each started from the hub's 公交 entry. Line K2路
 * runs round the clock in the seed, so its live buses are there at any time of day.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BusJobsTest {

    @Before
    public void freshProcess() throws Exception {
        StandInServer.start();
    }

    @After
    public void defaultPosition() {
        // Only the far-position test sets these two properties; clearing them after every test
        // puts later tests back at the default position.
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    private static void tap(View view) {
        // performClick runs the listener at once, but work it posts waits on the paused looper, so
        // the idle runs it before the caller reads any view.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(BusLineActivity bus, int id) {
        // Throws if the id is absent (null) or not a TextView; callers use it only on views the
        // current page holds.
        return ((TextView) bus.findViewById(id)).getText().toString();
    }

    /** The bus part as the hub's 公交 entry opens it. */
    private static BusLineActivity busFromHub() throws InterruptedException {
        // Logs in with the seeded phone number and password before the 公交 entry can be tapped.
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        tap(hub.findViewById(R.id.fun_bus));
        BusLineActivity bus = follow(hub, BusLineActivity.class);
        // Lets the bus activity's posted start-up work run before tests read its first page.
        shadowOf(Looper.getMainLooper()).idle();
        return bus;
    }

    /** The texts of one view of each data row of a list (its header and footer rows left out). */
    private static List<String> rows(BusLineActivity bus, int listId, int textId) {
        ListView list = bus.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // A missing or hidden list gives an empty result rather than failing, so until can poll
        // this before the list appears.
        if (list == null || list.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Walks the adapter from the header count up to the count less the footers; with 1 header,
        // 1 footer and 4 entries it reads positions 1 and 2.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a new row, so the text comes from the
            // adapter's data and not from a row on screen.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static void tapRow(BusLineActivity bus, int listId, int position) {
        ListView list = bus.findViewById(listId);
        // The position is taken as an adapter position and passed unchanged to both the row build
        // and the item click.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(BusLineActivity bus, String text) {
        ((TextView) bus.findViewById(R.id.tab_bar_keyword_et)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the stop diagram holds to draw (it draws its stops, buses and my stop, shows no views). */
    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the diagram's own class, not its superclasses; a
            // missing field becomes an AssertionError that fails the test.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static BusLineView snake(BusLineActivity bus) {
        android.view.ViewGroup container = bus.findViewById(R.id.bus_snack_container);
        // Null while the container is missing or still empty, which lets until wait for the
        // diagram; a first child that is not a BusLineView would throw.
        return container == null || container.getChildCount() == 0 ? null : (BusLineView) container.getChildAt(0);
    }

    private static List<String> stops(BusLineActivity bus) {
        // Wraps the diagram's array of stop names in order, first stop at index 0.
        return Arrays.asList((String[]) field(snake(bus), "allPointNames"));
    }

    @SuppressWarnings("unchecked")
    private static List<BusPosition> buses(BusLineActivity bus) {
        // Returns the list object the diagram holds now, so a later fetch that installs a new list
        // is seen as a different reference.
        return (List<BusPosition>) field(snake(bus), "busList");
    }

    /** Searches a line by a part of its name and opens the row of the given direction. */
    private static void openLine(BusLineActivity bus, String keyword, String direction) throws InterruptedException {
        type(bus, keyword);
        // The search reply is asynchronous; the row with the wanted direction is looked up only
        // once it exists.
        until(() -> rows(bus, R.id.search_lv, R.id.search_line).contains(direction));
        tapRow(bus, R.id.search_lv, rows(bus, R.id.search_lv, R.id.search_line).indexOf(direction));
        // Opening the row adds the stop diagram to its container later, so the helper returns only
        // when it is there.
        until(() -> snake(bus) != null);
    }

    /** A tap on the map view at the screen point of a server (WGS-84) position. */
    private static void tapMap(MapView map, double lat, double lng) {
        // The server position goes through LocationUtils.getLatLng before projection, so the tap
        // lands where the map draws that position.
        Point p = map.getMap().getProjection().toScreenLocation(LocationUtils.getLatLng(new LatLng(lat, lng)));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap with no movement, with no meta
        // keys held.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // Lets the map's tap handling and any info window it posts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a transfer point: its search, a typed keyword, the matching station row. */
    private static void pickPoint(BusLineActivity bus, int pointView, String keyword, String station) throws InterruptedException {
        // Tapping the start or end point opens the point search page, checked by its title.
        tap(bus.findViewById(pointView));
        assertEquals("设置地点", text(bus, R.id.bus_middle_title));
        type(bus, keyword);
        until(() -> rows(bus, R.id.transf_point_search_lv, R.id.station_item_tv).contains(station));
        tapRow(bus, R.id.transf_point_search_lv, rows(bus, R.id.transf_point_search_lv, R.id.station_item_tv).indexOf(station));
        // The transfer page is back once its start point view can be found again.
        until(() -> bus.findViewById(R.id.start_point_tv) != null);
    }

    @Test
    public void aLineFoundByPartOfItsNameOpensItsStopDiagramAndIsKeptInTheHistory() throws Exception {
        // A fresh history: nothing is kept before the first search.
        BusLineActivity bus = busFromHub();
        assertEquals("线路查询", text(bus, R.id.bus_middle_title));
        assertEquals("暂无历史记录", text(bus, R.id.contentTextView));

        type(bus, "k2");
        // "k2" matches in either case and gives one row per direction of K2路.
        until(() -> rows(bus, R.id.search_lv, R.id.search_bus).size() == 2);
        assertEquals(Arrays.asList("K2路", "K2路"), rows(bus, R.id.search_lv, R.id.search_bus));
        assertEquals(Arrays.asList("北园站→南郊站", "南郊站→北园站"), rows(bus, R.id.search_lv, R.id.search_line));

        tapRow(bus, R.id.search_lv, 0);
        until(() -> snake(bus) != null);
        assertEquals("K2路", text(bus, R.id.bus_middle_title));

        // Going back from the diagram shows the line search with its history, which holds only the
        // direction that was opened.
        tap(bus.findViewById(R.id.bus_go_back));
        assertEquals("历史记录", text(bus, R.id.contentTextView));
        assertEquals(Arrays.asList("北园站→南郊站"), rows(bus, R.id.search_lv, R.id.search_line));
    }

    @Test
    public void aStationFoundByNameListsItsRoutesAndOneOpensItsStopDiagram() throws Exception {
        BusLineActivity bus = busFromHub();
        tap(bus.findViewById(R.id.bus_tab_station));
        assertEquals("站点查询", text(bus, R.id.bus_middle_title));

        // A partial name is enough; the single match is checked as a whole list.
        type(bus, "文化");
        until(() -> rows(bus, R.id.search_lv, R.id.station_item_tv).equals(Arrays.asList("文化路口")));
        tapRow(bus, R.id.search_lv, 0);
        assertEquals("查询结果", text(bus, R.id.bus_middle_title));
        // Four routes come back, each of 1路 and K2路 in both directions.
        until(() -> rows(bus, R.id.station_result_lv, R.id.search_bus).size() == 4);
        assertEquals(Arrays.asList("1路", "1路", "K2路", "K2路"), rows(bus, R.id.station_result_lv, R.id.search_bus));

        // Row 3 is the second K2路 row, whose first stop is 南郊站, so the reverse of the line
        // search's first row.
        tapRow(bus, R.id.station_result_lv, 3);
        until(() -> snake(bus) != null);
        assertEquals("南郊站", stops(bus).get(0));

        // the station is kept in the station search's history
        tap(bus.findViewById(R.id.bus_go_back));
        // The first back leaves the diagram, the second the result page, which returns to the
        // station search.
        tap(bus.findViewById(R.id.bus_go_back));
        assertEquals(Arrays.asList("文化路口"), rows(bus, R.id.search_lv, R.id.station_item_tv));
    }

    @Test
    public void theStopDiagramShowsTimesLiveBusesAndMyStopAndSwitchesToTheReverseDirection() throws Exception {
        BusLineActivity bus = busFromHub();
        openLine(bus, "K2", "北园站→南郊站");
        // Times come from the line data: first bus at midnight, last at 23:59, every 8 minutes.
        assertEquals("首班:00:00", text(bus, R.id.first_time_tv));
        assertEquals("末班:23:59", text(bus, R.id.last_time_tv));
        assertEquals("8分钟/班", text(bus, R.id.each_time_tv));
        assertEquals(Arrays.asList("北园站", "明湖路口", "大明湖站", "文化路口", "千佛山站", "南郊站"), stops(bus));
        until(() -> !buses(bus).isEmpty());
        // my position (the location setting, by 泉城广场) is nearest to 文化路口, the 4th stop
        until(() -> !((List<?>) field(snake(bus), "mMyPoint")).isEmpty());
        @SuppressWarnings("unchecked")
        List<BusPosition> me = (List<BusPosition>) field(snake(bus), "mMyPoint");
        // Position 3 is the zero-based index of 文化路口 in the stops list above.
        assertEquals(3, me.get(0).getPosition());
        assertEquals(0, me.get(0).getPositionDetail());

        // the buses are fetched again every 10 s
        List<BusPosition> before = buses(bus);
        // The real sleep gives background work time; idleFor then moves the paused looper's clock
        // 11 s, past one refresh period, and until waits for a new list object.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        until(() -> buses(bus) != before);

        tap(bus.findViewById(R.id.bus_middle_title));
        // The title tap opens a popup window, found as the latest one the application shadow
        // recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("K2路 开往北园站", ((TextView) popup.getContentView().findViewById(R.id.popup_explain)).getText().toString());
        // Tapping the popup switches the diagram to the other direction, which starts at 南郊站 and
        // has route id 202.
        tap(popup.getContentView().findViewById(R.id.popup_container));
        until(() -> stops(bus).get(0).equals("南郊站"));
        assertEquals("202", bus.getRouteId());
    }

    @Test
    public void theRouteMapShowsTheStopsAndTheLiveBuses() throws Exception {
        BusLineActivity bus = busFromHub();
        openLine(bus, "K2", "北园站→南郊站");
        // The map needs the line's route data, so the test waits for it before opening the map
        // view.
        until(() -> bus.getLineRoute() != null);
        tap(bus.findViewById(R.id.bus_head_map));
        MapView map = bus.findViewById(R.id.bus_line_mapview);
        assertTrue(map != null);

        // a stop's window; a live bus standing at a stop takes the tap there, so the next stop is tapped
        String stop = null;
        // Three stops lie north to south along longitude 117.0137; the loop stops at the first
        // whose window shows a stop name and not a bus plate.
        for (String[] at : new String[][] {{"北园站", "36.6596"}, {"明湖路口", "36.6546"}, {"大明湖站", "36.6496"}}) {
            tapMap(map, Double.parseDouble(at[1]), 117.0137);
            if (!text(bus, R.id.sta_tv).startsWith("车牌:")) {
                stop = at[0];
                assertEquals(stop, text(bus, R.id.sta_tv));
                break;
            }
        }
        // Fails if a bus took the tap at each of the three stops.
        assertTrue(stop != null);

        // a bus is somewhere on the line: tap along it until one answers
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String found = null;
        // Steps south by 0.0005 degrees from 36.6596 to 36.6346, about fifty taps, and ends early
        // once a bus answers.
        for (double lat = 36.6596; lat >= 36.6346 && found == null; lat -= 0.0005) {
            tapMap(map, lat, 117.0137);
            // The window may be absent where a tap hits nothing, so it is checked for null before
            // its text is read.
            View window = bus.findViewById(R.id.sta_tv);
            if (window != null && text(bus, R.id.sta_tv).startsWith("车牌:")) {
                found = text(bus, R.id.sta_tv);
            }
        }
        // The message shows what was found, or null, when the plate or speed does not match.
        assertTrue(String.valueOf(found), found != null && found.startsWith("车牌:鲁A201") && found.endsWith("时速:18"));
    }

    @Test
    public void nearbyStationsAreFoundFromMyPositionAndTheirListLeadsToAStationsRoutes() throws Exception {
        BusLineActivity bus = busFromHub();
        tap(bus.findViewById(R.id.bus_tab_nearby));
        // The nearby page shows its list link only after the nearby search has answered.
        until(() -> bus.findViewById(R.id.nearby_list_tv).getVisibility() == View.VISIBLE);

        MapView map = bus.findViewById(R.id.bus_nearby_map);
        // This point is a station's map position; its tap shows that station's name in the window.
        tapMap(map, 36.6446, 117.0087);
        assertEquals("站名：泉城广场站", text(bus, R.id.near_sta_tv));

        tap(bus.findViewById(R.id.nearby_list_tv));
        assertEquals("周边公交站", text(bus, R.id.bus_middle_title));
        assertEquals(Arrays.asList("泉城广场站", "杆石桥站"), rows(bus, R.id.near_stalist_lv, R.id.near_sta_name).subList(0, 2));
        List<String> distances = rows(bus, R.id.near_stalist_lv, R.id.near_distance);
        // Distances like "120米" are compared as integers with the unit removed, and must not
        // decrease down the list.
        for (int i = 1; i < distances.size(); i++) {
            assertTrue(distances.toString(), Integer.parseInt(distances.get(i - 1).replace("米", ""))
                    <= Integer.parseInt(distances.get(i).replace("米", "")));
        }
        // The last, farthest station still lies within 1000 metres.
        assertTrue(distances.toString(), Integer.parseInt(distances.get(distances.size() - 1).replace("米", "")) <= 1000);
        assertEquals("经过的路线:1路", rows(bus, R.id.near_stalist_lv, R.id.near_route).get(0));

        // The nearest station's row opens its route list, two directions of one line.
        tapRow(bus, R.id.near_stalist_lv, 0);
        until(() -> rows(bus, R.id.station_result_lv, R.id.search_bus).size() == 2);
        assertEquals(Arrays.asList("西郊站→东岭站", "东岭站→西郊站"), rows(bus, R.id.station_result_lv, R.id.search_line));
    }

    @Test
    public void aTransferQueryGivesPlansUnderEachPolicyTheirStepsAndIsKeptInTheHistory() throws Exception {
        BusLineActivity bus = busFromHub();
        tap(bus.findViewById(R.id.bus_tab_transfer));
        pickPoint(bus, R.id.start_point_tv, "西郊", "西郊站");
        pickPoint(bus, R.id.end_point_tv, "南郊", "南郊站");
        assertEquals("西郊站", text(bus, R.id.start_point_tv));
        assertEquals("南郊站", text(bus, R.id.end_point_tv));

        tap(bus.findViewById(R.id.bus_head_search));
        assertEquals("换乘方案", text(bus, R.id.bus_middle_title));
        // Plans come back asynchronously; the first listing is under the fewest-stops policy.
        until(() -> !rows(bus, R.id.transfer_plan_lv, R.id.route_name_tv).isEmpty());
        // fewest stops: one change on the way is shorter than the one bus
        assertEquals(Arrays.asList("3路-->12路", "3路-->K2路", "1路-->12路", "3路-->12路-->K2路", "1路-->12路-->3路"),
                rows(bus, R.id.transfer_plan_lv, R.id.route_name_tv));
        // shortest distance: the shortest plan first
        tap(bus.findViewById(R.id.plan_distance_less));
        List<String> shortest = Arrays.asList("3路", "3路-->12路-->K2路", "3路-->12路", "3路-->K2路", "1路-->3路");
        until(() -> shortest.equals(rows(bus, R.id.transfer_plan_lv, R.id.route_name_tv)));
        // Distances run parallel to the plan names above, shortest first; ties keep the order the
        // server gives.
        assertEquals(Arrays.asList("2.3公里", "2.5公里", "2.5公里", "2.5公里", "2.6公里"), rows(bus, R.id.transfer_plan_lv, R.id.route_distance_tv));
        // fewest transfers: the one bus first
        tap(bus.findViewById(R.id.plan_transf_less));
        List<String> fewestTransfers = Arrays.asList("3路", "3路-->12路", "3路-->K2路", "1路-->12路", "1路-->3路");
        until(() -> fewestTransfers.equals(rows(bus, R.id.transfer_plan_lv, R.id.route_name_tv)));
        assertEquals(fewestTransfers, rows(bus, R.id.transfer_plan_lv, R.id.route_name_tv));
        assertEquals("2.3公里", rows(bus, R.id.transfer_plan_lv, R.id.route_distance_tv).get(0));
        // Under fewest transfers the first plan is the single 3路 ride, whose detail has four
        // steps: start, ride, walk, end.
        tapRow(bus, R.id.transfer_plan_lv, 0);
        assertEquals("方案详情", text(bus, R.id.bus_middle_title));
        android.view.ViewGroup steps = bus.findViewById(R.id.plan_detail_container);
        List<String> explains = new ArrayList<>();
        // Each step is a child of the container holding its own explanation text.
        for (int i = 0; i < steps.getChildCount(); i++) {
            explains.add(((TextView) steps.getChildAt(i).findViewById(R.id.plan_explain_tv)).getText().toString());
        }
        assertEquals(Arrays.asList("西郊站", "在西郊站乘坐3路（开往南郊花园方向），经过4站，到达南郊花园",
                "步行约285米到达南郊站", "南郊站"), explains);

        // back on the transfer query, the query is in the history and runs again from it
        tap(bus.findViewById(R.id.bus_go_back));
        // The first back leaves the plan detail, the second the plan list.
        tap(bus.findViewById(R.id.bus_go_back));
        assertEquals("换乘查询", text(bus, R.id.bus_middle_title));
        assertEquals(Arrays.asList("西郊站-->南郊站"), rows(bus, R.id.transfer_search_lv, R.id.transf_item_tv));
        // Tapping the history row runs the same query again and shows its plans.
        tapRow(bus, R.id.transfer_search_lv, 0);
        assertEquals("换乘方案", text(bus, R.id.bus_middle_title));
        until(() -> !rows(bus, R.id.transfer_plan_lv, R.id.route_name_tv).isEmpty());
    }

    @Test
    public void anEmptyKeywordShowsTheHistoryAndASearchWithoutMatchShowsTheServersReason() throws Exception {
        BusLineActivity bus = busFromHub();
        // No line contains "99", so the server's reason shows as a toast and no rows are listed.
        type(bus, "99");
        until(() -> "没有找到包含“99”的线路".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows(bus, R.id.search_lv, R.id.search_bus).isEmpty());
        // An empty keyword brings back the history, still empty since nothing was opened.
        type(bus, "");
        assertEquals("暂无历史记录", text(bus, R.id.contentTextView));

        tap(bus.findViewById(R.id.bus_tab_station));
        type(bus, "机场");
        // The station search gives its own reason for a keyword with no match.
        until(() -> "没有找到包含“机场”的站点".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows(bus, R.id.search_lv, R.id.station_item_tv).isEmpty());
    }

    @Test
    public void aTransferNeedsBothPointsTwoDifferentOnesAndTheSwapExchangesThem() throws Exception {
        BusLineActivity bus = busFromHub();
        tap(bus.findViewById(R.id.bus_tab_transfer));
        pickPoint(bus, R.id.start_point_tv, "西郊", "西郊站");
        // With only a start point the search is refused locally, and the page stays on the
        // transfer query.
        tap(bus.findViewById(R.id.bus_head_search));
        assertEquals("请设置起点和终点", ShadowToast.getTextOfLatestToast());
        assertEquals("换乘查询", text(bus, R.id.bus_middle_title));

        pickPoint(bus, R.id.end_point_tv, "西郊", "西郊站");
        tap(bus.findViewById(R.id.bus_head_search));
        // The same point at both ends is reported asynchronously, so until waits for the toast; no
        // plan rows are listed.
        until(() -> "起点和终点相同".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows(bus, R.id.transfer_plan_lv, R.id.route_name_tv).isEmpty());

        // Back returns to the transfer query, where the end point can be picked again.
        tap(bus.findViewById(R.id.bus_go_back));
        pickPoint(bus, R.id.end_point_tv, "东岭", "东岭站");
        // The swap exchanges the two points before the search.
        tap(bus.findViewById(R.id.point_change_re));
        assertEquals("东岭站", text(bus, R.id.start_point_tv));
        assertEquals("西郊站", text(bus, R.id.end_point_tv));
        tap(bus.findViewById(R.id.bus_head_search));
        until(() -> !rows(bus, R.id.transfer_plan_lv, R.id.route_name_tv).isEmpty());
        // The plan page's start point and first plan follow the swapped order.
        assertEquals("东岭站", text(bus, R.id.plan_start_point));
        assertEquals("12路-->3路", rows(bus, R.id.transfer_plan_lv, R.id.route_name_tv).get(0));
    }

    @Test
    public void myPositionIsTakenAsTheTransfersStartPoint() throws Exception {
        BusLineActivity bus = busFromHub();
        tap(bus.findViewById(R.id.bus_tab_transfer));
        tap(bus.findViewById(R.id.start_point_tv));
        assertEquals("设置地点", text(bus, R.id.bus_middle_title));
        // Choosing my position needs no keyword and returns to the transfer page at once.
        tap(bus.findViewById(R.id.transf_myPoint_line));
        until(() -> bus.findViewById(R.id.start_point_tv) != null);
        assertEquals("我的位置", text(bus, R.id.start_point_tv));
    }

    @Test
    public void aKeywordClearedBeforeItsResultsArriveLeavesTheHistoryShown() throws Exception {
        BusLineActivity bus = busFromHub();
        // The keyword is gone before its reply arrives, so the reply must not replace the empty
        // history.
        clearWhileSearching(bus, "k2");
        assertTrue(rows(bus, R.id.search_lv, R.id.search_bus).isEmpty());
        assertEquals("暂无历史记录", text(bus, R.id.contentTextView));

        tap(bus.findViewById(R.id.bus_tab_station));
        clearWhileSearching(bus, "文化");
        assertTrue(rows(bus, R.id.search_lv, R.id.station_item_tv).isEmpty());

        tap(bus.findViewById(R.id.bus_tab_transfer));
        // Opens the point search, where the same clearing is checked against its own list and
        // history text.
        tap(bus.findViewById(R.id.start_point_tv));
        clearWhileSearching(bus, "西郊");
        assertTrue(rows(bus, R.id.transf_point_search_lv, R.id.station_item_tv).isEmpty());
        assertEquals("暂无历史记录", text(bus, R.id.transf_point_content));
    }

    /** Types a keyword and clears it at once, then lets its search's reply arrive. */
    private static void clearWhileSearching(BusLineActivity bus, String keyword) throws InterruptedException {
        TextView field = bus.findViewById(R.id.tab_bar_keyword_et);
        // Both texts are set without idling between them, so the search for the keyword has
        // started before the field is emptied.
        field.setText(keyword);
        field.setText("");
        // The real sleep gives the reply time to come back; the idle delivers it to the main
        // thread before the caller checks the page.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void farFromEveryStationTheNearbyPageShowsTheServersReason() throws Exception {
        // A position away from every seeded station; the cleanup after the test restores the
        // default.
        System.setProperty("location.latitude", "36.7000");
        System.setProperty("location.longitude", "117.1000");
        BusLineActivity bus = busFromHub();
        tap(bus.findViewById(R.id.bus_tab_nearby));
        // The server's reason replaces the list, and the list link stays hidden.
        until(() -> "附近1000米内没有公交站点".equals(text(bus, R.id.nearby_tv)));
        assertFalse(bus.findViewById(R.id.nearby_list_tv).getVisibility() == View.VISIBLE);
    }
}
