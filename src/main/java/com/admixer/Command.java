package com.admixer;

// A finished piece of work: its result code and data, handed to a listener.
public abstract class Command {
	public interface OnCommandCompletedListener {
		void onCommandCompleted(Command command);
	}

	public int result;
	public Object data;

	public int getResult() {
		return result;
	}

	public Object getData() {
		return data;
	}
}
