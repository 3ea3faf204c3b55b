/*
 * Updates the network status text view whenever connectivity changes. With Wi-Fi connected, the
 * view shows an empty text on the view's textColor background resource. With only mobile data
 * connected, it shows the type name for the mobile subtype on a transparent background, raised by
 * a small bottom margin. In every other state it shows two spaces on a transparent background.
 */
package com.tormelin.cartoon.view;

import android.graphics.Color;
import android.net.NetworkInfo;
import android.view.ViewGroup;

class NetStatusReceiver extends NetStatusTextView.NetStatusBroadcastReceiver {
    final NetStatusTextView view;

    NetStatusReceiver(NetStatusTextView view) {
        super();
        this.view = view;
    }

    @Override
    public void onNetworkChanged(NetworkInfo wifiNet, NetworkInfo mobileNet) {
        // The update is skipped entirely unless both NetworkInfo objects are present, so the view
        // keeps its last state.
        if ((wifiNet == null) || (mobileNet == null))
            return;

        // Wi-Fi is checked first, so it wins when both networks report CONNECTED.
        if (wifiNet.getDetailedState().toString().equals("CONNECTED")){//WIFI网络连接
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).bottomMargin = 0;
            }
            view.setText("");
            view.setBackgroundResource(view.textColor);
        }else if(mobileNet.getDetailedState().toString().equals("CONNECTED")){//手机网络连接成功
            // This gives a 2 dp margin, rounded to pixels. At density 3.0, it is 3 * 2 + 0.5 =
            // 6.5, which truncates to 6 px.
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).bottomMargin = (int)(view.context.getResources().getDisplayMetrics().density * 2 + 0.5f);
            }
            view.setBackgroundColor(Color.parseColor("#00000000"));
            view.setText(view.networkTypeName(mobileNet.getSubtype()));
        }else{
            view.setBackgroundColor(Color.parseColor("#00000000"));
            view.setText("  ");
        }
    }
}
