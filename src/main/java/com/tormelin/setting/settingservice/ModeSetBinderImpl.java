/*
 * Both calls write ModeSetService.client directly. A second registerClient replaces the first
 * client, and release clears the field whichever caller makes it.
 */
package com.tormelin.setting.settingservice;

/**
 * Keeps the activity that registers as the client of ModeSetService; release lets it go.
 */
class ModeSetBinderImpl extends ISettingService.Stub {
	final ModeSetService service;

	ModeSetBinderImpl(ModeSetService service) {
		this.service = service;
	}

	@Override
	public void registerClient(ModeSetClient client) {
		service.client = client;
	}

	@Override
	public void release() {
		service.client = null;
	}
}
