/*
 * Shows a grid of the charge options for one group and reports the chosen option to a callback.
 * OperatorAdapter2 reads the options list directly. setOptions only swaps the list and redraws.
 * The callback for the option at the static selectedIndex fires once, when the view is created.
 * Taps go through OperatorClickListener2, which moves selectedIndex and calls the same callback.
 */
package com.ralmetix.charge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.ralmetix.app.BaseActivity;
import com.ralmetix.model.ChargeOption;
import com.ralmetix.resource.ui.view.ResourceIds;
import com.ralmetix.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("ValidFragment")
public class MyCardChargeFragment2 extends Fragment {
    private GridView gridView;

    List<ChargeOption> options = new ArrayList<ChargeOption>();

    ChargeCallback callback;

    public MyCardChargeFragment2() {
        
    }

    public MyCardChargeFragment2(ChargeCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId(getActivity(),
                "layout", "ipay_mycard_charge_fragment2"), container, false);
        gridView = (GridView) view
                .findViewById(ResourceIds.chargeGrid2);
        gridView.setAdapter(adapter);
        BaseActivity.hideLoading();
        // The callback fires only if options already holds an entry at selectedIndex when the view
        // is built. With an empty list, or with selectedIndex 3 and three options, nothing is
        // reported.
        if (callback != null && options != null && options.size() > selectedIndex) {
            callback.onOptionSelected(options.get(selectedIndex));
        }
        return view;
    }
    
    private BaseAdapter adapter = new OperatorAdapter2(this);

    /**
     * Shared by every instance and not reset by setOptions, so a new, shorter list can leave it
     * pointing past the end.
     */
    static int selectedIndex = 0;
    
    
    public List<ChargeOption> getOptions() {
        return options;
    }

    public void setOptions(List<ChargeOption> options) {
        this.options = options;
        refreshGrid();
    }

    public void refreshGrid() {
        adapter.notifyDataSetChanged();
    }
}
