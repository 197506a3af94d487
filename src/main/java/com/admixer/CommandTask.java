package com.admixer;

import android.os.Handler;
import android.os.Looper;

// A command completed on the main thread after the given delay (ms) with its preset result and data.
public class CommandTask extends Command implements Runnable {
	final Handler handler = new Handler(Looper.getMainLooper());
	final int delay;
	OnCommandCompletedListener listener;

	public CommandTask(int delay) {
		this.delay = delay;
	}

	public void setOnCommandCompletedListener(OnCommandCompletedListener listener) {
		this.listener = listener;
	}

	public void execute() {
		handler.postDelayed(this, delay);
	}

	public void cancel() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onCommandCompleted(this);
		}
	}
}
