/*
 * Reuses NdMonthTicketData parsing unchanged; only the constructor is declared.
 */
package com.tormelin.netprotocol;

/**
 * 打赏记录(40017)，与月票记录同一结构
 */
public class NdRewardData extends NdMonthTicketData {
	private static final long serialVersionUID = 1L;

	public NdRewardData(byte[] data) {
		super(data);
	}
}
