package com.hc.message_wh_fr.pay.util;

// What a dialog hands back to its screen when it closes: the button pressed ("send", "save", "cancel", ...).
public interface InterDialogResult {
	void resultdialogString(String[] value);

	void resultdialogInt(int value);
}
