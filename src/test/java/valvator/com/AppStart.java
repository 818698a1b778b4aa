package valvator.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The start: Robolectric is this app's host. Starts the stand-in server, launches the launcher
 * (or the activity named by -Dstart.activity, with -Dstart.extras=key=value,...) and follows the
 * activities each screen starts and closes, the way the system would; then applies the steps of
 * -Dstart.steps (separated by ';', see README "Start") to what is on screen. Prints each screen's
 * visible texts and view ids (dialogs and popups included) and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** An activity on the back stack, with the intent that started it and whether its starter waits for a result. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final boolean forResult;

        Screen(ActivityController<? extends Activity> controller, Intent intent, boolean forResult) {
            this.controller = controller;
            this.intent = intent;
            this.forResult = forResult;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    /** The last request for a result that left the app (gallery, camera), answered by photo: or cancel. */
    private Activity requester;
    private Intent request;
    private int shown;
    private int toasts;

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Intent intent = new Intent();
        intent.setClassName("valvator.com.charge", System.getProperty("start.activity", "valvator.com.activity.HomeActivity"));
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        push(intent, false);
        int screens = Integer.getInteger("start.screens", 5);
        for (int n = 1; ; n++) {
            Activity activity = top();
            tap(activity, System.getProperty("start.tap", ""));
            // let the screen's work (server calls, timers) run for a while, as the system would
            for (int i = 0; i < 80 && top() == activity; i++) {
                run(1, n < screens);
            }
            show(activity);
            if (activity == top() || n >= screens) {
                break;
            }
        }
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println(">>> step " + step.trim());
                step(step.trim());
                for (int quiet = 0; quiet < 20; quiet++) {
                    if (run(1, true)) {
                        quiet = 0;
                    }
                }
                show(top());
            }
        }
    }

    private void step(String step) throws Exception {
        int colon = step.indexOf(':');
        String kind = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        int eq = arg.indexOf('=');
        switch (kind) {
            case "tap":
                click(find(arg, null));
                break;
            case "text":
                click(find(null, arg));
                break;
            case "type":
                ((TextView) find(arg.substring(0, eq), null)).setText(arg.substring(eq + 1));
                break;
            case "item":
                item(find(arg.substring(0, eq), null), Integer.parseInt(arg.substring(eq + 1)));
                break;
            case "back":
                back();
                break;
            case "wait":
                run((int) (Double.parseDouble(arg) * 10), true);
                break;
            case "cancel":
                shadowOf(requester).receiveResult(request, Activity.RESULT_CANCELED, null);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The windows of the top activity, topmost first: its open popups and dialogs, then the activity itself. */
    private List<View> windows() {
        return windows(top());
    }

    private static List<View> windows(Activity activity) {
        List<View> found = new ArrayList<>();
        Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
        for (View root : ReflectionHelpers.<List<View>>getField(global, "mViews")) {
            if (root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE && activityOf(root.getContext()) == activity) {
                found.add(0, root);
            }
        }
        if (!found.contains(activity.getWindow().getDecorView())) {
            found.add(activity.getWindow().getDecorView());
        }
        return found;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The first shown view, topmost window first, with the id {@code id} or the visible text {@code text}. */
    private View find(String id, String text) {
        for (View root : windows()) {
            View view = find(root, id == null ? 0 : top().getResources().getIdentifier(id, "id", top().getPackageName()), text);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalStateException("nothing on screen " + (id != null ? "with id " + id : "shows \"" + text + "\""));
    }

    private static View find(View view, int id, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (id != 0 ? view.getId() == id : view instanceof TextView && (((TextView) view).getText().toString().trim().equals(text)
                || ((TextView) view).getText().toString().replaceAll("\\s", "").equals(text.replaceAll("\\s", "")))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap: the view's own click, or that of the nearest clickable view around it, or its list's row click. */
    private static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** Picks row {@code n} (headers not counted) of a list, grid, spinner or recycler. */
    private static void item(View view, int n) {
        if (view instanceof Spinner) {
            ((Spinner) view).setSelection(n);
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            int position = n + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            if (row == null) {
                row = list.getAdapter().getView(position, null, list);
            }
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            RecyclerView recycler = (RecyclerView) view;
            recycler.scrollToPosition(n);
            recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
            recycler.layout(recycler.getLeft(), recycler.getTop(), recycler.getRight(), recycler.getBottom());
            recycler.findViewHolderForAdapterPosition(n).itemView.performClick();
        }
    }

    /** The back key: to the topmost dialog or popup, else to the activity. */
    private void back() {
        View root = windows().get(0);
        if (root == top().getWindow().getDecorView()) {
            top().onBackPressed();
            return;
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow().getDecorView() == root) {
                dialog.onBackPressed();
                return;
            }
        }
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    private void push(Intent intent, boolean forResult) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        stack.add(new Screen(Robolectric.buildActivity(cls, intent).setup(), intent, forResult));
    }

    /**
     * Runs the main looper for {@code tenths} tenths of a second of its clock (the app's threads and the
     * stand-in server answer meanwhile), starting the activities the app starts (if {@code follow}) and
     * closing the finished ones, handing their results back, as the system would. Answers whether the
     * screens changed.
     */
    private boolean run(int tenths, boolean follow) throws Exception {
        boolean changed = false;
        for (int t = 0; t < tenths; t++) {
            grantRequestedPermissions(top());
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            printToasts();
            while (follow && shadowOf(top()).peekNextStartedActivity() != null) {
                Intent next = shadowOf(top()).getNextStartedActivity();
                ShadowActivity.IntentForResult forResult = shadowOf(top()).peekNextStartedActivityForResult();
                boolean waits = forResult != null && forResult.intent == next;
                if (waits) {
                    shadowOf(top()).getNextStartedActivityForResult();
                }
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(top().getPackageName())) {
                    push(next, waits);
                    changed = true;
                } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    System.out.println("  (leaves the app" + (waits ? " for a result" : "") + ": " + next + ")");
                    if (waits) {
                        requester = top();
                        request = next;
                    }
                }
            }
            for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
                Screen screen = stack.get(i);
                if (screen.controller.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    ShadowActivity closed = shadowOf(screen.controller.get());
                    if (screen.forResult && i > 0) {
                        shadowOf(stack.get(i - 1).controller.get()).receiveResult(screen.intent, closed.getResultCode(), closed.getResultIntent());
                    }
                    if (wasTop) {
                        screen.controller.pause().stop();
                    }
                    screen.controller.destroy();
                    if (wasTop) {
                        stack.get(stack.size() - 1).controller.restart().start().resume();
                    }
                    changed = true;
                }
            }
        }
        return changed;
    }

    private void printToasts() {
        List<android.widget.Toast> all = shadowOf(top().getApplication()).getShownToasts();
        for (; toasts < all.size(); toasts++) {
            System.out.println("  (toast: \"" + ReflectionHelpers.getField(Shadow.extract(all.get(toasts)), "text") + "\")");
        }
    }

    /** The user pages through each pager on the screen, then taps the views named (by id) in {@code ids}. */
    private static void tap(Activity activity, String ids) {
        View root = activity.getWindow().getDecorView();
        for (androidx.viewpager.widget.ViewPager pager : pagers(root, new ArrayList<>())) {
            if (pager.getAdapter() != null) {
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            }
        }
        for (String name : ids.split(",")) {
            int id = name.isEmpty() ? 0 : activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                System.out.println("  (tap #" + name + ")");
                view.performClick();
            }
        }
    }

    private static List<androidx.viewpager.widget.ViewPager> pagers(View view, List<androidx.viewpager.widget.ViewPager> found) {
        if (view instanceof androidx.viewpager.widget.ViewPager) {
            found.add((androidx.viewpager.widget.ViewPager) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pagers(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static Object answered;

    /** The user answers the system's permission dialog with "allow". */
    static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** Prints the top activity's windows (the activity, then its dialogs and popups) and saves their picture. */
    private void show(Activity activity) throws Exception {
        shown++;
        System.out.println("=== screen " + shown + ": " + activity.getClass().getName());
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = windows(activity);
        for (int w = windows.size() - 1; w >= 0; w--) {
            View root = windows.get(w);
            if (w < windows.size() - 1) {
                System.out.println("  --- " + (root.getClass().getSimpleName()) + " over it:");
            }
            print(root, "  ");
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, shown + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (picture: " + png + ")");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + id + " \"" + ((TextView) view).getText() + "\"");
        } else if (!id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
