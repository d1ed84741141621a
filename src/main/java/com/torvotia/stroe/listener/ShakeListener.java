package com.torvotia.stroe.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Reports a shake of the phone from the accelerometer readings. The caller registers it with the
 * SensorManager itself; a shake is a change of acceleration faster than the threshold between two
 * readings, reported at most once per second.
 */
public class ShakeListener implements SensorEventListener {
	/** change of acceleration between readings, in m/s² per 10 s */
	private static final int SPEED_THRESHOLD = 3000;
	private static final int UPTATE_INTERVAL_TIME = 70;
	private static final int SHAKE_INTERVAL_TIME = 1000;
	private Context context;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime, lastShakeTime;

	public ShakeListener(Context context) {
		this.context = context;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// the reading's own time, in ms
		long currentUpdateTime = event.timestamp / 1000000;
		long timeInterval = currentUpdateTime - lastUpdateTime;
		if (timeInterval < UPTATE_INTERVAL_TIME)
			return;
		lastUpdateTime = currentUpdateTime;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_THRESHOLD && currentUpdateTime - lastShakeTime > SHAKE_INTERVAL_TIME
				&& onShakeListener != null) {
			lastShakeTime = currentUpdateTime;
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
