/*
 * RecyclerView adapter base that keeps its items in one list and reports that list's size as the
 * item count; subclasses supply view holders and binding.
 */
package app.list;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.BundleUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> items;

    public BaseListAdapter() {
        this(new ArrayList<T>());
    }

    public BaseListAdapter(final List<T> items) {
        this.items = items;
    }

    public void clear() {
        replaceItems(new ArrayList<T>());
    }

    public T getItem(final int position) {
        return this.items.get(position);
    }

    public List<T> getItems() {
        return this.items;
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**
     * Empties and refills the existing list instead of replacing it, so the list passed to the
     * constructor is changed too and must support clear and addAll.
     */
    public void replaceItems(final List<T> items) {
        this.items.clear();
        this.items.addAll(BundleUtils.INSTANCE.orEmpty(items));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
