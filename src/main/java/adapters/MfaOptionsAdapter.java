/*
 * Shows AppHelper's display items in a list, each as a two-line row with the item's label above
 * its data. The adapter keeps no copy of its own: the count and the rows are read from AppHelper
 * on every call, so the list shows whatever AppHelper holds when it is next redrawn.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.auth.AppHelper;
import items.AttributeItem;

/**
 * Lists the sign-in verification options that AppHelper holds, one row each.
 */
public class MfaOptionsAdapter extends BaseAdapter {

    private final Context context;

    public MfaOptionsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return AppHelper.getDisplayItemCount();
    }

    @Override
    public Object getItem(int position) {
        return AppHelper.getDisplayItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row's place in the list rather than
        // the item itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has both text views, so only a new row is inflated, unattached,
        // because the list adds it to parent itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        AttributeItem item = AppHelper.getDisplayItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getLabel());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getData());
        return convertView;
    }
}
