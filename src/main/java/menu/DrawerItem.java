package menu;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of the drawer menu. The item creates and binds its own view holder, and bind shows the
 * checked or unchecked look.
 */
public abstract class DrawerItem {
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelectable() {
        return true;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder);
}
