/*
 * On binding, takes the service's player control for the activity, attaches the activity's
 * listener and calls onForeground. It then fills an empty bookId from the player before the shelf
 * lookup and the book status request that follow.
 */
package com.tormelin.realvoice;

import android.content.ComponentName;
import android.os.IBinder;
import android.text.TextUtils;

import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.realvoice.service.VoiceServiceConnection;

class RealVoiceServiceConnection extends VoiceServiceConnection {

	final RealVoiceActivity owner;

	RealVoiceServiceConnection(RealVoiceActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		super.onServiceConnected(name, binder);
		owner.player = getPlayerControl();
		owner.player.setListener(owner.playerListener);
		owner.player.onForeground();
		if (TextUtils.isEmpty(owner.bookId)) {
			owner.bookId = owner.player.getBookId();
		}
		owner.bookShelfItem = BookshelfDb.getBook(owner.getDBBookId(), owner.isXimalaya);
		owner.requestBookStatus();
	}
}
