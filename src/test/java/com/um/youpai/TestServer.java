package com.um.youpai;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.um.server.StandInServer;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.net.AccountServerConfig;
import com.um.youpai.net.data.account.Account;
import com.um.youpai.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The server stand-in in this process, with the app pointed at it, and the home screen. */
public final class TestServer {
	public static StandInServer start() throws Exception {
		StandInServer server = StandInServer.start(0);
		ServerConfig.host = "localhost";
		ServerConfig.port = server.port();
		AccountServerConfig.host = "localhost";
		AccountServerConfig.port = server.port();
		return server;
	}

	/** Keeps what a request reported. */
	public static class Result implements ResponseListener {
		public volatile Bundle bundle;

		@Override
		public boolean onResponse(int requestId, Bundle result) {
			bundle = result;
			return true;
		}

		public int code() {
			return bundle.getInt("result_code");
		}
	}

	/** The home screen past its first run, so that it checks for updates and restores pushed photos. */
	public static ActivityController<MainActivity> openHome() {
		App app = App.getInstance();
		app.getSharedPreferences("youpai", Context.MODE_PRIVATE).edit().putString("MainActivity", "V 02.03.00").commit();
		app.getSharedPreferences("moka", Context.MODE_PRIVATE).edit().putInt("launchCount", 2).commit();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** The stand-in with the account u1 (password "pw"), signed in on the phone. */
	public static StandInServer startSignedIn() throws Exception {
		StandInServer server = start();
		server.store.addUser("u1", "pw");
		App.getInstance().setCurrentAccount(Account.create("u1", "", "", "", "", "pw", 1, 1, 3));
		return server;
	}

	/**
	 * The Materials database as the app ships it: it lies under /data (App.initAppState's path),
	 * which outlives a test.
	 */
	public static void resetMaterials() throws Exception {
		com.um.util.Constants.copyAssetToFile(com.um.youpai.data.MaterialLoader.path(), App.getInstance().getAssets().open("Materials"));
	}

	/** Runs the main looper, its clock 100 ms ahead each turn, until the condition holds (10 s at most). */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}
}
