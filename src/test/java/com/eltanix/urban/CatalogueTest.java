/*
 * Checks the Brands and My purchases screens that open from MainActivity's drawer, signed in as
 * CUSTOMER_PHONE against the stub server. Each test opens a screen with open and waits until the
 * adapter reports the expected row count. It then checks titles, row contents and clicks. Finally
 * it stops the server and reopens the screen, so the list can only come from what the first load
 * cached. Each call to open replaces main, so the text helper reads from the newest activity,
 * while list references taken earlier still point at the old one.
 */
package com.eltanix.urban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eltanix.urban.activities.MainActivity;
import com.eltanix.urban.adapters.HistoryAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** Brands and purchase history from the drawer, and their cached lists offline. */
public class CatalogueTest extends AppTest {

    /**
     * Set by every open call; the offline reopen in each test replaces it with a new activity.
     */
    private MainActivity main;

    /**
     * Builds and resumes a new MainActivity and clicks drawer row item. It idles the main looper
     * so the fragment switch from the click has run before listId is looked up.
     */
    private RecyclerView open(int item, int listId) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawerRow(main, item).findViewById(R.id.rowNavDrawerItemListClick).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(listId);
    }

    /**
     * Returns -1 while no adapter is attached, so a wait for any count, even 0, cannot pass before
     * the list is set up.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Idles first so pending layout has placed the holder, because
     * findViewHolderForAdapterPosition returns null for a position that is not laid out.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.rowHistoryFragmentItemNameTextView)).getText().toString();
    }

    @Test
    public void brandsShowAGridWhoseTapOpensTheLinkAndStayOffline() throws Exception {
        signIn(CUSTOMER_PHONE);
        // Drawer row 5 is Brands, and the stub serves six brands, shown three per grid row.
        RecyclerView brands = open(5, R.id.fragmentBrandsRecyclerView);
        waitFor(() -> rows(brands) == 6);
        assertEquals("Brands", text(main, R.id.mainActivityToolbarTitle));
        assertEquals(3, ((GridLayoutManager) brands.getLayoutManager()).getSpanCount());
        // Tapping the second brand must start an ACTION_VIEW intent that carries that brand's
        // link.
        row(brands, 1).findViewById(R.id.rowBrandsLayout).performClick();
        Intent link = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/brands/nord-line", link.getDataString());

        server.stop();
        RecyclerView offline = open(5, R.id.fragmentBrandsRecyclerView);
        waitFor(() -> rows(offline) == 6);
    }

    @Test
    public void historyListsSearchesRefreshesExpandsAndStaysOffline() throws Exception {
        signIn(CUSTOMER_PHONE);
        // Drawer row 6 opens My purchases, which the stub fills with five purchases, newest item
        // first.
        RecyclerView history = open(6, R.id.fragmentHistoryRecyclerView);
        waitFor(() -> rows(history) == 5);
        assertEquals("My purchases", text(main, R.id.mainActivityToolbarTitle));
        assertEquals("Футболка детская", name(history, 0));

        View row = row(history, 0);
        // Keeps the holder of the first row, a purchase paid only in cash, so it can be rebound
        // later to another purchase.
        HistoryAdapter.ViewHolder cashOnly = (HistoryAdapter.ViewHolder) history.getChildViewHolder(row);
        View details = row.findViewById(R.id.rowHistoryFragmentFullInfoLayout);
        TextView toggle = row.findViewById(R.id.rowHistoryFragmentExpandTextView);
        row.findViewById(R.id.rowHistoryFragmentExpandLayout).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("Less details", toggle.getText().toString());
        row.findViewById(R.id.rowHistoryFragmentExpandLayout).performClick();
        assertEquals("More details", toggle.getText().toString());
        // The details hide some time after the collapse click, hence a wait instead of an assert.
        // The third click leaves the row open for the rebind check below.
        waitFor(() -> details.getVisibility() == View.GONE);
        row.findViewById(R.id.rowHistoryFragmentExpandLayout).performClick();

        EditText search = main.findViewById(R.id.fragmentHistorySearchEditText);
        search.setText("куртка");
        // The search runs on the IME search action, not while typing, and narrows the list to the
        // single jacket.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(history) == 1);
        assertEquals("Куртка джинсовая", name(history, 0));
        // the cash-only purchase's row, reused for one paid three ways, shows again what it hid
        ((HistoryAdapter) history.getAdapter()).bindViewHolder(cashOnly, 0);
        int[] lines = {R.id.rowHistoryFragmentPaymentCashLayout, R.id.rowHistoryFragmentPaymentCreditCardLayout, R.id.rowHistoryFragmentPaymentCashbackLayout};
        for (int line : lines) assertEquals(View.VISIBLE, row.findViewById(line).getVisibility());
        // Beyond the three payment lines, the second child inside the cash and card lines must
        // show as well.
        for (int line : new int[]{lines[0], lines[1]}) assertEquals(View.VISIBLE, ((ViewGroup) row.findViewById(line)).getChildAt(1).getVisibility());
        assertEquals("300 000", ((TextView) row.findViewById(R.id.rowHistoryFragmentPaymentCash)).getText().toString());
        assertEquals("400 000", ((TextView) row.findViewById(R.id.rowHistoryFragmentPaymentCart)).getText().toString());
        assertEquals("49 550", ((TextView) row.findViewById(R.id.rowHistoryFragmentPaymentCashback)).getText().toString());
        // the row left open shows its new item collapsed
        assertEquals("More details", toggle.getText().toString());
        assertEquals(View.GONE, details.getVisibility());

        SwipeRefreshLayout swipe = main.findViewById(R.id.fragmentHistorySwipeRefreshLayout);
        // Drags from y 10 to 610 in 200 px steps (10, 210, 410, 610), so the pull passes the
        // refresh distance before the finger lifts at 610.
        for (int y = 10; y <= 610; y += 200) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 610, 0));
        assertTrue(swipe.isRefreshing());
        // The spinner's end-of-animation call (never drawn here) is what hands the pull to the listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The refresh stops the spinner and empties the list at once. The reload then brings back
        // one row, so the search text still applies after a refresh.
        assertFalse(swipe.isRefreshing());
        assertEquals(0, rows(history));
        waitFor(() -> rows(history) == 1);

        // With the server stopped, the reopened screen can only fill its rows from the cache.
        server.stop();
        RecyclerView offline = open(6, R.id.fragmentHistoryRecyclerView);
        // offline, the whole history shows, not the last search
        waitFor(() -> rows(offline) == 5);
        assertEquals("Футболка детская", name(offline, 0));
    }
}
