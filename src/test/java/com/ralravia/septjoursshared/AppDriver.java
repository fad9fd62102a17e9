package com.ralravia.septjoursshared;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.ralravia.septjoursshared.activities.TV5HomeActivity;
import com.ralravia.septjoursshared.activities.TV5HomeGameActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Drives the app as the system would under Robolectric: starts the manifest's launcher, runs the
 * services and activities that the app starts, and pumps the main looper while the app's worker
 * threads (import, network) run.
 */
public class AppDriver {

	public final Application app;
	private StubServer server;
	private Activity current;
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

	public AppDriver(Application app) {
		this.app = app;
	}

	/** Starts the stub server and points the app's network setting at it. */
	public AppDriver withServer() throws Exception {
		server = new StubServer(0, new File("stubs/server/files")).start();
		System.setProperty("septjours.server", "http://127.0.0.1:" + server.getPort());
		return this;
	}

	/** Points the app's network setting at a port where nothing listens. */
	public AppDriver withServerDown() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("septjours.server", "http://127.0.0.1:" + port);
		return this;
	}

	/** Closes the screens still open (releasing their database helper), then the server. */
	public void stop() {
		for (ActivityController<? extends Activity> controller : controllers) {
			if (!controller.get().isDestroyed()) {
				try {
					controller.pause().stop().destroy();
				} catch (RuntimeException e) {
					controller.destroy();
				}
			}
		}
		// a screen recreated by the system is not among the controllers: let the next app open anew
		OpenHelperManager.setHelper(null);
		if (server != null)
			server.stop();
		System.clearProperty("septjours.server");
	}

	public Activity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(launcher);
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			controllers.add(controller);
			current = controller.get();
			return current;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the app with the stub server and waits for its home screen. */
	public Activity startAtHome() throws Exception {
		withServer().launch();
		return await(TV5HomeActivity.class, 30000);
	}

	/** From the home screen, opens the first of the week's videos. */
	public Activity openFirstVideo() {
		clickRow((ListView) current.findViewById(R.id.videos_list_list), 0);
		return await(TV5HomeGameActivity.class, 5000);
	}

	/** Waits for a screen of the given class to be the current one. */
	public <T extends Activity> T await(Class<T> screen, long timeoutMs) {
		if (!runUntil(() -> screen.isInstance(current), timeoutMs))
			throw new AssertionError("no " + screen.getSimpleName() + " but " + current);
		return screen.cast(current);
	}

	/** The controller that started the given screen. */
	private ActivityController<? extends Activity> controllerOf(Activity activity) {
		for (ActivityController<? extends Activity> controller : controllers) {
			if (controller.get() == activity)
				return controller;
		}
		throw new IllegalArgumentException("not started here: " + activity);
	}

	/** Brings a screen back to the front, as when the user returns to it. */
	public void resume(Activity activity) {
		ActivityController<? extends Activity> controller = controllerOf(activity);
		controller.pause().resume();
		// the screen may recreate itself on its way back
		shadowOf(Looper.getMainLooper()).idle();
		current = controller.get();
	}

	/** The user leaves a screen for another app. */
	public void leave(Activity activity) {
		controllerOf(activity).pause().stop();
	}

	/** The system destroys a finished screen. */
	public void close(Activity activity) {
		controllerOf(activity).pause().stop().destroy();
	}

	/** Destroys and creates a screen again, with its saved state, as when the phone is turned. */
	public <T extends Activity> T recreate(T activity) {
		ActivityController<? extends Activity> controller = controllerOf(activity);
		controller.recreate();
		current = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		@SuppressWarnings("unchecked")
		T recreated = (T) current;
		return recreated;
	}

	public Activity current() {
		return current;
	}

	/**
	 * Runs what the app asked of the system (services, then new activities) and pumps the main
	 * looper, until the condition holds or the time runs out.
	 */
	public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			step();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	/** One round: started services, the main looper, then a newly started activity. */
	public void step() {
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			runService(service);
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = nextStartedActivity();
		if (next != null && next.getComponent() != null
				&& next.getComponent().getPackageName().equals(app.getPackageName())) {
			start(next);
		}
	}

	private Intent nextStartedActivity() {
		if (current != null) {
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next != null)
				return next;
		}
		return shadowOf(app).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private void runService(Intent intent) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A tap on a list's row, as the list reports it. */
	public static void clickRow(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The middle of a view, on the screen. */
	public static int[] center(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new int[] { location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2 };
	}

	/** One touch event at a point of the screen, sent through the screen's views. */
	public static void touch(View root, int action, int[] at) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
		root.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger pressing the view and lifting over the target. */
	public static void drag(View view, View target) {
		View root = view.getRootView();
		touch(root, MotionEvent.ACTION_DOWN, center(view));
		touch(root, MotionEvent.ACTION_MOVE, center(target));
		touch(root, MotionEvent.ACTION_MOVE, center(target));
		touch(root, MotionEvent.ACTION_UP, center(target));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The dialog showing now, or null. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	public static String dialogMessage() {
		Dialog dialog = dialog();
		if (dialog instanceof AlertDialog)
			return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
		return null;
	}

	/** The texts of the visible text views under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
