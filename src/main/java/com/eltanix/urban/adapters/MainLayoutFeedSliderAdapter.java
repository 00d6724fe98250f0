/*
 * Pages through one feed item's pictures in a horizontal slider. Each page is sized from the
 * screen width and loaded with Picasso behind a progress bar, which hides once the load ends
 * either way.
 */
package com.eltanix.urban.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.eltanix.urban.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainLayoutFeedSliderAdapter extends RecyclerView.Adapter<MainLayoutFeedSliderAdapter.ViewHolder> {

    private List<String> list;
    private Context context;
    private int imageOutMargin;
    private int imageWidth;
    private int imageInternalMargin;

    public MainLayoutFeedSliderAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Sizes are in pixels. screenWidth is the width in dp; the image width is 91% of it and
        // the inner margin 1.5%, each converted back by density. For density 2 and 720 px,
        // screenWidth is 360, imageWidth is (int)(360×0.91×2)=655, imageInternalMargin is
        // (int)(360×0.015×2)=10 and imageOutMargin is 22.
        this.imageOutMargin = (int) (11 * displayMetrics.density);
        int screenWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        this.imageWidth = (int) (screenWidth * 0.91f * displayMetrics.density);
        this.imageInternalMargin = (int) (screenWidth * 0.015f * displayMetrics.density);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.rowMainLayoutFeedSliderImageView);
            progressBar = itemView.findViewById(R.id.rowMainLayoutFeedSliderProgressBar);
        }
    }

    @Override
    public MainLayoutFeedSliderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_main_layout_feed_slider, null);
        return new MainLayoutFeedSliderAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MainLayoutFeedSliderAdapter.ViewHolder holder, final int position) {
        // Keeps this holder out of the recycled pool, so a page scrolled back into view gets a new
        // view rather than one whose progress bar is already hidden.
        holder.setIsRecyclable(false);
        ViewGroup.MarginLayoutParams layoutParams =
                new ViewGroup.MarginLayoutParams(holder.imageView.getLayoutParams());
        // Every page gets the inner margin on both sides except at the outer edges. With three
        // pictures the left and right margins are (0,m), (m,m) and (m,0). A single picture takes
        // the position-0 case, (0,m).
        layoutParams.setMargins(imageInternalMargin, 0, imageInternalMargin, 0);
        if(position == 0) {
            layoutParams.setMargins(0, 0, imageInternalMargin, 0);
        }
        else if(position == getItemCount() - 1) {
            layoutParams.setMargins(imageInternalMargin, 0, 0, 0);
        }
        // The params are rebuilt as RelativeLayout params with a fixed width, so the image view's
        // parent must be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParamsRelative = new RelativeLayout.LayoutParams(layoutParams);
        layoutParamsRelative.width = imageWidth;

        holder.imageView.setLayoutParams(layoutParamsRelative);
        Picasso.get()
                .load(list.get(position))
                .into(holder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void clearData() {
        // The size is read before clearing so the removal range covers every former page.
        int size = list.size();
        list.clear();
        notifyItemRangeRemoved(0, size);
    }
}
