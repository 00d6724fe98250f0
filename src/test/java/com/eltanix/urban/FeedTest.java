/*
 * Checks the main feed that MainActivity shows on launch: its category tabs, how single-image,
 * slider and video rows are bound, sharing an item and playing a video. Every test signs in, then
 * calls openFeed, which builds a new activity, stores it in main and waits for the expected row
 * count. The row and tab helpers then read holders from that activity's lists. The offline test
 * loads once online, stops the server and reopens, so the All feed comes from the cache while
 * other tabs and other languages show a no-network dialog.
 */
package com.eltanix.urban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltanix.urban.activities.MainActivity;
import com.eltanix.urban.activities.VideoPlayerActivity;
import com.eltanix.urban.adapters.MainLayoutFeedAdapter;
import com.eltanix.urban.utils.CustomPreferences;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The feed by category, sharing a feed item, playing a feed video; the offline feed. */
public class FeedTest extends AppTest {

    /**
     * Replaced by every openFeed call, and read by the feed, row and tab helpers.
     */
    private MainActivity main;

    private RecyclerView feed() {
        return main.findViewById(R.id.fragmentMainLayoutFeedRecyclerView);
    }

    /**
     * Returns -1 until the feed has an adapter, so waiting for a count cannot pass early.
     */
    private int rows() {
        RecyclerView feed = feed();
        return feed.getAdapter() == null ? -1 : feed.getAdapter().getItemCount();
    }

