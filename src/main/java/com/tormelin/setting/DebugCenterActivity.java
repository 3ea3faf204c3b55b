/*
 * Debug screen that exports app databases through DebugHelper, either a fixed bookshelf database
 * or one whose name is typed in. After each export a toast shows the returned path, or a failure
 * message if the path is empty.
 */
package com.tormelin.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.DebugHelper;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.view.NavigationBar;

public class DebugCenterActivity extends BaseActivity implements View.OnClickListener {

    private View exportShelfItemButton;
    private NavigationBar navigationBar;
    private View exportDbButton;
    private EditText dbNameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_center_activity);
        exportShelfItemButton = findViewById(R.id.export_book_shelf_item_db);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle("DEBUG");
        exportDbButton  = find(R.id.export_db);
        dbNameInput = (EditText) find(R.id.export_db_name);
        exportShelfItemButton.setOnClickListener(this);
        exportDbButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.export_book_shelf_item_db:
                // A null or empty path from exportDatabase counts as failure.
                String path = DebugHelper.exportDatabase(this,"book_shelf_item.db");
                if(StringUtils.isEmpty(path)){
                    ToastUtils.showShort("导出失败");
                }else {
                    ToastUtils.showShort("导出数据库:"+path);
                }
                break;
            case R.id.export_db:
                String dbName = dbNameInput.getText().toString();
                // An empty name does nothing and shows no toast.
                if(!TextUtils.isEmpty(dbName)){
                    String dbPath = DebugHelper.exportDatabase(this,dbName);
                    if(StringUtils.isEmpty(dbPath)){
                        ToastUtils.showShort("导出"+dbName+"失败");
                    }else {
                        ToastUtils.showShort("导出数据库:"+dbName +"path="+dbPath);
                    }
                }
                break;
        }
    }

    /**
     * Starts the screen with no extras, so callers need only a Context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context,DebugCenterActivity.class);
        context.startActivity(intent);
    }
}
