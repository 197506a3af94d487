package com.hc.message_wh_fr.pay.util;

import android.view.View;

// An item of a list or grid that builds its own row view.
public interface InterAdapterView {
	View getMyView();

	void SetFocus(boolean b);
}
