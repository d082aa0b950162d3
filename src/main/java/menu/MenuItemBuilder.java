/*
 * Describes one icon-and-title drawer row. The with methods return this so the four colours can be
 * set in one chain. createViewHolder inflates item_option, and bindViewHolder picks either the
 * normal or the selected colours from the checked flag that MenuAdapter sets.
 */
package menu;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import droid.mask.maskchat.R;

/**
 * A menu row with an icon and a title. The icon and text take the tint colours while unchecked and
 * the selected colours while checked.
 */
public class MenuItemBuilder extends DrawerItem {
    private final Drawable icon;
    private final String title;
    /**
     * A colour that is never set stays 0, which as an ARGB int is fully transparent, so an unset
     * tint hides the icon or the text.
     */
    private int tint;
    private int textTint;
    private int selectedTint;
    private int selectedTextTint;

    public MenuItemBuilder(Drawable icon, String title) {
        // A mutated copy, so tinting this row does not tint other users of the same drawable.
        this.icon = icon != null ? icon.mutate() : null;
        this.title = title;
    }

    public MenuItemBuilder withTint(int tint) {
        this.tint = tint;
        return this;
    }

    public MenuItemBuilder withTextTint(int textTint) {
        this.textTint = textTint;
        return this;
    }

    public MenuItemBuilder withSelectedTint(int selectedTint) {
        this.selectedTint = selectedTint;
        return this;
    }

    public MenuItemBuilder withSelectedTextTint(int selectedTextTint) {
        this.selectedTextTint = selectedTextTint;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder) {
        ViewHolder row = (ViewHolder) holder;
        boolean checked = isChecked();
        if (icon != null) {
            // SRC_IN paints the colour over the icon's opaque pixels and keeps its shape. The
            // filter is set on the drawable this item owns, so only a rebind changes the icon's
            // colour.
            icon.setColorFilter(new PorterDuffColorFilter(checked ? selectedTint : tint, PorterDuff.Mode.SRC_IN));
        }
        // A null icon clears the image, so a reused holder does not keep the icon of an earlier
        // row.
        row.icon.setImageDrawable(icon);
        row.title.setText(title);
        row.title.setTextColor(checked ? selectedTextTint : textTint);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        /**
         * Both child views are looked up once per holder, so binding does no view search.
         */
        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.optionIcon);
            title = itemView.findViewById(R.id.optionTitle);
        }
    }
}
