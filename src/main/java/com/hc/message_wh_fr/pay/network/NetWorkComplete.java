package com.hc.message_wh_fr.pay.network;

// Told on the main thread whether a JASONNetWork request got an answer, and its body.
public interface NetWorkComplete {
	void onNetWorkComplete(boolean isSucess, String jsonData);
}
