// Stand-in for AndroidSwipeLayout's RecyclerSwipeAdapter (the library is not served; see README).
// It keeps which rows have their actions open, under the chosen mode.
package com.daimajia.swipe.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Starts in Multiple, whereas the library starts in Single.
     */
    private Attributes.Mode mode = Attributes.Mode.Multiple;
    private final Set<Integer> openItems = new HashSet<>();

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        openItems.clear();
    }

    public void openItem(int position) {
        if (mode == Attributes.Mode.Single) {
            openItems.clear();
        }
        openItems.add(position);
        notifyDataSetChanged();
    }

    public void closeItem(int position) {
        openItems.remove(position);
        notifyDataSetChanged();
    }

    public boolean isOpen(int position) {
        return openItems.contains(position);
    }
}
