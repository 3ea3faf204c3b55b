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

	/**
	 * Raw Comparator; each argument must be a PingResult, or the cast throws.
	 */
	protected static class PingResultComparator implements Comparator
	{

		@Override
		public int compare(Object lhs, Object rhs)
		{
			return compareItems((PingResult) lhs, (PingResult) rhs);
		}

		public int compareItems(PingResult obj1, PingResult obj2)
		{
			// Returns -1 only when the first is non-null and the second null, and 1 otherwise,
			// even for equal items.
			if (obj1 != null && obj2 == null)
				return -1;
			else
				return 1;
		}
	}
}
