/*
 * Drives the branches map screen of MainActivity under Robolectric. The first test feeds location
 * fixes, taps a marker, and checks the bottom sheet, the dial and route intents, and the recentre
 * button. The second moves the JVM default time zone so that "now" falls on chosen weekdays and
 * minutes, then reads the open status. openMapMarkers stores the map view in the map field, and
 * centred reads it, so the map must be opened before any centred check.
 */
package com.eltanix.urban;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.eltanix.urban.activities.MainActivity;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class MapTest extends AppTest {
    private MainActivity main;
    /**
     * Reassigned on every passing lookup in openMapMarkers; null until the map fragment has a
     * view.
     */
    private ViewGroup map;

    private List<View> openMapMarkers() {
        drawerRow(main, 4).findViewById(R.id.rowNavDrawerItemListClick).performClick();
        List<View> markers = new ArrayList<>();
        waitFor(() -> {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("fragmentBranchesMaps");
            if (fragment == null || fragment.getView() == null) return false;
            map = fragment.getView().findViewById(R.id.fragment_branches_map_view);
            // Cleared on each pass so a repeated check never counts the same marker view twice;
            // the lambda returns true only when exactly three children carry a Marker tag.
            markers.clear();
            for (int i = 0; i < map.getChildCount(); i++) {
                if (map.getChildAt(i).getTag() instanceof Marker) markers.add(map.getChildAt(i));
            }
            return markers.size() == 3;
        });
        return markers;
    }

    private boolean centred(View marker) {
        // The bottom edge, not the middle, must sit at half the height, and the horizontal
        // midpoint at half the width, all in integer division: with width 721 and a marker
        // spanning 300 to 421, both sides give 360.
        return marker.getBottom() == map.getHeight() / 2 && (marker.getLeft() + marker.getRight()) / 2 == map.getWidth() / 2;
    }

    @Test
    public void markerTapFillsTheSheetAndActionsDialRouteAndRecentre() throws Exception {
        signIn(CUSTOMER_PHONE);
        grant(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<View> markers = openMapMarkers();

        // a rough fix, a precise one, then a newer one as the user moves: distance and recentring come from the newest
        Location rough = new Location(LocationManager.GPS_PROVIDER);
        rough.setLatitude(41.3262);
        rough.setLongitude(69.2340);
        rough.setAccuracy(30);
        rough.setTime(System.currentTimeMillis());
        // Each fix copies the previous one and changes a field: precise keeps rough's position and
        // time with accuracy 5; here keeps accuracy 5 with a new position 60 000 ms later.
        Location precise = new Location(rough);
        precise.setAccuracy(5);
        Location here = new Location(precise);
        here.setLatitude(41.2995);
        here.setLongitude(69.2801);
        here.setTime(rough.getTime() + 60_000);
        for (Location fix : new Location[]{rough, precise, here}) {
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            // Idling after each fix delivers it before the next one is simulated, so the fixes
            // arrive in this order.
            shadowOf(Looper.getMainLooper()).idle();
        }

        markers.get(0).performClick();
        waitFor(() -> centred(markers.get(0)));
        assertEquals("Urban Чиланзар", text(main, R.id.fragment_branches_map_bottomsheet_name_textview));
        assertEquals("г. Ташкент, ул. Бунёдкор, 15", text(main, R.id.fragment_branches_map_bottomsheet_address_textview));
        assertEquals("09:00 - 21:00", text(main, R.id.fragment_branches_map_bottomsheet_work_time_week));
        float[] metres = new float[1];
        // Expected distance runs from marker 0's branch (the route's daddr point) to the newest
        // fix, rounded to whole metres.
        Location.distanceBetween(41.2856, 69.2034, 41.2995, 69.2801, metres);
        assertEquals(Math.round(metres[0]) + " m", text(main, R.id.fragment_branches_map_bottomsheet_distance_textview));

        main.findViewById(R.id.fragment_branches_map_bottomsheet_phonenumber_layout).performClick();
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+998 71 200 11 22", dial.getData().toString());

        main.findViewById(R.id.fragment_branches_map_bottomsheet_route_fab).performClick();
        Intent route = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("https://maps.google.com/maps?daddr=41.2856,69.2034", route.getData().toString());

        // the fix sits on the Мирабад branch, so recentring puts that marker in the middle
        main.findViewById(R.id.fragment_branches_map_location_fab).performClick();
        waitFor(() -> centred(markers.get(2)));
    }

    /** "Now" is Calendar's local time: a default time zone shifted by hand puts it on any day and minute. */
    private String statusAt(DayOfWeek day, int hours, int minutes) {
        // Takes now in UTC and the target as the next-or-same weekday at hours:minutes:30; their
        // difference becomes the raw offset of the default zone. Example: now Tuesday 10:00,
        // target Wednesday 08:59:30, offset 82 770 000 ms. An earlier time the same day gives a
        // negative offset, and gaps stay under 604 800 000 ms, so the int cast fits.
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        LocalDateTime local = now.toLocalDate().with(TemporalAdjusters.nextOrSame(day)).atTime(hours, minutes, 30);
        TimeZone.setDefault(new SimpleTimeZone((int) Duration.between(now, local).toMillis(), "test"));
        openMapMarkers().get(0).performClick();
        String status = text(main, R.id.fragment_branches_map_bottomsheet_open_status);
        // The back press and looper idle are processed before returning, so the next call opens
        // the map from the drawer again.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return status;
    }

    @Test
    public void branchIsClosedOnSundayAndOutsideItsHours() throws Exception {
        signIn(CUSTOMER_PHONE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TimeZone zone = TimeZone.getDefault();
        try {
            // With 09:00 - 21:00 hours, 08:59/09:00 and 20:59/21:00 show opening is inclusive and
            // closing exclusive.
            assertEquals("Closed", statusAt(DayOfWeek.SUNDAY, 12, 0));
            assertEquals("Closed", statusAt(DayOfWeek.WEDNESDAY, 8, 59));
            assertEquals("Open", statusAt(DayOfWeek.WEDNESDAY, 9, 0));
            assertEquals("Open", statusAt(DayOfWeek.MONDAY, 20, 59));
            assertEquals("Closed", statusAt(DayOfWeek.FRIDAY, 21, 0));
            assertEquals("Open", statusAt(DayOfWeek.SATURDAY, 15, 0));
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }
}
