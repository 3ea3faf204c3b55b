package com.tormelin.util;

/**
 * Holds the portal form helpers under the name its callers use.
 */
public class FlagUtils {

	/** The helpers of {@link com.tormelin.util.portal.PortalFormHelper}. */
	public static class PortalFormHelper extends com.tormelin.util.portal.PortalFormHelper {
	}
}
