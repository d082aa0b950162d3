/*
 * Drives a RecyclerView over a list of DrawerItem rows, and each item builds and binds its own
 * holder. The constructor derives view types from the item classes. For a type, onCreateViewHolder
 * asks the first item of that class for a holder and gives it a click handler that calls
 * setSelected. setSelected unchecks and redraws the previous row, then checks and redraws the new
 * one, and finally calls the listener.
 */
package menu;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the drawer menu items with at most one checked. Selecting a row checks it and tells the
 * listener.
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnMenuItemClickListener {
        void onItemSelected(int position);
    }

    /**
     * The caller's list itself is kept, but itemClasses is built from it only once, so every class
     * a later item has must already be present at construction.
     */
    private final List<DrawerItem> items;
    /**
     * One view type per item class: the type is the index of the class in this list.
     */
    private final List<Class<?>> itemClasses = new ArrayList<>();
    private OnMenuItemClickListener listener;
    /**
     * -1 means no row has been checked yet, so the first selection has nothing to uncheck.
     */
    private int selectedPosition = -1;

    public MenuAdapter(List<DrawerItem> items) {
        this.items = items;
        for (DrawerItem item : items) {
            // contains keeps each class once; for example, items [HeaderItem, MenuItemBuilder,
            // MenuItemBuilder, HeaderItem] give classes [HeaderItem, MenuItemBuilder] and view
            // types 0, 1, 1, 0.
            if (!itemClasses.contains(item.getClass())) {
                itemClasses.add(item.getClass());
            }
        }
    }

    public void setListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelected(int position) {
        // Positions out of range and rows that are not selectable, such as headers, are ignored:
        // the old selection stays and the listener is not called.
        if (position < 0 || position >= items.size() || !items.get(position).isSelectable()) {
            return;
        }
        // Selecting the already checked row unchecks it, checks it again and still calls the
        // listener.
        if (selectedPosition != -1) {
            items.get(selectedPosition).setChecked(false);
            notifyItemChanged(selectedPosition);
        }
        items.get(position).setChecked(true);
        notifyItemChanged(position);
        selectedPosition = position;
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return itemClasses.indexOf(items.get(position).getClass());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only holder creation comes from the first item of the class; the data of each position
        // is filled in later by onBindViewHolder.
        final RecyclerView.ViewHolder holder = firstItemOfType(viewType).createViewHolder(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured, because the holder is
                // reused for other rows; it is NO_POSITION while the holder has no current place
                // in the adapter.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    setSelected(position);
                }
            }
        });
        return holder;
    }

    private DrawerItem firstItemOfType(int viewType) {
        Class<?> itemClass = itemClasses.get(viewType);
        for (DrawerItem item : items) {
            if (item.getClass() == itemClass) {
                return item;
            }
        }
        // Reached only for a type whose class no item in the list has any more.
        throw new IllegalArgumentException("Unknown view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        items.get(position).bindViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
