/*
 * Backs the navigation drawer list, with one label per string-array entry. The selected label is
 * bold in the title colour and the others are light. The adapter tracks the current and previous
 * positions so a caller can move the highlight or step back to the last one. Holders are never
 * recycled, and navItemList collects labels in bind order, so positions index into it directly.
 * The first row gets a top margin after layout. The row at NAV_ITEM_ID_USE_CASHBACK shows an info
 * icon that opens a dialog.
 */
package com.eltanix.urban.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltanix.urban.R;
import com.eltanix.urban.client.APIItems;
import com.eltanix.urban.utils.RoundedDialog;
import com.eltanix.urban.views.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class NavDrawerListAdapter extends RecyclerView.Adapter<NavDrawerListAdapter.ViewHolder> {

    /**
     * Listens only to the info icon; row clicks are wired up in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CustomTextView navDrawerItem;
        private RelativeLayout navDrawerClick;
        private ImageView navDrawerInfoIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            navDrawerItem = itemView.findViewById(R.id.rowNavDrawerItemListTextView);
            navDrawerClick = itemView.findViewById(R.id.rowNavDrawerItemListClick);
            navDrawerInfoIcon = itemView.findViewById(R.id.rowNavDrawerItemListInfoIcon);

            navDrawerInfoIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Casting context requires the adapter to be built with a FragmentActivity.
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            RoundedDialog dialog = new RoundedDialog();
            dialog.setTitle(context.getString(R.string.personal_account_cashback_amount));
            // Configures the dialog with the cashback info method and offline constants from
            // APIItems, with null as the third argument, before show adds it under the tag
            // cashback.
            dialog.setRequestMethod(APIItems.METHOD_INFO_CASHBACK, APIItems.API_OFFLINE_INFO_CASHBACK, null);
            dialog.show(fm, "cashback");
        }
    }

    private Context context;

    private String[] navList;
    /**
     * Indexed by adapter position in every selection method, which holds only while each position
     * is bound once and in order.
     */
    private List<CustomTextView> navItemList = new ArrayList<>();

    /**
     * Position currently styled as selected.
     */
    private int selectedItemId = 0;
    /**
     * Position that was selected before the last click, used by setPrevSelectedItem.
     */
    private int prevSelectedItem = 0;
    private NavigationItemSelectedListener itemSelectedListener;

    public NavDrawerListAdapter(Context context) {
        this.context = context;
        navList = context.getResources().getStringArray(R.array.nav_drawer_list_items);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_nav_drawer_list_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.setIsRecyclable(false);
        holder.navDrawerItem.setText(navList[position]);
        navItemList.add(holder.navDrawerItem);

        // The first row gets a top margin, bold styling and the selection; binding it resets both
        // indices to 0 without restyling any other label.
        if (position == 0) {
            holder.navDrawerClick.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

                    ViewGroup.MarginLayoutParams params =
                            new ViewGroup.MarginLayoutParams(holder.navDrawerClick.getLayoutParams());
                    // 15 dp converted to pixels; at density 2.625 this is 39.375, truncated to 39
                    // px.
                    params.setMargins(0, (int) (15 * displayMetrics.density), 0, 0);
                    // Wraps the margins in CoordinatorLayout params.
                    CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(params);
                    holder.navDrawerClick.setLayoutParams(layoutParams);

                    // Removing the listener after its first call keeps the margin from being
                    // reapplied on later layouts.
                    holder.navDrawerClick.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            holder.navDrawerItem.setFontName("ubuntu-bold");
            holder.navDrawerItem.setTextColor(context.getResources().getColor(R.color.titleColor));

            selectedItemId = position;
            prevSelectedItem = position;
        }

        // Only the cashback row is made to show the info icon.
        if (position == NavigationItemSelectedListener.NAV_ITEM_ID_USE_CASHBACK)
            holder.navDrawerInfoIcon.setVisibility(View.VISIBLE);

        holder.navDrawerClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the selected row does nothing.
                if (holder.getLayoutPosition() != selectedItemId) {
                    //Change font to previous
                    navItemList.get(selectedItemId).setFontName("ubuntu-light");
                    navItemList.get(selectedItemId).setTextColor(context.getResources().getColor(R.color.actionbar_back_color));
                    // Saves the old position before it is overwritten, so setPrevSelectedItem can
                    // return to it.
                    prevSelectedItem = selectedItemId;

                    //Change selected item
                    selectedItemId = holder.getLayoutPosition();
                    navItemList.get(selectedItemId).setFontName("ubuntu-bold");
                    navItemList.get(selectedItemId).setTextColor(context.getResources().getColor(R.color.titleColor));

                    // Reports the layout position, and itemSelectedListener must be set before any
                    // row click.
                    itemSelectedListener.onItemSelected(holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return navList.length;
    }

    /**
     * Moves the highlight to id without notifying the listener and without touching
     * prevSelectedItem. id must be a position already bound into navItemList.
     */
    public void setSelectedItem(int id) {
        //Change font to previous
        navItemList.get(selectedItemId).setFontName("ubuntu-light");
        navItemList.get(selectedItemId).setTextColor(context.getResources().getColor(R.color.actionbar_back_color));

        //Change selected item
        selectedItemId = id;
        navItemList.get(selectedItemId).setFontName("ubuntu-bold");
        navItemList.get(selectedItemId).setTextColor(context.getResources().getColor(R.color.titleColor));
    }

    /**
     * Restores the position saved by the last row click. For example, if 2 was selected and 5 was
     * clicked, prev is 2 and selected is 5; this call makes 2 selected again. prevSelectedItem is
     * left as is, so a second call keeps 2 selected.
     */
    public void setPrevSelectedItem() {
        //Change font to previous
        navItemList.get(selectedItemId).setFontName("ubuntu-light");
        navItemList.get(selectedItemId).setTextColor(context.getResources().getColor(R.color.actionbar_back_color));

        //Change selected item
        selectedItemId = prevSelectedItem;
        navItemList.get(selectedItemId).setFontName("ubuntu-bold");
        navItemList.get(selectedItemId).setTextColor(context.getResources().getColor(R.color.titleColor));

    }

    public void setNavigationItemSelectedListener(NavigationItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * onItemSelected receives row positions, and these constants are compared with those
     * positions. NAV_ITEM_ID_USE_CASHBACK also picks which row shows the info icon.
     */
    public interface NavigationItemSelectedListener {
        int NAV_ITEM_ID_FEED = 0;
        int NAV_ITEM_ID_BARCODE = 1;
        int NAV_ITEM_ID_ADD_SHIP = 2;
        int NAV_ITEM_ID_USE_CASHBACK = 3;
        int NAV_ITEM_ID_BRANCHES = 4;
        int NAV_ITEM_ID_BRANDS = 5;
        int NAV_ITEM_ID_MY_SHOPPING = 6;
        int NAV_ITEM_ID_PERSONAL_CABINET = 7;

        void onItemSelected(int id);
    }
}
