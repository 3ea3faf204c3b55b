/*
 * Delivers the result of a UserEditSaveTask upload to the thread that created the task. There it
 * hides the waiting indicator, then either passes the response to the task or shows a failure
 * toast.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.netprotocol.ProtocolData;

class UserEditSaveHandler extends Handler
{
		final UserEditSaveTask task;

		UserEditSaveHandler(UserEditSaveTask task)
		{
			// The no-argument Handler constructor binds to the creating thread's Looper, so the
			// task must be built on a thread that has one.
			super();
			this.task = task;
		}

		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != task.activity && task.activity instanceof BaseActivity) {
            	((BaseActivity)task.activity).hideWaiting();
    		}
            if (null != msg.obj && msg.obj instanceof ProtocolData.BaseResponse) {
            	task.handleResponse((ProtocolData.BaseResponse)msg.obj);
            } else {
				SharedPreferences sharedPreferences = task.activity.getSharedPreferences("setting",
						task.activity.MODE_PRIVATE);
				Boolean isFirstLogin = sharedPreferences.getBoolean("is_gender_first_tag", false);
				if(!isFirstLogin){
					ToastUtils.showResShort(R.string.usergrade_edit_fail);
				}
            }
        }
}
