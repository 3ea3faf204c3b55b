/*
 * Relays a pausable countdown's ticks to a CountdownView as the remaining time. On finish it lets
 * the view finish before notifying the view's listener.
 */
package com.tormelin.common.view;

class CountdownTimerTask extends PausableTimer {
	final CountdownView view;

	CountdownTimerTask(CountdownView view, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.view = view;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		view.updateRemaining(millisUntilFinished);
	}

	@Override
	public void onFinish() {
		view.onCountdownFinished();
		
		if (view.countdownListener != null) {
			view.countdownListener.onCountdownEnd(view);
		}
	}
}
