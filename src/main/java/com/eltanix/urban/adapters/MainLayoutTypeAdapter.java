/*
 * Shows the entries of a string array as a row of type labels, styles one as selected and spreads
 * all labels evenly across the screen width. Holders are never recycled, and each bind appends its
 * label to items, so items is read by position. The first bound label starts selected. Once the
 * last label has been laid out, the gaps are computed from the measured widths. A click restyles
 * the old and new labels, re-spreads the gaps after the next layout and reports the clicked
 * position to the listener.
 */
package com.eltanix.urban.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltanix.urban.R;
import com.eltanix.urban.views.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class MainLayoutTypeAdapter extends RecyclerView.Adapter<MainLayoutTypeAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView typeTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            typeTextView = itemView.findViewById(R.id.rowMainLayoutTypeTextView);
        }
    }

    /**
     * Label currently styled as selected; changeSelectedView always acts on whichever view this
     * holds.
     */
    private CustomTextView selectedType = null;

    private Context context;
    private String[] list;
    /**
     * Grows by one on each bind call, and addMargins reads it by index up to getItemCount(), so it
     * expects one entry per position in bind order.
     */
    private List<CustomTextView> items = new ArrayList<>();
    private DisplayMetrics displayMetrics;
    private MainLayoutTypeClickListener clickListener;

    public MainLayoutTypeAdapter(Context context) {
        this.context = context;
        list = context.getResources().getStringArray(R.array.main_layout_types);
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_main_layout_type, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Keeps each holder fixed to its position, so the views held in items and selectedType are
        // not rebound to other text.
        holder.setIsRecyclable(false);
        holder.typeTextView.setText(list[position]);
        items.add(holder.typeTextView);

        Log.d("testSizeLog", "id: " + holder.typeTextView.getId());

        // Only selects position 0 while nothing is selected yet, so binding position 0 again does
        // not take the selection from another label.
        if (position == 0 && selectedType == null) {
            selectedType = holder.typeTextView;
            changeSelectedView("ubuntu-medium", R.color.urbanRed, 17.0f, false);
        } else if (position == getItemCount() - 1) {
            holder.typeTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    addMargins();
                    holder.typeTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        holder.typeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the label that is already selected is ignored.
                if (selectedType != holder.typeTextView) {
                    //Change font to previous
                    changeSelectedView("ubuntu-light", R.color.actionbar_back_color, 15.0f, false);
                    // Because changeSelectedView acts on selectedType, the old label is restyled
                    // before this assignment and the new one after it. updateMargins is true
                    // because the size change alters measured widths, and clickListener must be
                    // set before the first click.
                    selectedType = holder.typeTextView;

                    //Change selected item
                    changeSelectedView("ubuntu-medium", R.color.urbanRed, 17.0f, true);

                    //Notify listener
                    clickListener.onTypeSelected(holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    // Spreads the type labels evenly over the screen width
    private void addMargins() {
        // Usable width in dp, which is the screen width less 48 dp.
        int margins = (int) ((displayMetrics.widthPixels / displayMetrics.density) - 48);
        int itemsWidth = 0;

        for (CustomTextView v: items) {
            itemsWidth += v.getMeasuredWidth();
        }
        itemsWidth = (int) (itemsWidth / displayMetrics.density);

        // Free width is shared among the count-minus-one gaps. For example, 1080 px at density 3
        // gives 312 dp usable; labels totalling 720 px take 240 dp, leaving 72 dp over 3 gaps, so
        // 24 dp each, which is 72 px.
        margins = ((margins - itemsWidth) / (getItemCount() - 1));
        margins = (int) (margins * displayMetrics.density);

        for (int i = 0; i < getItemCount(); i++) {
            ViewGroup.MarginLayoutParams params =
                    new ViewGroup.MarginLayoutParams(items.get(i).getLayoutParams());
            // Every label except the last gets the gap as its right margin, so the row ends flush.
            params.setMargins(0, 0, i == getItemCount() - 1 ? 0 : margins, 0);
            // Rebuilds the params as FrameLayout params so gravity can centre each label
            // vertically.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(params);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            items.get(i).setLayoutParams(layoutParams);
        }
    }

    /**
     * Applies font, size in sp and colour to selectedType. When updateMargins is set, addMargins
     * runs once after the next layout pass.
     */
    private void changeSelectedView(String font, int color, float textSize, boolean updateMargins) {
        selectedType.setFontName(font);
        selectedType.setTextSize(textSize);
        selectedType.setTextColor(context.getResources().getColor(color));

        if (updateMargins) {
            selectedType.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    addMargins();
                    selectedType.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    public void setClickListener(MainLayoutTypeClickListener l) {
        clickListener = l;
    }

    /**
     * onTypeSelected receives the clicked label's layout position, which is what these constants
     * are compared against.
     */
    public interface MainLayoutTypeClickListener {
        int TYPE_ALL = 0;
        int TYPE_MEN = 1;
        int TYPE_WOMEN = 2;
        int TYPE_KIDS = 3;

        void onTypeSelected(int type);
    }
}
