/*
 * Holds one host's packet loss and delay, with a comparator that ranks the best host first.
 */
package com.tormelin.setting;

import java.util.Comparator;

public class PingResult
{
	public String host;

	public float packetLoss;

	public float delay;

	public PingResult(String host, float packetLoss, float delay) {
		this.host = host;
		this.packetLoss = packetLoss;
		this.delay = delay;
	}

	@Override
	public String toString()
	{
		return host + " Loss:" + packetLoss + " Delay:" + delay;
	}

	protected static class PingResultComparator implements Comparator
	{

		@Override
		public int compare(Object lhs, Object rhs)
		{
			return compareItems((PingResult) lhs, (PingResult) rhs);
		}

		public int compareItems(PingResult lhs, PingResult rhs)
		{
			// Non-null items come before null ones; otherwise orders by loss, then by delay.
			if (lhs == null || rhs == null)
				return lhs == rhs ? 0 : (lhs == null ? 1 : -1);
			// Example: (a, 0, 120) and (b, 0, 80) sort as b then a, and (c, 10, 5) follows both
			// because loss is compared before delay.
			int result = Float.compare(lhs.packetLoss, rhs.packetLoss);
			if (result != 0)
				return result;
			else
				return Float.compare(lhs.delay, rhs.delay);
		}
	}
}
