package valvator.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import cn.zaldarix.app.views.PickerView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import nfc.ShadowSimIsoDep;
import standin.SmsBackend;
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
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowSimIsoDep.class)
public class AppStart {

    /** An activity on the back stack, with the intent that started it and whether its starter waits for a result. */
    private record Screen(ActivityController<? extends Activity> controller, Intent intent, boolean forResult) {
    }

    /**
     * The back stack, bottom first. The last entry is the shown activity returned by top(); an
     * empty stack means the app has closed.
     */
    private final List<Screen> stack = new ArrayList<>();
    /** The last request for a result that left the app (gallery, camera), answered by photo: or cancel. */
    private Activity requester;
    private Intent request;
    /**
     * Numbers the printed screens and names their PNG files.
     */
    private int shown;
    /**
     * The number of toasts already printed. The shown list only grows, so only the new ones are
     * printed.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        StandInServer.start();
        // NFC is switched on before the first activity is created, because screens check for it at
        // creation.
        ShadowSimIsoDep.nfcOn(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(Media.class, "media");
        // Mounted storage lets getExternalFilesDir return a folder for gallery copies.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent();
        intent.setClassName("valvator.com.charge", System.getProperty("start.activity", "valvator.com.activity.HomeActivity"));
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            // A pair with no '=' or an empty key is skipped, and the value keeps any later '='.
            // For example, "id=7,mode=a=b" gives id "7" and mode "a=b". Values cannot contain ','
            // because of the split.
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        follow(intent);
    }

    /** Thrown when the app has finished its last activity. */
    private static final class Gone extends RuntimeException {
    }

    /** Starts {@code intent}'s activity, follows the screens it opens, then applies the steps. */
    private void follow(Intent intent) throws Exception {
        // An empty property gives no steps, so only the first start runs.
        List<String> steps = steps(System.getProperty("start.steps", ""));
        // s == -1 is the first start, before the steps
        for (int s = -1; s < steps.size(); s++) {
            try {
                if (s < 0) {
                    open(intent);
                    continue;
                }
                String step = steps.get(s);
                System.out.println(">>> step " + step);
                if (step.equals("restart")) {
                    restart(intent);
                    continue;
                }
                step(step);
                // The loop ends only after 20 tenths (two seconds of looper clock) pass with no
                // screen change; every change starts the count again.
                for (int quiet = 0; quiet < 20; quiet++) {
                    if (run(1, true)) {
                        quiet = 0;
                    }
                }
                show(top());
            } catch (Gone gone) {
                // the app's last screen closed: only reopening it goes on
                System.out.println("=== the app has no screen left");
                // This jumps to the next "restart". s += next leaves s just before it, and the
                // loop's s++ lands on it.
                int next = steps.subList(s + 1, steps.size()).indexOf("restart");
                // If no restart is left, the run ends normally.
                if (next < 0) {
                    return;
                }
                s += next;
            }
        }
    }

    /** The steps of {@code all}, split at each ';' that is not inside a js: call's parentheses. */
    private static List<String> steps(String all) {
        List<String> steps = new ArrayList<>();
        StringBuilder step = new StringBuilder();
        int depth = 0;
        // The appended ';' flushes the last step.
        for (char c : (all + ";").toCharArray()) {
            // Parentheses are counted only inside a js: step. For example, "js:f(a;b);back" gives
            // "js:f(a;b)" and "back".
            boolean js = step.toString().trim().startsWith("js:");
            depth += js && c == '(' ? 1 : js && c == ')' ? -1 : 0;
            if (c == ';' && depth <= 0) {
                if (!step.toString().trim().isEmpty()) {
                    steps.add(step.toString().trim());
                }
                step.setLength(0);
                depth = 0;
            } else {
                step.append(c);
            }
        }
        return steps;
    }

