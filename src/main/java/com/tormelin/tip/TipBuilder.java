/*
 * Creates the Tip matching a TipType, using the context given to the builder.
 */
package com.tormelin.tip;

import android.content.Context;

public class TipBuilder {

	private Context context;

	private TipType type;

	public TipBuilder(Context context) {
		this.context = context;
	}

	public TipBuilder setType(TipType type) {
		this.type = type;
		return this;
	}

	public Tip build() {
		// Stays null when the context or type is null, and for NONE, which falls to the default
		// branch; callers must check the result.
		Tip result = null;

		if (context != null && type != null) {
			switch (type) {
			case NECESSARY:
				result = new NecessaryTip(context);
				break;

			case SMS:
				result = new SmsTip(context);
				break;

			case LOCATION:
				result = new LocationTip(context);
				break;

			case POWER:
				result = new PowerTip(context);
				break;

			default:
				break;
			}
		}

		return result;
	}

}
