/*
 * Shows brand tiles laid out for three columns; each tile loads the brand's first picture with
 * Picasso and opens the brand's link when tapped. Margins come from the screen width:
 * defaultMargin is one fourteenth of a third of it, and onBindViewHolder gives the outer columns a
 * wider outer edge and the first row a top gap. A tile fades in only the first time its position
 * is bound, tracked by lastPosition, and the animation is cleared when the row leaves the window.
 */
package com.eltanix.urban.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.eltanix.urban.R;
import com.eltanix.urban.models.Result;
import com.eltanix.urban.utils.SquaredImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BrandsAdapter extends RecyclerView.Adapter<BrandsAdapter.ViewHolder> {

    private Context context;
    private List<Result.Response.Data> list;

    private DisplayMetrics displayMetrics;
    private int widthPixels;
    private int defaultMargin;
    /**
     * Highest position animated so far; it starts at -1 so that position 0 also fades in.
     */
    private int lastPosition = -1;

    public BrandsAdapter(Context context, List<Result.Response.Data> listBrandsModels) {
        this.context = context;
        this.list = listBrandsModels;

        displayMetrics = context.getResources().getDisplayMetrics();
        widthPixels = displayMetrics.widthPixels;

        // Integer division: a 1080 px wide screen gives 1080 / 3 = 360, then 360 / 14 = 25, so
        // maxMargin below becomes (int) 37.5 = 37.
        defaultMargin = widthPixels / 3 / 14;
    }

    public void setData(List<Result.Response.Data> listBrandsModels) {
        // Replaces the whole list and redraws every row; there are no finer-grained change events.
        this.list = listBrandsModels;

        notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.row_brands_layout, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        viewHolder.setIsRecyclable(false);

        // Only the first picture of each brand is shown, and the spinner hides whether it loads or
        // fails.
        String[] listImages = list.get(i).getPictures();

        Picasso.get().load(listImages[0]).into(viewHolder.imageView, new Callback() {
            @Override
            public void onSuccess() {
                viewHolder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                viewHolder.progressBar.setVisibility(View.GONE);
            }
        });

        setAnimation(viewHolder.itemView, i);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                viewHolder.brandsLayout.getLayoutParams());

        int maxMargin = (int)(defaultMargin*1.5);
        // Default for a middle-column tile: defaultMargin on both sides and maxMargin below.
        layoutParams.setMargins(defaultMargin, 0, defaultMargin, maxMargin);

        // Position 1 is the middle tile of the first row, so it also gets the top gap.
        if (i == 1) {
            layoutParams.setMargins(defaultMargin, maxMargin, defaultMargin, maxMargin);
        }

        // (i + 1) % 3 is 1 for the left column (0, 3, 6…), 0 for the right column (2, 5, 8…) and 2
        // for the middle; for example i = 4 gives 5 % 3 = 2 and keeps the default margins.
        int rem = (i + 1) % 3;

        if (rem == 1) {

            // Only the first left tile gets a top gap; outer side maxMargin, inner side half of
            // defaultMargin, so with 25 that is 37 left and 12 right.
            int topMargin = (i == 0) ? maxMargin : 0;

            layoutParams.setMargins(maxMargin, topMargin, (int) (0.50 * defaultMargin),
                    maxMargin);
        } else if (rem == 0) {

            int topMargin = (i == 2) ? maxMargin : 0;

            layoutParams.setMargins((int) (0.50 * defaultMargin), topMargin, maxMargin,
                    maxMargin);
        }

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(layoutParams);
        // The width is copied from the height taken from the row layout's params, so the tile
        // stays square.
        linearLayoutParams.width = linearLayoutParams.height;

        viewHolder.brandsLayout.setLayoutParams(linearLayoutParams);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SquaredImageView imageView;
        private ProgressBar progressBar;
        private RelativeLayout brandsLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.rowBrandsItemImageView);
            progressBar = itemView.findViewById(R.id.rowBrandsItemProgressBar);
            brandsLayout = itemView.findViewById(R.id.rowBrandsLayout);
            brandsLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (list.get(getLayoutPosition()).getLink() != null) {
                String link = list.get(getLayoutPosition()).getLink();
                if (!link.startsWith("http://") && !link.startsWith("https://")) {
                    link = "http://" + link;
                }
                Intent openLink = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(link));
                context.startActivity(openLink);
            }
        }
    }

    /**
     * Only positions beyond lastPosition animate, so scrolling back shows tiles already seen
     * without fading them again.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);

            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    private void deleteAnim(View viewToAnimate) {
        viewToAnimate.clearAnimation();
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);

        // Clears the fade so that a running animation does not stay on a view that is rebound
        // later.
        deleteAnim(viewHolder.itemView);
    }

}
