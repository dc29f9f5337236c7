package com.alnonor.offers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnonor.offers.activities.SplashActivity;
import com.google.android.gms.gcm.GcmListenerService;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;
import stubserver.QuizSocketServer;
import stubserver.StubServer;

/**
 * The host's part of Android under Robolectric: starts the app at its launcher with the stand-in
 * server running, keeps the task's activity stack (starting each activity the app asks for,
 * finishing, handing back results), advances the clock in step with real time, and acts as a
 * user would: taps a view by its text or id, types into a field, presses back. Its media player
 * plays every source for a few seconds, unless a test sets other lengths (videosLast).
 */
public final class Host {
    private static Backend backend;
    private static Application backendOf;
    private static PhoneBook phoneBook;
    private static Application phoneBookOf;

    /** The phone's contacts provider: each person with one number. */
    private static final class PhoneBook extends ContentProvider {
        private final List<String[]> people = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            boolean phones = uri.equals(Phone.CONTENT_URI);
            MatrixCursor cursor = new MatrixCursor(phones ? new String[]{Phone.NUMBER} : new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER});
            for (int i = 0; i < people.size(); i++) {
                if (!phones) cursor.addRow(new Object[]{String.valueOf(i), people.get(i)[0], "1"});
                else if (args[0].equals(String.valueOf(i))) cursor.addRow(new Object[]{people.get(i)[1]});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private static final List<Host> running = new ArrayList<>();
    private final Deque<Screen> stack = new ArrayDeque<>();
    private final Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
    private final List<String> events = new ArrayList<>();
    /** The notifications and downloads told of already. */
    private final Set<Object> told = new HashSet<>();
    private CharSequence lastToast;
    private Activity asker;
    private int askedCode;
    private Activity permissionAsker;
    private ShadowActivity.IntentForResult permissionRequest;
    /** A screen of the app, open or closed: Robolectric hands the activity starts (the process's) through any screen. */
    private Activity anyScreen;
    /** The real time up to which the app's clock has moved. */
    private long moved;

    /**
     * The stand-in backend, anew from its seed for each test (each test's app is a new install, whatever
     * the tests before it did), and the quiz's socket.io server, started once per JVM (after
     * Robolectric has set up its security provider).
     */
    public static synchronized Backend backend() throws Exception {
        if (backendOf != RuntimeEnvironment.getApplication()) {
            StubServer.removeRoute(backend);
            backend = new Backend();
            backendOf = RuntimeEnvironment.getApplication();
            StubServer.addRoute(backend);
        }
        StubServer.start();
        QuizSocketServer.start();
        return backend;
    }

    /** Launches the app from its launcher activity with the given extras, as a tap on its icon would. */
    public static Host start(Intent extras) throws Exception {
        backend();
        // frames come as the clock moves, so an animation takes its time instead of jumping the clock over it
        ShadowChoreographer.setPaused(true);
        videosLast(3000);
        Host host = new Host();
        running.add(host);
        host.launch(extras);
        return host;
    }

    /** The user closes the app (its open screens finish, its process lives on) and opens it again from its launcher icon. */
    public void launch(Intent extras) {
        close();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (extras != null) launch.putExtras(extras);
        launch.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        push(SplashActivity.class, launch, -1);
        run(300);
    }

    /** The device's media player takes every source to last ms milliseconds; with 0 none can play. */
    public static void videosLast(int ms) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (ms <= 0) return null;
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(ms, 0);
            // A looping source (the quiz's tune) plays on short of its end: Robolectric's loop
            // schedules each next end twice, so its events would double with every loop.
            info.scheduleEventAtOffset(ms - 1, (player, shadow) -> {
                if (player.isLooping()) shadow.doStop();
            });
            return info;
        });
    }

    /**
     * The device installs a package (from the store, say) and the system hands PACKAGE_ADDED to the
     * receivers the manifest declares for it (Robolectric's own broadcast matching skips filters
     * with a data scheme, so the host sends it to each of them).
     */
    public static void install(String pkg, String label) {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
            app.sendBroadcast(new Intent(added).setClassName(receiver.activityInfo.packageName, receiver.activityInfo.name));
        }
    }

    /** The phone's address book holds this person (with READ_CONTACTS the app can read it). */
    public static void contact(String number, String name) {
        if (phoneBookOf != RuntimeEnvironment.getApplication()) {
            phoneBook = new PhoneBook();
            phoneBookOf = RuntimeEnvironment.getApplication();
            ShadowContentResolver.registerProviderInternal("com.android.contacts", phoneBook);
        }
        phoneBook.people.add(new String[]{name, number});
    }

    /** The test is over and its app's process with it: the screens still open close, and their timers and sockets stop. */
    static void closeAll() {
        for (Host host : running) host.close();
        running.clear();
    }

    /** The task's screens close, the one in front first. */
    private void close() {
        for (boolean top = true; !stack.isEmpty(); top = false) {
            ActivityController<? extends Activity> screen = stack.pop().controller;
            if (top) screen.pause();
            screen.stop().destroy();
        }
    }

    public Activity current() {
        if (stack.isEmpty()) throw new AssertionError("no screen is open: the app is closed");
        return stack.peek().controller.get();
    }

    /** Runs the app for ms milliseconds of real time, and on until a screen it opened has had its first frame; the app's clock moves with it. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        moved = System.currentTimeMillis();
        boolean opened;
        do {
            opened = step();
        } while (opened || System.currentTimeMillis() < end);
    }

    /** Runs the app until the condition holds, for 15 s at most. */
    public boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        moved = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    /** The app's clock moves by the real time that passed since it last moved; whether a screen opened. */
    private boolean step() {
        boolean opened = false;
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - moved));
        moved = now;
        ShadowActivity.IntentForResult next;
        while ((next = nextStarted()) != null) {
            Intent intent = next.intent;
            if (intent.getComponent() == null) {
                events.add("opens " + intent.getAction() + " " + intent.getDataString());
                if (stack.isEmpty()) continue;
                if (Intent.ACTION_CALL.equals(intent.getAction())) call();
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    permissionAsker = current();
                    permissionRequest = next;
                    continue;
                }
                if (next.requestCode >= 0) {
                    asker = current();
                    askedCode = next.requestCode;
                }
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                // a new task in place of the old one (a notification's tap, say): the old task's screens close
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) close();
                else if (!stack.isEmpty()) stack.peek().controller.pause();
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) clearTop(cls);
                push(cls, intent, next.requestCode);
                opened = true;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Screen screen : new ArrayList<>(stack)) {
            if (screen.controller.get().isFinishing()) finish(screen);
        }
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0) != null) startService(service);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            events.add("toast: " + toast);
        }
        return opened;
    }

    /** The phone dials the number the app called and hangs up; the app is paused meanwhile. */
    private void call() {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
        stack.peek().controller.pause();
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        stack.peek().controller.resume();
    }

    /** The user picks this item in the outside app (a gallery, say) that the app last opened for a result. */
    public void pick(Uri item) {
        answer(new Intent().setData(item));
        run(200);
    }

    /**
     * The user answers the permission request that the app made last and that is still open: with
     * allow, the permissions named (all it asks for, if none is named) are granted; the activity
     * gets the answer for each permission it asked for, as from the system's dialog.
     */
    public void permit(boolean allow, String... names) {
        if (permissionAsker == null || permissionAsker.isDestroyed()) throw new AssertionError("no permission request is open");
        String[] asked = permissionRequest.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        List<String> named = Arrays.asList(names);
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            if (allow && (named.isEmpty() || named.contains(asked[i]) || named.contains(asked[i].replace("android.permission.", "")))) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked[i]);
            }
            results[i] = permissionAsker.checkSelfPermission(asked[i]);
        }
        Activity activity = permissionAsker;
        permissionAsker = null;
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", permissionRequest.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        run(200);
    }

    /** The push service delivers a message with these fields to the app's GCM listener service. */
    public void push(Bundle fields) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (ServiceInfo service : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            if (GcmListenerService.class.isAssignableFrom(Class.forName(service.name))) startService(new Intent().setClassName(app, service.name).putExtras(fields));
        }
        run(200);
    }

    /**
     * The earliest activity start not handled yet (Robolectric hands back the latest first): screens stack in the order started.
     * With no screen open (the app closed), a start (a notification's tap, say) opens a new task.
     */
    private ShadowActivity.IntentForResult nextStarted() {
        List<ShadowActivity.IntentForResult> latest = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(anyScreen).getNextStartedActivityForResult()) != null) latest.add(0, next);
        started.addAll(latest);
        return started.poll();
    }

    /** Runs a service of the manifest that the app started, as the system would: an IntentService handles its intent. */
    private void startService(Intent intent) {
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(cls)) {
                Robolectric.buildIntentService(cls.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
            } else {
                Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void push(Class<? extends Activity> cls, Intent intent, int requestCode) {
        stack.push(new Screen(Robolectric.buildActivity(cls, intent).setup(), requestCode));
        anyScreen = current();
    }

    /** FLAG_ACTIVITY_CLEAR_TOP: the screens above the task's instance of cls close, and it too (it starts anew). */
    private void clearTop(Class<?> cls) {
        Screen target = null;
        for (Screen screen : stack) {
            if (target == null && screen.controller.get().getClass() == cls) target = screen;
        }
        while (target != null && !stack.isEmpty()) {
            Screen top = stack.pop();
            top.controller.stop().destroy();
            if (top == target) break;
        }
    }

    private void finish(Screen screen) {
        boolean wasTop = stack.peek() == screen;
        Activity finished = screen.controller.get();
        List<Screen> screens = new ArrayList<>(stack);
        int at = screens.indexOf(screen);
        // The result goes to the screen below this one, which started it, even when others came on top since.
        Activity below = at + 1 < screens.size() ? screens.get(at + 1).controller.get() : null;
        stack.remove(screen);
        screen.controller.pause().stop().destroy();
        if (stack.isEmpty()) {
            events.add("the task is empty: the app is closed");
            return;
        }
        if (screen.requestCode >= 0 && below != null) {
            ShadowActivity shadow = shadowOf(finished);
            shadowOf(below).callOnActivityResult(screen.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
        if (wasTop) stack.peek().controller.resume();
    }

    /** Whether a window (a dialog, a popup) shows: not when it belongs to another screen of the task, which lies behind the one in front. */
    private boolean inFront(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        for (Screen screen : stack) if (screen.controller.get() == context) return screen == stack.peek();
        return true;
    }

    /** The screen in front's open dialogs, the latest last. */
    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing() && inFront(dialog.getContext())) shown.add(dialog);
        return shown;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : dialogs()) roots.add(0, dialog.getWindow().getDecorView());
        // Popup windows (e.g. popup menus) lie over the screen and its dialogs.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.getClass().getName().startsWith(PopupWindow.class.getName()) && inFront(window.getContext())) roots.add(0, window);
        }
        roots.add(current().getWindow().getDecorView());
        return roots;
    }

    private static void collect(View view, List<View> out) {
        if (!view.isShown()) return;
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The shown views, dialogs first. */
    private List<View> views() {
        List<View> views = new ArrayList<>();
        for (View root : roots()) collect(root, views);
        return views;
    }

    /** The texts a user sees now: the open dialogs' first, then the screen's. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View view : views()) {
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text.length() == 0 && view instanceof EditText) text = ((EditText) view).getHint();
                if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
                if (((TextView) view).getError() != null) texts.add("(error: " + ((TextView) view).getError() + ")");
            }
        }
        return texts;
    }

    /** A view by "@id_name" or by its text (case aside). */
    public View find(String target) {
        if (target.startsWith("@")) {
            int id = current().getResources().getIdentifier(target.substring(1), "id", current().getPackageName());
            for (View view : views()) if (view.getId() == id && id != 0) return view;
        } else {
            for (View view : views()) {
                if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(target)) return view;
            }
        }
        throw new AssertionError("no view " + target + " on " + current().getClass().getSimpleName() + ": " + texts());
    }

    /** The n-th (from 1) shown view with this text that a user can tap: a clickable view, or a list's row, is at or above it. */
    private View tappable(String target, int n) {
        if (target.startsWith("@")) return find(target);
        for (View view : views()) {
            if (!(view instanceof TextView) || !((TextView) view).getText().toString().trim().equalsIgnoreCase(target)) continue;
            View at = view;
            while (!at.isClickable() && at.getParent() instanceof View && !(at.getParent() instanceof AdapterView)) at = (View) at.getParent();
            if ((at.isClickable() || at.getParent() instanceof AdapterView) && --n == 0) return view;
        }
        throw new AssertionError("no view to tap " + target + " on " + current().getClass().getSimpleName() + ": " + texts());
    }

    /** A finger's touch reaches the activity before the view under it, when it falls in the activity's own window (not a dialog's). */
    private void touch(View view) {
        if (view.getRootView() == current().getWindow().getDecorView()) current().onUserInteraction();
    }

    public void tap(String target) {
        tap(target, 1);
    }

    /**
     * Taps a link (a clickable part of a text) by its words, the n-th tappable view with a text
     * (or the view with an id), or an options-menu item by its title.
     */
    public void tap(String target, int n) {
        for (View shown : views()) {
            if (!(shown instanceof TextView) || !(((TextView) shown).getText() instanceof Spanned)) continue;
            Spanned text = (Spanned) ((TextView) shown).getText();
            for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
                if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().trim().equalsIgnoreCase(target)) {
                    touch(shown);
                    link.onClick(shown);
                    run(200);
                    return;
                }
            }
        }
        View view;
        try {
            view = tappable(target, n);
        } catch (AssertionError notOnScreen) {
            Menu menu = stack.isEmpty() ? null : shadowOf(current()).getOptionsMenu();
            if (menu == null && !stack.isEmpty()) {
                // The activity made its menu without the framework's onCreateOptionsMenu: make it as the action bar would.
                menu = new RoboMenu(current());
                current().onCreateOptionsMenu(menu);
            }
            for (int i = 0; menu != null && i < menu.size(); i++) {
                if (menu.getItem(i).getTitle().toString().equalsIgnoreCase(target)) {
                    touch(current().getWindow().getDecorView());
                    shadowOf(current()).clickMenuItem(menu.getItem(i).getItemId());
                    run(200);
                    return;
                }
            }
            // a notification in the phone's notification shade, by its title
            for (StatusBarNotification shown : notifications().getActiveNotifications()) {
                Notification notification = shown.getNotification();
                if (target.equalsIgnoreCase(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                    try {
                        notification.contentIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        throw new AssertionError(e);
                    }
                    if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) notifications().cancel(shown.getTag(), shown.getId());
                    run(300);
                    return;
                }
            }
            // not shown yet (a server's answer brings it, say): wait for it
            until(() -> {
                try {
                    return tappable(target, n) != null;
                } catch (AssertionError stillNotShown) {
                    return stack.isEmpty();
                }
            });
            view = tappable(target, n);
        }
        touch(view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                // A row of a list (a menu, a dialog's items): the list takes the tap.
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                run(200);
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        run(200);
    }

    /** Presses and holds a view by its text or id. */
    public void hold(String target) {
        View view = find(target);
        while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        touch(view);
        view.performLongClick();
        run(200);
    }

    /** An upward swipe of a finger on a view by its id or text (to the next page, say). */
    public void swipe(String target) {
        View view = find(target);
        touch(view);
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y - 300, 0));
        run(400);
    }

    /** The keyboard's action key (the field's imeOptions action: search, say) on a field by its id. */
    public void enter(String target) {
        EditText field = (EditText) find(target);
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        run(300);
    }

    /** The web view on screen has loaded the page at url, as a device's web engine reports it (WebViewClient.onPageFinished). */
    public void page(String url) {
        for (View view : views()) {
            if (view instanceof WebView) {
                shadowOf((WebView) view).getWebViewClient().onPageFinished((WebView) view, url);
                run(200);
                return;
            }
        }
        throw new AssertionError("no web view on " + current().getClass().getSimpleName());
    }

    /** Answers the outside screen the app last asked for a result (e.g. a file picker) with the user's choice. */
    public void answer(Intent data) {
        if (asker == null) throw new AssertionError("no outside app is open");
        Activity to = asker;
        asker = null;
        shadowOf(to).callOnActivityResult(askedCode, Activity.RESULT_OK, data);
        run(200);
    }

    public void type(String target, String text) {
        ((EditText) find(target)).setText(text);
        run(100);
    }

    public void back() {
        List<Dialog> shown = dialogs();
        if (!shown.isEmpty()) {
            shown.get(shown.size() - 1).onBackPressed();
        } else {
            current().onBackPressed();
        }
        run(200);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** What happened since the last call that the screen itself does not show (toasts, outside intents, notifications, downloads). */
    public List<String> events() {
        for (StatusBarNotification shown : notifications().getActiveNotifications()) {
            Bundle text = shown.getNotification().extras;
            if (told.add(shown.getNotification())) events.add("notification: " + text.getCharSequence(Notification.EXTRA_TITLE) + ": " + text.getCharSequence(Notification.EXTRA_TEXT));
        }
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor queued = downloads.query(new DownloadManager.Query())) {
            while (queued.moveToNext()) {
                if (told.add("download " + queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID)))) {
                    events.add("downloads " + queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
                }
            }
        }
        List<String> out = new ArrayList<>(events);
        events.clear();
        return out;
    }
}
