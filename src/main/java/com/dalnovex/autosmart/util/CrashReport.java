package com.dalnovex.autosmart.util;

import android.content.Context;
import android.util.Log;

/**
 * Sends an uncaught exception to the server's error log, then hands it to the handler that was
 * installed before.
 */
public class CrashReport implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler mPreviousHandler;

	public void Init(Context context) {
		mPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
		// AppCore.init runs on every Dashboard start, so a report already in place is kept.
		if (mPreviousHandler instanceof CrashReport) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * The screen and method sent are those of the innermost cause's top frame, and the error
	 * details its full stack trace.
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		Throwable cause = ex;
		while (cause.getCause() != null) {
			cause = cause.getCause();
		}
		String screen = "CrashReport";
		String method = "uncaughtException";
		if (cause.getStackTrace().length > 0) {
			screen = cause.getStackTrace()[0].getClassName();
			method = cause.getStackTrace()[0].getMethodName();
		}
		Common.logErrorToServer(screen, method, Log.getStackTraceString(ex), "");

		if (mPreviousHandler != null) {
			mPreviousHandler.uncaughtException(thread, ex);
		}
	}
}