    /**
     * Returns the progress bar so a caller can wait for a later load, such as a tab switch, to
     * end.
     */
    private View openFeed(int count) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> rows() == count);
        return main.findViewById(R.id.fragmentMainLayoutFeedProgressBar);
    }

    /**
     * Scrolls first because rows past the screen have no holder until they are laid out. Idling
     * the looper lets the scroll and the layout run.
     */
    private View row(int position) {
        feed().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return feed().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the label of the category tab at position, which must already be laid out in the type
     * list.
     */
    private void tab(int position) {
        RecyclerView types = main.findViewById(R.id.fragmentMainLayoutTypeRecyclerView);
        types.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rowMainLayoutTypeTextView).performClick();
    }

    @Test
    public void feedByCategoryShowsImageSliderAndVideoRows() throws Exception {
        signIn(CUSTOMER_PHONE);
        // The unfiltered feed has eight items: row 0 has one picture and a price, row 1 has three
        // pictures in a slider and no price, and row 4 is a video.
        openFeed(8);
        View single = row(0);
        assertEquals("Новинка", text(single, R.id.rowMainLayoutFeedItemTypeTextView));
        assertEquals("Джинсы прямые - новая коллекция денима", text(single, R.id.rowMainLayoutFeedItemDetailsTextView));
        assertEquals("459 000", text(single, R.id.rowMainLayoutFeedItemPriceTextView));
        assertEquals(View.VISIBLE, single.findViewById(R.id.rowMainLayoutFeedSingleImageView).getVisibility());
        View slider = row(1);
        MainLayoutFeedAdapter.ViewHolder sliderHolder = (MainLayoutFeedAdapter.ViewHolder) feed().getChildViewHolder(slider);
        RecyclerView pages = slider.findViewById(R.id.rowMainLayoutFeedImageSliderRecyclerView);
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals(3, pages.getAdapter().getItemCount());
        assertEquals(View.GONE, slider.findViewById(R.id.rowMainLayoutFeedItemPriceTextView).getVisibility());
        assertEquals(View.VISIBLE, row(4).findViewById(R.id.rowMainLayoutFeedItemVideoLayout).getVisibility());
        // the slider row's holder, reused for the video, shows the thumbnail again
        ((MainLayoutFeedAdapter) feed().getAdapter()).bindViewHolder(sliderHolder, 4);
        assertEquals(View.VISIBLE, sliderHolder.itemView.findViewById(R.id.rowMainLayoutFeedSingleImageView).getVisibility());

        // Each pair is a details prefix and the row count expected after a tab switch. tab((i + 1)
        // % 4) clicks tabs 1, 2, 3 and then 0, so the last pass expects the full feed of 8 rows
        // again.
        String[][] categories = {{"Джинсы прямые", "3"}, {"Платье миди", "3"}, {"Детские футболки", "2"}, {"Джинсы прямые", "8"}};
        for (int i = 0; i < 4; i++) {
            tab((i + 1) % 4);
            int count = Integer.parseInt(categories[i][1]);
            waitFor(() -> rows() == count);
            assertTrue(text(row(0), R.id.rowMainLayoutFeedItemDetailsTextView).startsWith(categories[i][0]));
        }
    }

    @Test
    public void shareAsksForStorageThenSendsTheImageFileWithTheText() throws Exception {
        signIn(CUSTOMER_PHONE);
        openFeed(8);
        // MainActivity asks for storage, then notifications after 1 s: let both pass so the row's own request is the last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        while (nextStarted(main) != null) ;
        // With earlier intents drained, the first click without the storage grant only requests
        // WRITE_EXTERNAL_STORAGE and starts nothing.
        row(0).findViewById(R.id.rowMainLayoutFeedItemShareButton).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(nextStarted(main));

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(0).findViewById(R.id.rowMainLayoutFeedItemShareButton).performClick();
        // A one-slot array lets the lambda keep the intent it polled, since a lambda cannot assign
        // a local variable.
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = nextStarted(main)) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text joins the item's details, its price with the sum unit, and the store
        // link for the app's package.
        assertEquals("Джинсы прямые - новая коллекция денима. Price: 459 000 sum. Get the app: "
                + "https://play.google.com/store/apps/details?id=com.eltanix.urban", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI uses the app's provider authority. Its last path segment names the image
        // file written under external storage.
        assertEquals("com.eltanix.urban.provider", uri.getAuthority());
        // the chooser starts once the image file is written
        File file = new File(Environment.getExternalStorageDirectory(), uri.getLastPathSegment());
        // A non-empty file shows that the image was saved before the chooser started.
        assertTrue(file.length() > 0);

        // an item without a picture has nothing to share
        restartWith("\"PRICE\":259000,\"PICTURES\":1", "\"PRICE\":259000,\"PICTURES\":0");
        // After the restart, the item priced 259000 has PICTURES 0 instead of 1, and row 7's share
        // click starts nothing.
        openFeed(8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        while (nextStarted(main) != null) ;
        row(7).findViewById(R.id.rowMainLayoutFeedItemShareButton).performClick();
        assertNull(nextStarted(main));
    }

    @Test
    public void videoRowPlaysItsUrlWithExoPlayer() throws Exception {
        signIn(CUSTOMER_PHONE);
        openFeed(8);
        // The video row's click starts VideoPlayerActivity with the URL in the VIDEO extra.
        row(4).findViewById(R.id.rowMainLayoutFeedItemVideoLayout).performClick();
        Intent intent = nextStarted(main);
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        String url = "https://www.example.com/video/spring-show.mp4";
        assertEquals(url, intent.getStringExtra("VIDEO"));

        // Building the player from that same intent must load the URL as the current media item of
        // its StyledPlayerView.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        StyledPlayerView view = player.findViewById(R.id.player);
        assertEquals(Uri.parse(url), view.getPlayer().getCurrentMediaItem().localConfiguration.uri);
    }

    @Test
    public void offlineShowsTheCachedAllFeedOnlyForItsLanguage() throws Exception {
        signIn(CUSTOMER_PHONE);
        openFeed(8);
        // The first openFeed ran online and cached the All feed, so the reopened activity still
        // shows eight rows with the same first item.
        server.stop();
        View progress = openFeed(8);
        assertEquals("Джинсы прямые - новая коллекция денима", text(row(0), R.id.rowMainLayoutFeedItemDetailsTextView));
        // Tab 1 was never loaded online, so once its load ends the list is empty and a no-network
        // dialog shows.
        tab(1);
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(0, rows());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_network_connection),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());

        // With the stored language set to uz, a new activity does not show the cached feed and
        // warns again. Waiting for a dialog other than warning proves that a new one appeared.
        new CustomPreferences(app).setLanguage("uz");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != warning);
        assertEquals(app.getString(R.string.no_network_connection),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
