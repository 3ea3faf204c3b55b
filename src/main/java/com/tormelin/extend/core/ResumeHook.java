/*
 * Static registry of Runnables that notifyResume runs in registration order; null and already
 * registered hooks are ignored.
 */
package com.tormelin.extend.core;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 界面恢复时的扩展回调：注册的任务在每个界面 onResume 时执行
 */
public class ResumeHook {

	/**
	 * Copy-on-write, so hooks may register or unregister while notifyResume iterates; such changes
	 * only affect later passes.
	 */
	private static final CopyOnWriteArrayList<Runnable> hooks = new CopyOnWriteArrayList<Runnable>();

	public static void register(Runnable hook) {
		if (hook != null && !hooks.contains(hook)) {
			hooks.add(hook);
		}
	}

	public static void unregister(Runnable hook) {
		hooks.remove(hook);
	}

	public static void notifyResume() {
		for (Runnable hook : hooks) {
			hook.run();
		}
	}
}
