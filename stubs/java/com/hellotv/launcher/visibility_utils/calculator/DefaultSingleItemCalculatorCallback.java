// Stand-in for com.hellotv.launcher.visibility_utils.calculator.DefaultSingleItemCalculatorCallback
// (list visibility utils, outside code no registry serves): activates and deactivates the items themselves.
package com.hellotv.launcher.visibility_utils.calculator;

import android.view.View;

import com.hellotv.launcher.visibility_utils.items.ListItem;

public class DefaultSingleItemCalculatorCallback implements SingleListViewItemActiveCalculator.Callback {

    @Override
    public void activateNewCurrentItem(ListItem item, View view, int position) {
        item.setActive(view, position);
    }

    @Override
    public void deactivateCurrentItem(ListItem item, View view, int position) {
        item.deactivate(view, position);
    }
}
