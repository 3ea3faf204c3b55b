/*
 * Contract for one-off tip dialogs, holding the "tips" preferences file name and the per-tip keys
 * under which BaseTip stores each no-show-again flag.
 */
package com.tormelin.tip;

public interface Tip {

	String KEY_TIPS = "tips";

	String KEY_NECESSARY = "necessary";

	String KEY_SMS = "sms";

	String KEY_LOCATION = "location";

	String KEY_POWER = "power";

	void show(TipListener listener);

	void dismiss();

	boolean isShowing();

	boolean isAutoDismiss();

	void saveNoShowAgain(boolean noShow);

	String getKey();

	String getTitle();

	String getMessage();

	String getPositiveText();

	String getNegativeText();

}
