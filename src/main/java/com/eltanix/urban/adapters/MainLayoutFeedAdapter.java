/*
 * Shows a feed of products, each row with a label, an optional price, a styled
 * name-and-description line and media. The media is a video thumbnail that opens the video player,
 * a single picture, or a horizontal snapping slider of pictures served by
 * MainLayoutFeedSliderAdapter. The share button first requests storage permission on Android M and
 * above when it is missing. Otherwise it loads the item's first picture with Picasso, writes it as
 * a JPEG to external storage on a background thread and opens a share chooser for that file. The
 * context is cast to Activity for permission requests, sharing and the UI-thread hop, so it must
 * be an Activity.
 */
package com.eltanix.urban.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.eltanix.urban.R;
import com.eltanix.urban.activities.VideoPlayerActivity;
import com.eltanix.urban.client.APIItems;
import com.eltanix.urban.models.Result;
import com.eltanix.urban.utils.CustomTypefaceSpan;
import com.eltanix.urban.utils.Utils;
import com.eltanix.urban.views.CustomTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainLayoutFeedAdapter extends RecyclerView.Adapter<MainLayoutFeedAdapter.ViewHolder> {

    private List<Result.Response.Data> list;
    private Context context;
    private DisplayMetrics displayMetrics;

    /**
     * Request code sent with the storage permission request; the result goes to the Activity's
     * onRequestPermissionsResult. The tap that asks for permission shares nothing, so sharing
     * needs another tap once permission is granted.
     */
    private final int RC_PERMISSION_STORAGE = 1127;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView itemShare;
        private ImageView itemSingleImageView;
        private RecyclerView itemImageSlider;
        private CustomTextView itemName;
        private CustomTextView itemType;
        private CustomTextView itemPrice;
        private CustomTextView itemPriceSum;
        private RelativeLayout itemVideoMask;

        public ViewHolder(View itemView) {
            super(itemView);
            itemSingleImageView = itemView.findViewById(R.id.rowMainLayoutFeedSingleImageView);
            itemName = itemView.findViewById(R.id.rowMainLayoutFeedItemDetailsTextView);
            itemType = itemView.findViewById(R.id.rowMainLayoutFeedItemTypeTextView);
            itemPrice = itemView.findViewById(R.id.rowMainLayoutFeedItemPriceTextView);
            itemPriceSum = itemView.findViewById(R.id.rowMainLayoutFeedItemPriceSumTextView);
            itemImageSlider = itemView.findViewById(R.id.rowMainLayoutFeedImageSliderRecyclerView);
            itemShare = itemView.findViewById(R.id.rowMainLayoutFeedItemShareButton);
            itemVideoMask = itemView.findViewById(R.id.rowMainLayoutFeedItemVideoLayout);

            // The holder itself handles share taps, so the listener is set once at creation rather
            // than on every bind.
            itemShare.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            final Utils utils = new Utils(context);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !utils.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_PERMISSION_STORAGE);
            }
            else {
                // getLayoutPosition is read at tap time, so the shared item is the one the row
                // shows now, even after the holder has been rebound.
                final Result.Response.Data data = list.get(getLayoutPosition());
                // An item without a picture has no image to share.
                if (data.getPictures() == null || data.getPictures().length == 0) {
                    return;
                }
                // Share text is built by a format resource from the name, description, price and
                // the store link constant.
                String description = context.getString(R.string.main_layout_feed_share_text, data.getName(), data.getDescription(), data.getPrice(), APIItems.PLAY_STORE_URL);
                // The file name is the current time in milliseconds, and each load writes the file
                // it was started for.
                File shareFile = new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg");
                // The authority must match a FileProvider declared in the manifest whose paths
                // include this location; otherwise getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(context, "com.eltanix.urban.provider", shareFile);

                if(uri != null) {
                    Intent shareIntent = ShareCompat.IntentBuilder.from((Activity) context)
                            .setType("image/*")
                            .setStream(uri)
                            .setSubject("subject")
                            .setText(description)
                            .getIntent();

                    // The data URI plus FLAG_GRANT_READ_URI_PERMISSION let the receiving app read
                    // the file through the content URI.
                    shareIntent.setData(uri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The image is written by a background thread after Picasso loads it, and the
                    // chooser starts only then. Picasso holds Targets weakly, so the adapter keeps
                    // this one until it is called.
                    shareTarget = getTarget(shareFile, Intent.createChooser(shareIntent, "\u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f - " + data.getName()));
                    // Only the first picture is shared; the earlier return guarantees there is at
                    // least one.
                    Picasso.get().load(data.getPictures()[0]).into(shareTarget);
                }
            }
        }

        /**
         * A new Target is made on every share. Its load writes to the file it is given, then
         * starts the chooser on the main thread.
         */
        private Target getTarget(final File shareFile, final Intent chooser){
            return new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Compression at quality 80 and the file write run off the main thread. The
                    // chooser is posted to the UI thread only after the stream is flushed and
                    // closed, so the receiving app gets a complete file.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                shareFile.createNewFile();
                                FileOutputStream ostream = new FileOutputStream(shareFile);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                                ostream.flush();
                                ostream.close();
                                ((Activity) context).runOnUiThread(() -> context.startActivity(chooser));
                            } catch (IOException e) {
                                // On an IOException the error is logged and no chooser is shown.
                                Log.e("IOException", e.getLocalizedMessage());
                            }
                        }
                    }).start();
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
        }
    }

    public MainLayoutFeedAdapter(Context context, List<Result.Response.Data> list) {
        this.context = context;
        this.list = list;
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public MainLayoutFeedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_main_layout_feed, null);
        return new MainLayoutFeedAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainLayoutFeedAdapter.ViewHolder holder, final int position) {
        // Type and name are cleared when absent, so a reused holder drops the previous item's
        // text.
        if(list.get(position).getLabel() != null) {
            // The label is trimmed of surrounding whitespace before display.
            holder.itemType.setText(list.get(position).getLabel().trim());
        } else {
            holder.itemType.setText("");
        }
        // Price and its companion sum view are shown and hidden together; an empty price string
        // counts as absent.
        if(list.get(position).getPrice() != null && !list.get(position).getPrice().isEmpty()) {
            holder.itemPrice.setVisibility(View.VISIBLE);
            holder.itemPriceSum.setVisibility(View.VISIBLE);
            holder.itemPrice.setText(list.get(position).getPrice());
        }
        else {
            holder.itemPrice.setVisibility(View.GONE);
            holder.itemPriceSum.setVisibility(View.GONE);
        }
        // Styling applies only when both name and description are present. The formatted text is
        // split at its first '-'. The part before it gets the medium typeface and title colour,
        // and the rest, '-' included, gets the regular typeface and the other colour. The
        // formatted text must contain '-', since setSpan throws on an end index of -1. A '-'
        // inside the name moves the split into the name.
        if(list.get(position).getName() != null && list.get(position).getDescription() != null) {
            String text = context.getString(R.string.row_main_layout_feed_item_details, list.get(position).getName(), list.get(position).getDescription());
            Spannable spannable = new SpannableString(text);
            spannable.setSpan(new CustomTypefaceSpan("", context, "ubuntu-medium"), 0, text.indexOf('-'), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.titleColor)), 0, text.indexOf('-'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new CustomTypefaceSpan("", context, "ubuntu-regular"), text.indexOf('-'), text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.actionbar_back_color)), text.indexOf('-'), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.itemName.setText(spannable);
        } else {
            holder.itemName.setText("");
        }
        // A video item shows its first picture as the thumbnail; without one the thumbnail is
        // cleared.
        if(list.get(position).getVideo() != null && !list.get(position).getVideo().isEmpty()) {
            holder.itemVideoMask.setVisibility(View.VISIBLE);
            String pictures[] = list.get(position).getPictures();
            Picasso.get()
                    .load(pictures != null && pictures.length > 0 ? pictures[0] : null)
                    .into(holder.itemSingleImageView);
            holder.itemSingleImageView.setVisibility(View.VISIBLE);

            // The listener uses the position captured at bind time, and each rebind of a video row
            // sets a fresh listener.
            holder.itemVideoMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String videoLink = list.get(position).getVideo();
                    if(!videoLink.startsWith("http://") && !videoLink.startsWith("https://"))
                        videoLink = "http://" + videoLink;
                    Intent videoIntent = new Intent(context, VideoPlayerActivity.class);
                    videoIntent.putExtra("VIDEO", videoLink);
                    videoIntent.putExtra("NAME", list.get(position).getName());
                    context.startActivity(videoIntent);
                }
            });

            // A video row uses the single image view, so the slider is hidden and its adapter
            // dropped.
            resetImageSlider(holder.itemImageSlider);
        }
        else if(list.get(position).getPictures() != null && list.get(position).getPictures().length > 0) {
            String pictures[] = list.get(position).getPictures();
            holder.itemVideoMask.setVisibility(View.GONE);
            if(pictures.length == 1) {
                Picasso.get()
                        .load(pictures[0])
                        .into(holder.itemSingleImageView);

                holder.itemSingleImageView.setVisibility(View.VISIBLE);
                // One picture also uses the single image view, so any slider left from a previous
                // item is torn down.
                resetImageSlider(holder.itemImageSlider);
            }
            else {
                holder.itemSingleImageView.setVisibility(View.GONE);
                // With several pictures, a new slider adapter and layout manager are set on every
                // bind. The adapter gets its own ArrayList copy of the array.
                MainLayoutFeedSliderAdapter mainLayoutFeedSliderAdapter = new MainLayoutFeedSliderAdapter(new ArrayList<String>(Arrays.asList(pictures)), context);
                holder.itemImageSlider.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                holder.itemImageSlider.setAdapter(mainLayoutFeedSliderAdapter);
                holder.itemImageSlider.setVisibility(View.VISIBLE);
                // attachToRecyclerView installs an OnFlingListener and throws
                // IllegalStateException if one is already set. A reused slider therefore keeps the
                // PagerSnapHelper it got first.
                if(holder.itemImageSlider.getOnFlingListener() == null) {
                    PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
                    pagerSnapHelper.attachToRecyclerView(holder.itemImageSlider);
                }
            }
        }
    }

    /**
     * Acts only on a visible slider: it removes the slider's child views, detaches its adapter and
     * hides it. Any exception is ignored so the bind carries on.
     */
    private void resetImageSlider(RecyclerView recyclerView) {
        try {
            if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.removeAllViewsInLayout();
                recyclerView.setAdapter(null);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) { }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setData(List<Result.Response.Data> list) {
        // Swaps in the new list reference and redraws every row.
        this.list = list;
        notifyDataSetChanged();
    }

    public void clearData() {
        // The size is read before clearing so the removal range covers every former row; the held
        // list object itself is emptied.
        int size = getItemCount();
        list.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Holds the most recent share Target; starting another share replaces it.
     */
    private Target shareTarget = null;

    /*
        For animation when new items appear
    */
    private int lastPosition = -1;

    /**
     * Example: with lastPosition at -1, binding 0 then 1 fades both in and leaves lastPosition at
     * 1. Scrolling back to 0 then animates nothing, because only positions above the highest one
     * animated so far qualify.
     */
    private void setAnimation(View viewToAnimate, int position)
    // If the bound view wasn't previously displayed on screen, it's animated
    {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder)
    {
        super.onViewDetachedFromWindow(holder);
        // Clears any animation on a row as it leaves the window, so it does not carry over when
        // the view is reused.
        deleteAnim(holder.itemView);
    }

    private void deleteAnim(View viewToDelete)
    {
        viewToDelete.clearAnimation();
    }
}
