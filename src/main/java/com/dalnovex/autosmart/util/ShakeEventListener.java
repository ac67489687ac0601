/*
 * Turns raw accelerometer readings into debounced shake callbacks for whichever listener was
 * registered through setOnShakeListener.
 */
package com.dalnovex.autosmart.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that reports a shake: an acceleration of more than SHAKE_THRESHOLD
 * times gravity. Shakes closer together than SHAKE_INTERVAL_MS count once.
 */
public class ShakeEventListener implements SensorEventListener {

	private static final float SHAKE_THRESHOLD = 2.5f;
	private static final long SHAKE_INTERVAL_MS = 1000;

	private OnShakeListener mShakeListener;
	private long mLastShakeTime = 0;

	public interface OnShakeListener {
		public void onShake();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		// Total acceleration in units of gravity: a device at rest reads about 1, and x=2, y=1.5,
		// z=1 gives about 2.69, which is above the threshold.
		double gForce = Math.sqrt(x * x + y * y + z * z);

		long now = System.currentTimeMillis();
		if (gForce > SHAKE_THRESHOLD && now - mLastShakeTime > SHAKE_INTERVAL_MS) {
			// The time is recorded even when no listener is set, so a shake then still mutes the
			// following second.
			mLastShakeTime = now;
			if (mShakeListener != null) {
				mShakeListener.onShake();
			}
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
