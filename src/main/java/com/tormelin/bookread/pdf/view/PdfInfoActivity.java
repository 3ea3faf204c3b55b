/*
 * Lists the entries of the shared OutlineData and marks the entry for the page the reader is on. A
 * pick returns that entry's page under "sectOffset" with RESULT_OK, then finishes.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.pdf.OutlineData;
import com.tormelin.bookread.pdf.OutlineItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The outline of the open PDF (OutlineData); picking an entry returns its page as "sectOffset".
 */
public class PdfInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private final ArrayList<OutlineItem> items = new ArrayList<OutlineItem>();

    @Override
    public BaseActivity.ActivityType getActivityType() {
        return BaseActivity.ActivityType.pdf_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (OutlineData.get().items != null) {
            items.addAll(Arrays.asList(OutlineData.get().items));
        }
        // The caller's page arrives in "sectOffset"; without it, OutlineData's saved position is
        // used.
        int current = getIntent().getIntExtra("sectOffset", OutlineData.get().position);
        int selected = -1;
        // Keeps the last entry, in list order, that starts at or before the current page: with
        // entries on pages 0, 5 and 12 and page 7, entry 1 is selected. It stays -1 when every
        // entry starts later.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).pageIndex <= current) {
                selected = i;
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new OutlineAdapter(this, items, selected));
        list.setOnItemClickListener(this);
        setContentView(list);
        // Scrolls only when some entry was chosen.
        if (selected >= 0) {
            list.setSelection(selected);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("sectOffset", items.get(position).pageIndex));
        finish();
    }
}
