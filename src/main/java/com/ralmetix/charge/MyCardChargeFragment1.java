/*
 * Shows a grid of charge groups and reports the chosen group to a callback. OperatorAdapter1 reads
 * the options list directly for its count and rows. setOptions replaces that list, passes the
 * group at the shared static selectedIndex to the callback, hides the loading indicator and
 * redraws the grid. Taps on a row go through OperatorClickListener1, which changes selectedIndex
 * and calls the same callback.
 */
package com.ralmetix.charge;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.ralmetix.app.BaseActivity;
import com.ralmetix.model.ChargeGroup;
import com.ralmetix.resource.ui.view.ResourceIds;
import com.ralmetix.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ValidFragment" })
public class MyCardChargeFragment1 extends Fragment {
    private GridView gridView;

    List<ChargeGroup> options = new ArrayList<ChargeGroup>();

    ChargeCallback callback;

    public MyCardChargeFragment1() {
        
    }

    public MyCardChargeFragment1(ChargeCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId(getActivity(),
                "layout", "ipay_mycard_charge_fragment1"), container, false);
        gridView = (GridView) view
                .findViewById(ResourceIds.chargeGrid1);
        gridView.setAdapter(adapter);
        return view;
    }
    
    // Built when the field initializers run, before onCreateView, so setOptions can call
    // refreshGrid on it even before the grid exists.
    private BaseAdapter adapter = new OperatorAdapter1(this);

    // Static, so every instance shares it and it keeps its value when the fragment is rebuilt. It
    // starts at 0, which marks the first group as chosen.
    static int selectedIndex = 0;
    
    public void refreshGrid() {
        adapter.notifyDataSetChanged();
    }
    
    public List<ChargeGroup> getOptions() {
        return options;
    }

    public void setOptions(List<ChargeGroup> options) {
        this.options = options;
        // With selectedIndex 2 and only two groups, the size check fails, so no callback fires but
        // the grid is still refreshed.
        if (callback != null && options != null && options.size() > selectedIndex) {
            callback.onOptionSelected(options.get(selectedIndex));
        }
        BaseActivity.hideLoading();
        refreshGrid();
    }
}
