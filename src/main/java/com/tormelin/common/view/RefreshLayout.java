package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A variant of RefreshGroup with no error view. Every method that touches the error page throws an
 * exception.
 */
public class RefreshLayout extends RefreshGroup {
	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This calls this class's own private no-op, not RefreshGroup's method, so the footer from
		// the base class is still in place.
		addFooterView();
		addErrorView();
	}

	private void addFooterView() {
		// do nothing

	}

	private void addErrorView() {
		// This removes the error view that the base constructor added. errorView stays set, so
		// base-class null checks still pass.
		removeErrorView();
	}

	/**
	 * DO NOT USE THIS METHOD
	 * 
	 * @deprecated
	 * @throws UnsupportedOperationException
	 */
	@Override
	@Deprecated
	public void showErrorView() {
		throw new UnsupportedOperationException("Required method showErrorView was deprecated.");
	}

	/**
	 * DO NOT USE THIS METHOD
	 * 
	 * @deprecated
	 * @throws UnsupportedOperationException
	 */
	@Override
	@Deprecated
	public void hideErrorView() {
		throw new UnsupportedOperationException("Required method hideErrorView was deprecated.");
	}

	/**
	 * DO NOT USE THIS METHOD
	 * 
	 * @deprecated
	 * @throws UnsupportedOperationException
	 */
	@Override
	@Deprecated
	public boolean isErrorViewShown() {
		throw new UnsupportedOperationException("Required method isErrorViewShow was deprecated.");
	}

	/**
	 * DO NOT USE THIS METHOD
	 * 
	 * @deprecated
	 * @throws UnsupportedOperationException
	 */
	@Override
	@Deprecated
	public void setErrorMessage(String message) {
		throw new UnsupportedOperationException("Required method setErrorMessage was deprecated.");
	}

	/**
	 * DO NOT USE THIS METHOD
	 * 
	 * @deprecated
	 * @throws UnsupportedOperationException
	 */
	@Override
	@Deprecated
	public void setErrorImage(int resource) {
		throw new UnsupportedOperationException("Required method setErrorImage was deprecated.");
	}

	/**
	 * DO NOT USE THIS METHOD
	 */
	@Override
	@Deprecated
	public void resetErrorMessage() {
		throw new UnsupportedOperationException("Required method resetErrorMessage was deprecated.");
	}

}
