package stubs;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.input.InputManagerGlobal;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the TV box the app runs on, played under Robolectric: its window manager (opens the
 * app's own screens when the app starts them, closes them when they finish, lists the intents sent
 * outside the app), its remote control (keys through ViewRootImpl's input stages to the front
 * window), its package manager (installed apps), its media player and display. Public static helpers
 * shared by the start (TvStart) and the tests; the settings are system properties.
 */
public class Tv {
	/** Installed apps when tv.installed is not set: package:versionCode:label, comma-separated. */
	public static final String DEFAULT_INSTALLED = "com.example.tv.files:3:文件管家,com.example.tv.weather:7:天气预报";
	static final int TICK = 25, STABLE = 40;
	/** The classes of the app and its libraries. */
	static final String APP = "(com\\.tv|com\\.dalsaria|com\\.dangbeimarket|com\\.nostra13|base)\\..*";
	/** Prints screens opened/closed, intents sent outside, toasts and the stand-ins' logs when set. */
	public static boolean verbose;
	/** Every intent the app sent outside itself, oldest first. */
	public static final List<Intent> outside = new ArrayList<>();
	/** The text of every toast shown, oldest first. */
	public static final List<String> toasts = new ArrayList<>();
	static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	static final Set<SurfaceHolder> surfaces = Collections.newSetFromMap(new WeakHashMap<>());
	static final List<String> logTags = Arrays.asList(System.getProperty("tv.logtags",
			"MobclickAgent,UmengUpdateAgent,PushManager").split(","));
	static int logsSeen;