    /**
     * The user reopens the app: its screens are closed (the app's data, preferences and files, stay,
     * and so does its process) and the start's first activity is started again and followed.
     */
    private void restart(Intent intent) throws Exception {
        if (!stack.isEmpty()) {
            // Only the shown activity is paused and stopped; the ones below were stopped when push
            // covered them.
            stack.get(stack.size() - 1).controller().windowFocusChanged(false).pause().stop();
        }
        // Activities are destroyed from the top down.
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.remove(i).controller().destroy();
        }
        // Surface holders of destroyed screens are forgotten.
        surfaces.clear();
        open(new Intent(intent));
    }

    /** Starts {@code intent}'s activity and follows the screens it opens (-Dstart.tap, -Dstart.screens). */
    private void open(Intent intent) throws Exception {
        push(intent, false);
        // By default, at most 5 screens are followed by a start.
        int screens = Integer.getInteger("start.screens", 5);
        for (int n = 1; ; n++) {
            Activity activity = top();
            tap(activity, System.getProperty("start.tap", ""));
            // let the screen's work (server calls, timers) run for a while, as the system would
            for (int i = 0; i < 80 && top() == activity; i++) {
                // At the last allowed screen, new starts are no longer followed.
                run(1, n < screens);
            }
            show(activity);
            // Following stops when the screen stayed or the limit is reached; otherwise the new
            // top screen is handled the same way.
            if (activity == top() || n >= screens) {
                break;
            }
        }
    }

    private void step(String step) throws Exception {
        // A step has the form "kind:arg", and arg is split at its first '='. For example,
        // "type:name=abc" puts abc into the view with id name.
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
                // Seconds become tenths: "wait:1.5" runs 15 tenths. The cast truncates, so
                // "wait:0.05" runs none.
                run((int) (Double.parseDouble(arg) * 10), true);
                break;
            case "photo":
                // This answers the last request that left the app for a result.
                shadowOf(requester).receiveResult(request, Activity.RESULT_OK, photo(new File(arg)));
                break;
            case "card":
                String taker = ShadowSimIsoDep.hold(top(), arg);
                System.out.println("  (card " + arg + " held to the phone: " + (taker == null ? "no screen takes it" : taker) + ")");
                break;
            case "qr":
                qr(arg);
                break;
            case "js":
                js(arg);
                break;
            case "cancel":
                shadowOf(requester).receiveResult(request, Activity.RESULT_CANCELED, null);
                break;
            case "sms":
                // For "sms:id=number", the code is the first run of four or more digits in the
                // last message sent to that number.
                String message = SmsBackend.lastMessage(arg.substring(eq + 1));
                Matcher code = Pattern.compile("\\d{4,}").matcher(message == null ? "" : message);
                if (!code.find()) {
                    throw new IllegalStateException("no code was sent by SMS to " + arg.substring(eq + 1));
                }
                System.out.println("  (the SMS to " + arg.substring(eq + 1) + ": \"" + message + "\")");
                ((TextView) find(arg.substring(0, eq), null)).setText(code.group());
                break;
            case "marker":
                marker((MapView) find(arg.substring(0, eq), null), Integer.parseInt(arg.substring(eq + 1)));
                break;
            case "pick":
                pick(Integer.parseInt(arg.substring(0, eq)), arg.substring(eq + 1));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        // Work posted by the step runs before the next step or the settling loop.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The gallery or camera the app asked answers with a copy of {@code image}: the camera writes it
     * where it was asked to (EXTRA_OUTPUT) and hands back nothing; the gallery hands back the media Uri
     * of a copy in the app's pictures folder, whose {@code _data} column names the copy.
     */
    private Intent photo(File image) throws Exception {
        // A camera request carries EXTRA_OUTPUT; a gallery pick does not.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream out = requester.getContentResolver().openOutputStream(output)) {
                Files.copy(image.toPath(), out);
            }
            // The camera answers with no data intent; the app reads the file it asked for.
            return null;
        }
        File copy = new File(requester.getExternalFilesDir(Environment.DIRECTORY_PICTURES), image.getName());
        copy.getParentFile().mkdirs();
        // REPLACE_EXISTING allows the same image to be picked twice.
        Files.copy(image.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return new Intent().setData(Media.add(copy));
    }

    /**
     * The system's media store, as far as the gallery and camera use it: each image's Uri names a file
     * (its {@code _data}), opened for reading or writing; a scan (the system's start path makes a
     * camera's file:// output a media Uri) adds the file.
     */
    public static class Media extends ContentProvider {
        private static final Map<Uri, File> FILES = new java.util.HashMap<>();

        static Uri add(File file) {
            // Uris are numbered 1, 2, ... in the order added. Entries are never removed, so the
            // numbers stay unique.
            Uri uri = Uri.parse("content://media/external/images/media/" + (FILES.size() + 1));
            FILES.put(uri, file);
            return uri;
        }

        @Override
        public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(path)));
            return out;
        }

        @Override
        public Cursor query(Uri u, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME});
            // One row per Uri. A Uri never added has no file here.
            cursor.addRow(new Object[] {FILES.get(u).getPath(), FILES.get(u).getName()});
            return cursor;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(FILES.get(u), android.os.ParcelFileDescriptor.parseMode(mode));
        }

        public boolean onCreate() { return true; }
        public String getType(Uri u) { return "image/*"; }
        public Uri insert(Uri u, ContentValues values) { return null; }
        public int delete(Uri u, String selection, String[] args) { return 0; }
        public int update(Uri u, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Shows the QR code of {@code text} to the screen's camera: the system creates the surfaces of the
     * shown preview views, then the camera's preview callback gets one frame (NV21) whose luminance
     * holds the code, drawn with zxing from the text.
     */
    private void qr(String text) throws Exception {
        // Each holder's callbacks fire only once (tracked in surfaces), so showing a second code
        // does not create the surfaces again.
        for (View root : windows()) {
            for (SurfaceView surface : views(root, SurfaceView.class, new ArrayList<>())) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
                if (surfaces.add(holder)) {
                    for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                        callback.surfaceCreated(holder);
                        callback.surfaceChanged(holder, PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
                    }
                }
            }
        }
        // This lets the app open its camera and start the preview in response to surfaceCreated.
        shadowOf(Looper.getMainLooper()).idle();
        Camera camera = null;
        // The camera is looked for in framework fragments, then support fragments, then the
        // activity, including superclass fields. The first owner in that order with a non-null
        // Camera field supplies it.
        List<Object> owners = new ArrayList<>(top().getFragmentManager().getFragments());
        if (top() instanceof androidx.fragment.app.FragmentActivity) {
            owners.addAll(((androidx.fragment.app.FragmentActivity) top()).getSupportFragmentManager().getFragments());
        }
        owners.add(top());
        for (Object owner : owners) {
            for (Class<?> c = owner.getClass(); camera == null && c != null; c = c.getSuperclass()) {
                for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                    if (field.getType() == Camera.class && ReflectionHelpers.getField(owner, field.getName()) != null) {
                        camera = ReflectionHelpers.getField(owner, field.getName());
                    }
                }
            }
        }
        if (camera == null) {
            throw new IllegalStateException("no camera is open on screen");
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code spans two thirds of the shorter side; a 640x480 preview gives a 320x320 code.
        int side = Math.min(size.width, size.height) * 2 / 3;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 is a full Y plane followed by an interleaved VU plane at quarter resolution:
        // width*height*3/2 bytes, so 460800 for 640x480.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The Y plane is filled white.
        java.util.Arrays.fill(frame, 0, size.width * size.height, (byte) 0xFF);
        // 0x80 in both chroma channels means no colour, so the frame is grey.
        java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Dark modules become black luminance, centred by (width-side)/2 columns and
                    // (height-side)/2 rows.
                    frame[(y + (size.height - side) / 2) * size.width + x + (size.width - side) / 2] = 0;
                }
            }
        }
        System.out.println("  (the camera sees the QR code of \"" + text + "\", " + size.width + "x" + size.height + ")");
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /**
     * Calls a JavaScript-bridge method of the shown web page, {@code method(arg,...)}, the way the
     * page's script does (on the WebView's bridge thread), and prints what the app hands back: the
     * method's answer and any javascript: URL or script the app loads into the WebView meanwhile.
     */
    private void js(String call) throws Exception {
        String name = call.substring(0, call.indexOf('(')).trim();
        String inside = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')).trim();
        // Arguments are split at every comma, so a quoted argument cannot contain one. Empty
        // parentheses give no arguments.
        String[] args = inside.isEmpty() ? new String[0] : inside.split(",");
        for (View root : windows()) {
            for (WebView web : views(root, WebView.class, new ArrayList<>())) {
                for (Map.Entry<String, Object> bridge : ReflectionHelpers.<Map<String, Object>>getField(shadowOf(web), "javascriptInterfaces").entrySet()) {
                    for (Method method : bridge.getValue().getClass().getMethods()) {
                        // Only @JavascriptInterface methods are reachable; overloads are matched
                        // by argument count alone.
                        if (method.getName().equals(name) && method.getParameterCount() == args.length
                                && method.isAnnotationPresent(JavascriptInterface.class)) {
                            Object[] values = new Object[args.length];
                            for (int i = 0; i < args.length; i++) {
                                // One quote character is stripped from each end.
                                String arg = args[i].trim().replaceAll("^[\"']|[\"']$", "");
                                Class<?> type = method.getParameterTypes()[i];
                                // Any parameter type other than String, int or boolean is given a
                                // Double.
                                values[i] = type == String.class ? arg : type == int.class ? (Object) Integer.valueOf(arg)
                                        : type == boolean.class ? (Object) Boolean.valueOf(arg) : (Object) Double.valueOf(arg);
                            }
                            // These are remembered before the call, so only what the call loads is
                            // printed.
                            String url = shadowOf(web).getLastLoadedUrl();
                            String script = shadowOf(web).getLastEvaluatedJavascript();
                            java.util.concurrent.FutureTask<Object> task = new java.util.concurrent.FutureTask<>(() -> method.invoke(bridge.getValue(), values));
                            // The method runs off the main thread, as a WebView bridge call does.
                            // Meanwhile the main looper keeps running, so a method that posts to
                            // it and waits still finishes.
                            android.os.HandlerThread thread = new android.os.HandlerThread("JavaBridge");
                            thread.start();
                            new android.os.Handler(thread.getLooper()).post(task);
                            while (!task.isDone()) {
                                run(1, true);
                            }
                            thread.quitSafely();
                            System.out.println("  (" + bridge.getKey() + "." + call + " answers the page: "
                                    + (method.getReturnType() == void.class ? "nothing" : "\"" + task.get() + "\"") + ")");
                            // Printed only when the last loaded URL changed and is a javascript:
                            // URL.
                            if (!java.util.Objects.equals(url, shadowOf(web).getLastLoadedUrl()) && shadowOf(web).getLastLoadedUrl().startsWith("javascript:")) {
                                System.out.println("  (the app loads into the page: " + shadowOf(web).getLastLoadedUrl() + ")");
                            }
                            if (!java.util.Objects.equals(script, shadowOf(web).getLastEvaluatedJavascript())) {
                                System.out.println("  (the app runs in the page: " + shadowOf(web).getLastEvaluatedJavascript() + ")");
                            }
                            return;
                        }
                    }
                }
            }
        }
        throw new IllegalStateException("no page on screen has a bridge method " + name + " with " + args.length + " arguments");
    }

    /**
     * Surface holders whose created and changed callbacks qr has already fired.
     */
    private final java.util.Set<Object> surfaces = new java.util.HashSet<>();

    /** The windows of the top activity, topmost first: its open popups and dialogs, then the activity itself. */
    private List<View> windows() {
        return windows(top());
    }

    private static List<View> windows(Activity activity) {
        List<View> found = new ArrayList<>();
        // Every root view in the process, read from WindowManagerGlobal's hidden list.
        Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
        for (View root : ReflectionHelpers.<List<View>>getField(global, "mViews")) {
            // A popup's context may wrap the activity; a dialog's root is matched by the window
            // token it was attached with.
            if (root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE && (activityOf(root.getContext()) == activity
                    || root.getApplicationWindowToken() == activity.getWindow().getDecorView().getWindowToken())) {
                // Each root is inserted at the front; later roots lie on top, so the list ends up
                // topmost first.
                found.add(0, root);
            }
        }
        // The activity's own window is always last, even when it is missing from the global list.
        if (!found.contains(activity.getWindow().getDecorView())) {
            found.add(activity.getWindow().getDecorView());
        }
        return found;
    }

    private static Activity activityOf(Context context) {
        // ContextWrappers are unwrapped until an Activity or a plain context is reached.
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
        // Hidden subtrees are skipped whole.
        if (!view.isShown()) {
            return null;
        }
        // Text matches after trimming, or when all whitespace, including U+3000, is ignored: "O K"
        // matches "OK".
        if (id != 0 ? view.getId() == id : view instanceof TextView && (((TextView) view).getText().toString().trim().equals(text)
                || ((TextView) view).getText().toString().replaceAll("[\\s\u3000]", "").equals(text.replaceAll("[\\s\u3000]", "")))) {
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

    /**
     * A tap: the view's own click, or that of the nearest clickable view around it, or its list's row
     * click; a disabled view takes no tap.
     */
    private static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A disabled view stops the tap only if it is the tapped view itself or a clickable
            // ancestor; disabled containers that are not clickable are passed over.
            if (!v.isEnabled() && (v == view || v.isClickable())) {
                System.out.println("  (" + v.getClass().getSimpleName() + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "")
                        + " is disabled: the tap does nothing)");
                return;
            }
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            // A row without its own click goes to the list's item click at its position.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // If nothing up the tree is clickable, the view's own performClick runs, which may do
        // nothing.
        view.performClick();
    }

    /**
     * Picks row {@code n} (headers not counted) of a list, grid, spinner or recycler; a row that takes
     * its own tap (the pages of a banner, paged to first) is tapped.
     */
    private static void item(View view, int n) {
        if (view instanceof Spinner) {
            ((Spinner) view).setSelection(n);
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // In a ListView, headers occupy positions, so row n is at n plus the header count.
            int position = n + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
            // Other AdapterViews are moved to the row first, so that their selected view is that
            // row.
            if (!(list instanceof AbsListView)) {
                list.setSelection(position);
            }
            // Position minus the first visible position is the child index; a row that is off
            // screen gives null.
            View row = list instanceof AbsListView ? list.getChildAt(position - list.getFirstVisiblePosition()) : list.getSelectedView();
            if (row == null) {
                // An off-screen row is built from the adapter and is not attached.
                row = list.getAdapter().getView(position, null, list);
            }
            // A row with its own listener takes the tap instead of the list's item click.
            if (row.hasOnClickListeners()) {
                row.performClick();
                return;
            }
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            RecyclerView recycler = (RecyclerView) view;
            recycler.scrollToPosition(n);
            // Measuring and laying out at the current size binds the holder at n before it is
            // looked up.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
            recycler.layout(recycler.getLeft(), recycler.getTop(), recycler.getRight(), recycler.getBottom());
            recycler.findViewHolderForAdapterPosition(n).itemView.performClick();
        }
    }

    /**
     * A finger taps marker {@code n} (in the order the app added them) of the map: a touch at the
     * marker's place on the map view, which the map hands to its marker listener.
     */
    private static void marker(MapView map, int n) {
        List<Marker> markers = markers(map);
        if (n >= markers.size()) {
            throw new IllegalStateException("the map shows " + markers.size() + " markers");
        }
        // The projection converts the marker's position to pixels on the map view.
        android.graphics.Point p = map.getMap().getProjection().toScreenLocation(markers.get(n).getPosition());
        System.out.println("  (a finger taps marker " + n + " of " + markers.size() + " at " + p.x + "," + p.y + ")");
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap.
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /** The markers of the map, in the order the app added them. */
    private static List<Marker> markers(MapView map) {
        List<Marker> markers = new ArrayList<>();
        // Overlays that are not markers are left out, so n counts markers only.
        for (Overlay overlay : ReflectionHelpers.<List<Overlay>>getField(map.getMap(), "overlays")) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /**
     * Sets picker {@code n} (from 0, in screen order) of the topmost dialog or screen to {@code value}
     * (a row's text, or a number), as a drag would: its change listener is told.
     */
    private void pick(int n, String value) {
        List<View> pickers = new ArrayList<>();
        // Only the topmost window is searched; pickers are numbered in view-tree order.
        for (View v : views(windows().get(0), View.class, new ArrayList<>())) {
            if (v.isShown() && (v instanceof NumberPicker || v instanceof PickerView)) {
                pickers.add(v);
            }
        }
        if (n >= pickers.size()) {
            throw new IllegalStateException("the topmost window shows " + pickers.size() + " pickers");
        }
        if (pickers.get(n) instanceof PickerView) {
            PickerView picker = (PickerView) pickers.get(n);
            picker.setSelected(value);
            List<String> rows = ReflectionHelpers.getField(picker, "items");
            // setSelected returns nothing, so an unknown value is detected by checking the row
            // that ended up selected.
            if (!value.equals(rows.get(ReflectionHelpers.<Integer>getField(picker, "selectedIndex")))) {
                throw new IllegalStateException("picker " + n + " has no row " + value);
            }
            picker.invalidate();
            ReflectionHelpers.callInstanceMethod(picker, "notifySelected");
            return;
        }
        NumberPicker picker = (NumberPicker) pickers.get(n);
        String[] rows = picker.getDisplayedValues();
        // With displayed values, the value is a row's text and maps to minValue plus its index.
        // For example, min 1 with rows {"a","b"} maps "b" to 2. An unknown text gives minValue-1,
        // which the range check rejects.
        int to = rows == null ? Integer.parseInt(value) : picker.getMinValue() + java.util.Arrays.asList(rows).indexOf(value);
        if (to < picker.getMinValue() || to > picker.getMaxValue()) {
            throw new IllegalStateException("picker " + n + " has no row " + value);
        }
        // Passing true tells the OnValueChangeListener, as a drag would.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, to), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** The back key (pressed and released): to the topmost dialog or popup, else to the activity. */
    private void back() {
        View root = windows().get(0);
        // The key goes to the activity only when its own window is on top.
        KeyEvent.Callback target = root == top().getWindow().getDecorView() ? top() : null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The first shown dialog whose window is the topmost root takes the key.
            target = target == null && dialog.getWindow().getDecorView() == root ? dialog : target;
        }
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (target instanceof Activity) {
                ((Activity) target).dispatchKeyEvent(key);
            } else if (target instanceof Dialog) {
                ((Dialog) target).dispatchKeyEvent(key);
            } else {
                // A popup that is not a dialog gets the key through its root view.
                root.dispatchKeyEvent(key);
            }
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).controller().get();
    }

    private void push(Intent intent, boolean forResult) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            // The covered activity loses focus and is paused and stopped.
            stack.get(stack.size() - 1).controller().windowFocusChanged(false).pause().stop();
        }
        stack.add(new Screen(Robolectric.buildActivity(cls, intent).setup(), intent, forResult));
        // the shown activity's window has the focus, as the system gives it to the window on top
        stack.get(stack.size() - 1).controller().windowFocusChanged(true);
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
            // Permission requests are answered every tenth, before the looper runs.
            grantRequestedPermissions(top());
            // The real-time sleep gives the app's threads and the server time to answer; the
            // looper clock then moves 100 ms.
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            printToasts();
            while (follow && shadowOf(top()).peekNextStartedActivity() != null) {
                Intent next = shadowOf(top()).getNextStartedActivity();
                ShadowActivity.IntentForResult forResult = shadowOf(top()).peekNextStartedActivityForResult();
                // The identity comparison means this start was made for a result.
                boolean waits = forResult != null && forResult.intent == next;
                if (waits) {
                    shadowOf(top()).getNextStartedActivityForResult();
                }
                // Activities in the app's own package are pushed; anything else leaves the app.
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
            Activity before = top();
            // Scanning from the top down means i - 1 is the activity below a closing one, and it
            // receives the result.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                if (screen.controller().get().isFinishing()) {
                    stack.remove(i);
                    ShadowActivity closed = shadowOf(screen.controller().get());
                    // The bottom activity has no one to hand its result to.
                    if (screen.forResult() && i > 0) {
                        shadowOf(stack.get(i - 1).controller().get()).receiveResult(screen.intent(), closed.getResultCode(), closed.getResultIntent());
                    }
                    // Only the shown activity is still resumed; covered ones were already stopped.
                    if (screen.controller().get() == before) {
                        screen.controller().pause().stop();
                    }
                    screen.controller().destroy();
                    changed = true;
                }
            }
            if (stack.isEmpty()) {
                throw new Gone();
            }
            // An activity that has just been uncovered is restarted and resumed, and its window
            // gets the focus.
            if (top() != before) {
                stack.get(stack.size() - 1).controller().restart().start().resume().windowFocusChanged(true);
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
        for (androidx.viewpager.widget.ViewPager pager : views(root, androidx.viewpager.widget.ViewPager.class, new ArrayList<>())) {
            if (pager.getAdapter() != null) {
                // Each pager jumps to its last page without animation, so views there can be found
                // by start.tap.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            }
        }
        for (String name : ids.split(",")) {
            // Empty names are skipped, and an unknown name gives 0, so nothing is tapped.
            int id = name.isEmpty() ? 0 : activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                System.out.println("  (tap #" + name + ")");
                view.performClick();
            }
        }
    }

    /** The views of class {@code cls} in the tree of {@code view}. */
    private static <T> List<T> views(View view, Class<T> cls, List<T> found) {
        if (cls.isInstance(view)) {
            found.add(cls.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), cls, found);
            }
        }
        return found;
    }

    /**
     * The last request answered, so each request is granted once instead of every tenth.
     */
    private static Object answered;

    /** The user answers the system's permission dialog with "allow". */
    static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // Zeros are PERMISSION_GRANTED, so every permission is reported as granted.
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** Prints the top activity's windows (the activity, then its dialogs and popups) and saves their picture. */
    private void show(Activity activity) throws Exception {
        shown++;
        System.out.println("=== screen " + shown + ": " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        // 720x1280 is the 360x640 dp screen at xhdpi, which is 2x.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = windows(activity);
        // The bottom window is drawn first, so dialogs and popups paint over the activity.
        for (int w = windows.size() - 1; w >= 0; w--) {
            View root = windows.get(w);
            if (w < windows.size() - 1) {
                System.out.println("  --- " + (root.getClass().getSimpleName()) + " over it:");
            }
            print(root, "  ");
            // the window manager places each window by its gravity and dims what is behind a dialog
            Rect at = new Rect(0, 0, root.getWidth(), root.getHeight());
            // The activity's window fills the screen; only the windows over it are placed by
            // gravity.
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams && w < windows.size() - 1) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, 720, 1280), params.x, params.y, at);
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    // The dim is dimAmount times 255 as alpha, so 0.6 gives 153.
                    canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                }
            }
            canvas.save();
            canvas.translate(at.left, at.top);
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
        if (view instanceof MapView) {
            id += " (" + markers((MapView) view).size() + " markers)";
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
