package com.evvatec.tsxz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import server.Server;

/**
 * The backend stand-in for the screen tests: started once in this process unless the
 * system property tsxz.server already points the app at a running one.
 */
public final class Backend {

	private static Server server;

	private Backend() {
	}

	/** Points the app at the stand-in, starting it on a free port the first time. */
	public static synchronized String start() {
		String url = System.getProperty("tsxz.server");
		if (url == null) {
			try {
				server = Server.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			url = server.url();
			System.setProperty("tsxz.server", url);
		}
		return url;
	}

	/** Runs the main looper until the condition holds (server answers arrive on other threads). */
	public static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				assertTrue("timed out waiting", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
