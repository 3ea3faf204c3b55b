/*
 * Moves the outcome of a UserEditTask upload onto the thread that created the task. There it hides
 * any waiting indicator, then either lets the task process the response or shows a failure toast.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.netprotocol.ProtocolData;

class UserEditTaskHandler extends Handler
{
		final UserEditTask task;

		UserEditTaskHandler(UserEditTask task)
		{
			super();
			this.task = task;
		}

		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != task.activity && task.activity instanceof BaseActivity) {
    			((BaseActivity)task.activity).hideWaiting();
    		}
            // upload returns null for any failure or any reply other than 10000, so a null obj
            // lands in the failure branch.
            if (null != msg.obj && msg.obj instanceof ProtocolData.BaseResponse) {
            	task.handleResponse((ProtocolData.BaseResponse)msg.obj);
            } else {
				// The failure branch reads the setting only when task.activity is available.
				Boolean isFirstLogin = false;
				if (null != task.activity) {
					SharedPreferences sharedPreferences = task.activity.getSharedPreferences("setting",
							task.activity.MODE_PRIVATE);
					isFirstLogin = sharedPreferences.getBoolean("is_gender_first_tag", false);
				}
				// The failure toast is suppressed while is_gender_first_tag is true.
				if(!isFirstLogin){
					ToastUtils.showResShort(R.string.usergrade_edit_fail);
				}
            }
        }
}
