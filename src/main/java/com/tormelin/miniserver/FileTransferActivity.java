/*
 * Builds a plain vertical layout in code, then starts a TransferServer on the chosen folder and
 * shows the address to open, or a message when there is no WiFi or the server cannot start. Files
 * arrive on the server's thread: book files are added to the shelf there, and every name is
 * appended to the status text on the UI thread. onDestroy stops the server, so it runs only while
 * this screen exists.
 */
package com.tormelin.miniserver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.setting.color.TypefaceManager;
import com.tormelin.util.ping.NetworkInfo2;

import java.io.File;
import java.io.IOException;

/**
 * WiFi transfer: while open, a TransferServer takes files from a browser on the same WiFi, at the
 * address shown. Books go to the shelf's root folder; with extra "fromTypeFace" only fonts (.ttf)
 * are taken, into the font folder. The callers reload their lists when it returns.
 */
public class FileTransferActivity extends BaseActivity implements TransferServer.Listener {

    private TransferServer server;
    private TextView stateView;
    private boolean fonts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fonts = getIntent().getBooleanExtra("fromTypeFace", false);

        // 16 is in dp, scaled to pixels by display density; at density 2.0 the padding is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(this);
        titleView.setText(fonts ? R.string.font_wifi_send : R.string.menu_wifi);
        root.addView(titleView);
        stateView = new TextView(this);
        stateView.setPadding(0, padding, 0, padding);
        root.addView(stateView);
        Button closeButton = new Button(this);
        closeButton.setText(R.string.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(closeButton);
        setContentView(root);

        // WifiInfo gives 0.0.0.0 when the device is on no WiFi.
        String ip = NetworkInfo2.getWifiIpAddress();
        // Returning here leaves server null, so onDestroy has nothing to stop.
        if ("0.0.0.0".equals(ip)) {
            stateView.setText(R.string.label_enable_network);
            return;
        }
        File folder = new File(fonts ? StoragePaths.getWritablePath(TypefaceManager.FONT_FOLDER_PATH)
                : StoragePaths.getWritableRoot());
        // Created before the server starts, since the server saves uploads directly inside this
        // folder.
        folder.mkdirs();
        // For fonts only names ending in FONT_EXTENSION_LOWER are accepted and listed; null lets
        // every file through.
        server = new TransferServer(folder, fonts ? TypefaceManager.FONT_EXTENSION_LOWER : null, this);
        try {
            int port = server.start();
            // The address joins the WiFi IP with the port actually bound, 8080 or a system-chosen
            // one when 8080 could not be bound.
            stateView.setText(getString(R.string.address_string) + " http://" + ip + ":" + port);
        } catch (IOException e) {
            Logger.error(e);
            // Clearing server keeps onDestroy from stopping a server that failed to start.
            server = null;
            stateView.setText(R.string.network_anomaly);
        }
    }

    @Override
    public void onFileReceived(final File file) {
        // Runs on the server thread; in font mode, or when the shelf filter rejects the file, the
        // name is only listed, not added.
        if (!fonts && BookshelfDb.getBookFilter().accept(file)) {
            // on the shelf when this screen closes
            BookshelfDb.addFile(file, true);
        }
        // Views may only be changed on the UI thread, so the append is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateView.append("\n" + file.getName());
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (server != null)
            server.stop();
        super.onDestroy();
    }
}
