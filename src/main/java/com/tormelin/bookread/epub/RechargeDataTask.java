/*
 * Download-service connection for the recharge screen: once the service is bound, it hands the
 * binder to the activity and then refreshes the book's status.
 */
package com.tormelin.bookread.epub;

import com.tormelin.download.DownloadServiceConnection;

class RechargeDataTask extends DownloadServiceConnection
{
	final EpubRechargeActivity activity;
	
	RechargeDataTask(EpubRechargeActivity activity) {
		this.activity = activity;
	}
		
	@Override
	public void onServiceBound() {
		activity.downloadBinder = getService();		
		activity.refreshBookStatus();
	}
}
