package menu;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A blank, never selectable row of a fixed height in dp; a height of 0 gives an empty row.
 */
public class HeaderItem extends DrawerItem {
    private final int heightDp;

    public HeaderItem(int heightDp) {
        this.heightDp = heightDp;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder) {
        // The height is set on bind, because headers of different heights share one view type.
        // The existing params are changed in place, since RecyclerView keeps its own state in them.
        int height = Math.round(heightDp * holder.itemView.getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            holder.itemView.setLayoutParams(params);
        }
    }
}
