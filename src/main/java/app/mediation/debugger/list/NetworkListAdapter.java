/*
 * Abstract ListView adapter that shows a list of c entries. Each row's layout, view type, enabled
 * state, texts, colors and icons come from its entry. Rows are recycled through a ViewHolder
 * stored in the view's tag. A row click passes that row's current entry to the subclass's
 * onItemClicked.
 */
package app.mediation.debugger.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.impl.mediation.debugger.a.c;

import java.util.ArrayList;
import java.util.List;

import app.mediation.debugger.item.ViewHolder;
import vpn.fastvpn.freevpn.R;

public abstract class NetworkListAdapter extends BaseAdapter implements View.OnClickListener {
    public final Context context;
    /**
     * Backing list for every adapter method. Positions index straight into it, so an out-of-range
     * position throws.
     */
    public final List<c> items = new ArrayList<>();
    public final LayoutInflater inflater;

    public NetworkListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Called with the entry bound to the clicked row at the moment of the click.
     */
    public abstract void onItemClicked(final c listItem);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        // ListView passes a recycled convertView only to rows of the same type, so the layout
        // inflated in getView fits the reused row.
        return items.get(position).a.a();
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every value returned by getItemViewType to be below this count. COUNT's
        // a() supplies that bound.
        return c.a_2.COUNT.a();
    }

    @Override
    public boolean isEnabled(final int position) {
        return items.get(position).a();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because entries can be disabled one by one, so ListView must call isEnabled for
        // each row.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final c listItem = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // The layout resource is chosen from the entry's type, so different kinds of entries
            // get different row layouts.
            final View view = inflater.inflate(listItem.a.b(), parent, false);

            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(android.R.id.text1);
            holder.detailView = (TextView) view.findViewById(android.R.id.text2);
            // Some layouts may lack these ids. findViewById then returns null, which is why each
            // view is null-checked below.
            holder.iconView = (ImageView) view.findViewById(R.id.imageView);
            holder.accessoryView = (ImageView) view.findViewById(R.id.detailImageView);

            convertView = view;
            convertView.setTag(holder);
            // One listener, this adapter, serves every row. It finds the row's entry through the
            // tag.
            convertView.setOnClickListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding on every call keeps a recycled row's click tied to the entry now shown, not
        // the one it held before.
        holder.listItem = listItem;

        holder.titleView.setText(listItem.b());
        holder.titleView.setTextColor(listItem.d_2);

        if (holder.detailView != null) {
            if (!TextUtils.isEmpty(listItem.c())) {
                holder.detailView.setVisibility(View.VISIBLE);
                holder.detailView.setText(listItem.c());
                holder.detailView.setTextColor(listItem.e);
            } else {
                // GONE rather than INVISIBLE, so an empty detail takes no space in the row.
                holder.detailView.setVisibility(View.GONE);
            }
        }

        if (holder.iconView != null) {
            if (listItem.d() > 0) {
                holder.iconView.setImageResource(listItem.d());
                // Color 0 is fully transparent, so the icon shows its own colors. The accessory
                // instead takes its tint from f().
                holder.iconView.setColorFilter(0);
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        }

        if (holder.accessoryView != null) {
            // A resource id of 0 or less means no accessory image, so the view is hidden.
            if (listItem.e() > 0) {
                holder.accessoryView.setImageResource(listItem.e());
                holder.accessoryView.setColorFilter(listItem.f());
                holder.accessoryView.setVisibility(View.VISIBLE);
            } else {
                holder.accessoryView.setVisibility(View.GONE);
            }
        }

        convertView.setEnabled(listItem.a());

        return convertView;
    }

    @Override
    public void onClick(final View v) {
        // Reads the ViewHolder set as the tag in getView.
        onItemClicked(((ViewHolder) v.getTag()).listItem);
    }

}