	/** Starts the market stand-in (catalog null: the market.catalog setting) and points the JVM's HTTP proxy at it. */
	public static MarketServer startMarket(String catalog) throws IOException {
		MarketServer market = MarketServer.start(catalog);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(market.port()));
		return market;
	}

	/** Registers an app as installed on the TV, with a launcher activity PACKAGE.MainActivity. */
	public static void install(String pkg, int versionCode, String label) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = versionCode;
		pi.versionName = "1." + versionCode;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(pi);
		ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** Installs each package:versionCode:label of a comma-separated list. */
	public static void installAll(String spec) {
		for (String app : spec.split(",")) {
			String[] p = app.trim().split(":", 3);
			if (p.length == 3) install(p[0], Integer.parseInt(p[1]), p[2]);
		}
	}

	/** Opens the app's launcher activity as the TV's launcher does, then settles. */
	public static Activity launch() {
		stack.clear();
		outside.clear();
		toasts.clear();
		logsSeen = 0;
		// a TV has no touch screen: its windows are never in touch mode
		ReflectionHelpers.callStaticMethod(ShadowWindowManagerGlobal.class, "setInTouchMode",
				ClassParameter.from(boolean.class, false));
		int videoMs = Integer.getInteger("tv.videoMs", 5000);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(videoMs, 300));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.postEventDelayed(Tv::videoSize, 100));
		Application app = RuntimeEnvironment.getApplication();
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		return top();
	}

	/** The player reports a 1280x720 video, as a real one does while preparing. */
	static void videoSize(MediaPlayer player, ShadowMediaPlayer shadow) {
		ReflectionHelpers.setField(shadow, "videoWidth", 1280);
		ReflectionHelpers.setField(shadow, "videoHeight", 720);
		MediaPlayer.OnVideoSizeChangedListener l = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
		if (l != null && shadow.getState() != ShadowMediaPlayer.State.END) l.onVideoSizeChanged(player, 1280, 720);
	}

	/** Presses and releases a remote key (KeyEvent name without KEYCODE_, e.g. DPAD_CENTER). */
	public static void press(String key) {
		try {
			press(KeyEvent.class.getField("KEYCODE_" + key).getInt(null));
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no such key: " + key);
		}
	}

	/**
	 * Sends a key down and up to the front window through its ViewRootImpl, as the device's input
	 * dispatcher does: dispatchKeyEventPreIme, the window callback's dispatchKeyEvent, then the default
	 * focus navigation for unhandled arrows. Does not settle.
	 */
	public static void press(int keyCode) {
		step();
		View window = front();
		if (window == null) return;
		long down = SystemClock.uptimeMillis();
		window.getViewRootImpl().dispatchInputEvent(key(down, KeyEvent.ACTION_DOWN, keyCode));
		step();
		ViewRootImpl root = window.getViewRootImpl();
		if (root != null) root.dispatchInputEvent(key(down, KeyEvent.ACTION_UP, keyCode));
		step();
	}

	static KeyEvent key(long downTime, int action, int keyCode) {
		return new KeyEvent(downTime, SystemClock.uptimeMillis(), action, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD,
				0, KeyEvent.FLAG_FROM_SYSTEM, InputDevice.SOURCE_KEYBOARD | InputDevice.SOURCE_DPAD);
	}

	/** Waits until nothing on screen changes and no app thread works for a second; false at the cap (tv.settleMs). */
	public static boolean settle() {
		return settle(false);
	}

	/**
	 * As settle(); keyed (a person waiting to press the next key) also stops waiting, false, once app
	 * threads have waited for bytes from the network for a second: a download on a slow line runs on.
	 */
	public static boolean settle(boolean keyed) {
		long last = 0;
		int same = 0, reading = 0;
		for (int i = Integer.getInteger("tv.settleMs", 30000) / TICK; i > 0; i--) {
			step();
			long now = fingerprint();
			same = now == last && !busy() ? same + 1 : 0;
			if (keyed && readingNetwork()) reading++;
			last = now;
			if (same >= STABLE) return true;
			if (reading >= STABLE) return false;
		}
		return false;
	}

	/** Runs the TV until the condition holds; false after maxMs. */
	public static boolean waitFor(BooleanSupplier condition, int maxMs) {
		for (int i = maxMs / TICK; i > 0; i--) {
			step();
			if (condition.getAsBoolean()) return true;
		}
		return false;
	}

	/** One step of the TV: real and looper time pass, then screens, surfaces and window focus follow the app. */
	static void step() {
		try {
			Thread.sleep(TICK);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK));
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) open(intent);
		for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) if (c.get().isFinishing()) close(c);
		View front = front();
		for (View w : windows(false)) {
			if (w.hasWindowFocus() != (w == front)) ((ShadowViewRootImpl) Shadow.extract(w.getViewRootImpl())).callWindowFocusChanged(w == front);
		}
		for (View w : windows(true)) {
			for (View v : views(w, new ArrayList<>())) {
				if (!(v instanceof SurfaceView) || !v.isShown() || v.getWidth() == 0) continue;
				// the surface exists once its view is laid out on a shown window
				ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
				if (!surfaces.add(h)) continue;
				for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) cb.surfaceCreated(h);
				h.emitSurfaceChanged(PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
			}
		}
		List<Toast> shown = shadowOf(app).getShownToasts();
		for (int i = toasts.size(); i < shown.size(); i++) {
			String text = ReflectionHelpers.getField(Shadow.extract(shown.get(i)), "text");
			toasts.add(text != null ? text : String.join(" ", texts(shown.get(i).getView(), new ArrayList<>(), false)));
			log("toast: " + toasts.get(i));
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsSeen < logs.size(); logsSeen++) {
			ShadowLog.LogItem item = logs.get(logsSeen);
			if (logTags.contains(item.tag) || logTags.contains("*")) log("log " + item.tag + ": " + item.msg);
		}
	}

	/** Opens one of the app's screens over the top one, or records an intent that leaves the app. */
	static void open(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName cn = intent.getComponent();
		ResolveInfo ri = cn == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
		if (ri != null) cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
		if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
			outside.add(intent);
			log("intent sent outside the app: " + intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData())
					+ (intent.getType() == null ? "" : " " + intent.getType())
					+ (intent.getComponent() == null ? "" : " " + intent.getComponent().flattenToShortString()));
			return;
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) below.pause();
		try {
			stack.add(Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent).setup());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		if (below != null) below.stop();
		log("screen opened: " + cn.getShortClassName());
	}

	/** Closes a finishing screen as the device does, resuming the one below when it was on top. */
	static void close(ActivityController<? extends Activity> c) {
		boolean wasTop = c == stack.get(stack.size() - 1);
		stack.remove(c);
		if (wasTop) c.pause();
		if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume().topActivityResumed(true);
		if (wasTop) c.stop();
		c.destroy();
		WindowManagerGlobal.getInstance().closeAll(c.get().getActivityToken(), c.get().getClass().getName(), "Activity");
		log("screen closed: " + c.get().getClass().getSimpleName());
	}

	/** Switches the TV off: closes the app's screens, top first. */
	public static void off() {
		while (!stack.isEmpty()) close(stack.get(stack.size() - 1));
		step();
	}

	/** The app's screen on top, or null when the app is closed. */
	public static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The window that gets the keys: the topmost shown focusable one (a dialog or popup, else the top screen). */
	public static View front() {
		List<View> shown = windows(true);
		for (int i = shown.size() - 1; i >= 0; i--) {
			if ((((WindowManager.LayoutParams) shown.get(i).getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
				return shown.get(i);
		}
		return null;
	}

	/** The root views of the windows, bottom first; shownOnly: only the visible windows of the top screen. */
	public static List<View> windows(boolean shownOnly) {
		List<ViewRootImpl> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mRoots");
		List<View> all = new ArrayList<>(), shown = new ArrayList<>();
		for (ViewRootImpl r : new ArrayList<>(roots)) if (r.getView() != null) all.add(r.getView());
		Activity top = top();
		for (View v : all) {
			if (top != null && v.getVisibility() == View.VISIBLE && owner(v, all) == top.getActivityToken()) shown.add(v);
		}
		return shownOnly ? shown : all;
	}

	/** The activity token a window belongs to (a popup belongs to its parent window's). */
	static Object owner(View window, List<View> all) {
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) window.getLayoutParams();
		if (p.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && p.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
			for (View parent : all) if (parent != window && parent.getWindowToken() == p.token) return owner(parent, all);
		}
		return p.token;
	}

	/** What a window is: its screen or dialog class, or "popup" and its content's class. */
	public static String describe(View window) {
		Object w = ReflectionHelpers.hasField(window.getClass(), "mWindow") ? ReflectionHelpers.getField(window, "mWindow") : null;
		if (w instanceof Window && ((Window) w).getCallback() != null) return ((Window) w).getCallback().getClass().getSimpleName();
		View content = window;
		while (content.getClass().getName().startsWith("android.widget.PopupWindow$") && ((ViewGroup) content).getChildCount() == 1)
			content = ((ViewGroup) content).getChildAt(0);
		return "popup " + content.getClass().getSimpleName();
	}

	/** The texts on screen in a window, in view-tree order. */
	public static List<String> visibleText(View window) {
		return texts(window, new ArrayList<>(), true);
	}

	static List<String> texts(View v, List<String> out, boolean shownOnly) {
		if (v == null || shownOnly && v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0
				&& (!shownOnly || v.getGlobalVisibleRect(new Rect()))) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out, shownOnly);
		return out;
	}

	/** The focused view of a window: class, id, its (selected item's) first text and where it is on screen. */
	public static String focus(View window) {
		View f = window.findFocus();
		if (f == null) return "none";
		String id = "";
		try {
			if (f.getId() != View.NO_ID) id = " #" + f.getResources().getResourceEntryName(f.getId());
		} catch (RuntimeException e) {
			// an id made in code has no name
		}
		View item = f instanceof AdapterView ? ((AdapterView<?>) f).getSelectedView() : null;
		List<String> t = texts(item != null ? item : f, new ArrayList<>(), true);
		int[] xy = new int[2];
		f.getLocationInWindow(xy);
		Rect frame = frame(window);
		return f.getClass().getSimpleName() + id + (t.isEmpty() ? "" : " \"" + t.get(0) + "\"") + " at " + (frame.left + xy[0])
				+ "," + (frame.top + xy[1]) + " " + f.getWidth() + "x" + f.getHeight();
	}

	/** Where the TV's window manager puts a window on the screen: by its gravity and offsets. */
	public static Rect frame(View window) {
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) window.getLayoutParams();
		DisplayMetrics dm = window.getResources().getDisplayMetrics();
		Rect frame = new Rect();
		Gravity.apply(p.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, dm.widthPixels, dm.heightPixels), p.x, p.y, frame);
		return frame;
	}

	/** Draws the screen as the TV shows it (the shown windows, dimmed behind dialogs) into a PNG file. */
	public static void screenshot(File file) throws IOException {
		DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		for (View w : windows(true)) {
			WindowManager.LayoutParams p = (WindowManager.LayoutParams) w.getLayoutParams();
			if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (p.dimAmount * 255), 0, 0, 0));
			Rect frame = frame(w);
			canvas.save();
			canvas.translate(frame.left, frame.top);
			w.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static List<View> views(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** What the screen shows, folded into a number: views' places, texts, images, progress and focus. */
	static long fingerprint() {
		long h = stack.size() * 31L + outside.size() * 7L + toasts.size();
		for (View w : windows(true)) {
			for (View v : views(w, new ArrayList<>())) {
				h = h * 31 + System.identityHashCode(v) + v.getVisibility() + v.getLeft() * 3L + v.getTop() * 5L + v.getWidth() * 7L
						+ v.getHeight() * 11L + v.getScrollX() * 13L + v.getScrollY() * 17L + (v.isFocused() ? 19 : 0)
						+ (v.isSelected() ? 23 : 0) + Float.floatToIntBits(v.getAlpha() + v.getTranslationX() + v.getTranslationY() + v.getScaleX());
				if (v instanceof TextView) h = h * 31 + ((TextView) v).getText().toString().hashCode();
				if (v instanceof ImageView) h = h * 31 + System.identityHashCode(((ImageView) v).getDrawable());
				if (v instanceof ProgressBar) h = h * 31 + ((ProgressBar) v).getProgress();
			}
		}
		return h;
	}

	/** Whether a thread of the app or its libraries is running or sleeping (waiting for work is idle). */
	static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] st = e.getValue();
			Thread.State s = e.getKey().getState();
			if (e.getKey() == Thread.currentThread() || st.length == 0
					|| !(s == Thread.State.RUNNABLE || s == Thread.State.TIMED_WAITING && st[0].getMethodName().equals("sleep"))) continue;
			for (StackTraceElement f : st) {
				if (f.getClassName().matches(APP)) return true;
			}
		}
		return false;
	}

	/** Whether a thread of the app or its libraries waits in a read from a socket. */
	static boolean readingNetwork() {
		for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
			boolean reading = false;
			for (StackTraceElement f : st) {
				reading |= f.getClassName().equals("sun.nio.ch.NioSocketImpl") && f.getMethodName().equals("implRead");
				if (reading && f.getClassName().matches(APP)) return true;
			}
		}
		return false;
	}

	static void log(String line) {
		if (verbose) System.out.println(line);
	}

	/**
	 * The TV's framework configuration: config_defaultInTouchMode is false on a TV (no touch screen), so
	 * views not yet attached to a window can take focus, as on the device. Used with @Config(shadows = ...).
	 */
	@Implements(Resources.class)
	public static class TvResources extends ShadowResources {
		@RealObject
		Resources real;

		@Implementation
		protected boolean getBoolean(int id) {
			return id != com.android.internal.R.bool.config_defaultInTouchMode && reflector(Direct.class, real).getBoolean(id);
		}

		@Resetter
		public static void reset() {
			ShadowResources.reset();
		}

		@ForType(Resources.class)
		interface Direct {
			@org.robolectric.util.reflector.Direct
			boolean getBoolean(int id);
		}
	}

	/**
	 * The device's input injection (Instrumentation.sendKeySync lands here): a key event goes to the
	 * front window through its ViewRootImpl, as a real key does. Used with @Config(shadows = ...).
	 */
	@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false, minSdk = 34)
	public static class InputInjection extends ShadowInputManagerGlobal {
		@Implementation
		protected boolean injectInputEvent(InputEvent event, int mode) {
			if (!(event instanceof KeyEvent)) return false;
			KeyEvent key = new KeyEvent((KeyEvent) event);
			new Handler(Looper.getMainLooper()).post(() -> {
				View window = front();
				if (window != null) window.getViewRootImpl().dispatchInputEvent(key);
			});
			return true;
		}
	}
}
