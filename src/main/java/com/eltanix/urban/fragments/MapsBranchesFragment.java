/*
 * Shows branch locations from a server request as markers on a Google map and describes the tapped
 * branch in a bottom sheet. Once the map is ready, the branch list is fetched asynchronously. Each
 * marker is mapped to its index in that list, so a tap can look up name, address, phone number and
 * weekday hours and compare the hours with the clock time captured when the view was built. When
 * location permission is granted, the device location layer is enabled; its updates keep the best
 * recent fix for the distance text and for centering the camera. Buttons dial the branch, open a
 * directions link for the selected marker, or recenter on the user, and the overrides below
 * forward the fragment's lifecycle calls to the MapView.
 */
package com.eltanix.urban.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.eltanix.urban.R;
import com.eltanix.urban.client.APIClient;
import com.eltanix.urban.client.APIInterface;
import com.eltanix.urban.client.APIItems;
import com.eltanix.urban.models.MapModel;
import com.eltanix.urban.utils.CustomTypefaceSpan;
import com.eltanix.urban.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class MapsBranchesFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, View.OnClickListener, GoogleMap.OnMyLocationChangeListener, GoogleMap.OnCameraIdleListener {

    /**
     * Request code sent with the location permission request and checked in
     * onRequestPermissionsResult to recognise its answer.
     */
    private final int RC_LOCATION_PERMISSION = 1;

    private View mBottomSheet;
    private BottomSheetBehavior bottomSheetBehavior;
    private FloatingActionButton makeRouteFab;
    private FloatingActionButton myLocationFab;
    private LinearLayout distanceLayout;
    private TextView bottomSheetDistance;
    private TextView bShAddressTextView, bShShopName, bShPhoneNumberTextView, bShWeekWorkTimeTextView, bShOpenStatusTextView;
    private RelativeLayout bShPhoneNumberLayout;



    private GoogleMap mGoogleMap;
    private MapView mMapView;
    private Context context;
    private Utils utils;
    private DisplayMetrics displayMetrics;

    /**
     * Branch records from the last successful response; their indices match the values stored in
     * markersList.
     */
    private List<MapModel.Response.Data> mapList;
    /**
     * Maps each added marker to the index of its branch in mapList, so a marker tap can find its
     * record.
     */
    private HashMap<Marker, Integer> markersList = new HashMap<>();
    /**
     * Marker currently drawn with the selected icon; null when no branch is selected, and reset to
     * the normal icon before another marker takes its place.
     */
    private Marker mSelectedMarker;

    /**
     * Best location fix so far; stays null until the location layer reports one, and while it is
     * null no distance is shown.
     */
    private Location myLocation = null;
    /**
     * True from the moment the location layer is enabled until the camera has been centered on the
     * user once, so the first fix moves the camera.
     */
    private boolean locationRequested = false;
    private boolean clickedCameraMove = true;
    private BitmapDescriptor markerIcon;                                                             //normal marker icon
    private BitmapDescriptor markerSelectedIcon;                                                     //selected marker icon

    /**
     * Day and time captured once in setUpUI; the open status compares branch hours against this
     * snapshot, not against the time of the tap.
     */
    private int dayOfWeek;
    private int timeHours, timeMinutes;

    public MapsBranchesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Initializes the Maps SDK before the view is created; any failure is only printed, and
        // fragment creation still proceeds.
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters come only from its own XML.
        View root =  inflater.inflate(R.layout.fragment_branches_maps, null);
        context = getContext();
        utils = new Utils(context);
        setUpUI(root, savedInstanceState);
        return root;
    }

    private void setUpUI(View root, Bundle savedInstanceState) {
        mMapView = root.findViewById(R.id.fragment_branches_map_view);

        mBottomSheet = root.findViewById(R.id.fragment_branches_map_bottomsheet);
        myLocationFab = root.findViewById(R.id.fragment_branches_map_location_fab);
        makeRouteFab = root.findViewById(R.id.fragment_branches_map_bottomsheet_route_fab);
        distanceLayout = root.findViewById(R.id.fragment_branches_map_bottomsheet_distance_layout);
        bottomSheetDistance = root.findViewById(R.id.fragment_branches_map_bottomsheet_distance_textview);

        bShAddressTextView = root.findViewById(R.id.fragment_branches_map_bottomsheet_address_textview);
        bShShopName = root.findViewById(R.id.fragment_branches_map_bottomsheet_name_textview);
        bShOpenStatusTextView = root.findViewById(R.id.fragment_branches_map_bottomsheet_open_status);
        bShPhoneNumberTextView = root.findViewById(R.id.fragment_branches_map_bottomsheet_phonenumber);
        bShWeekWorkTimeTextView = root.findViewById(R.id.fragment_branches_map_bottomsheet_work_time_week);
        bShPhoneNumberLayout = root.findViewById(R.id.fragment_branches_map_bottomsheet_phonenumber_layout);

        bShPhoneNumberLayout.setOnClickListener(this);
        myLocationFab.setOnClickListener(this);
        makeRouteFab.setOnClickListener(this);

        // The sheet starts hidden, and the route button and distance panel are scaled to zero at
        // once, so nothing of the sheet shows before a marker is tapped.
        bottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        changeBottomSheetUI(0, 0, 0);

        // Keeps the route button and distance panel in step with the sheet: they shrink over 300
        // ms while it is dragged, grow back to full size when it settles collapsed or expanded,
        // and vanish instantly and leave the layout when it is hidden.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_DRAGGING == newState) {
                    changeBottomSheetUI(0, 0, 300);
                } else if (BottomSheetBehavior.STATE_COLLAPSED == newState || BottomSheetBehavior.STATE_EXPANDED == newState) {
                    changeBottomSheetUI(1, 1,300);
                } else if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    changeBottomSheetUI(0, 0, 0);
                    makeRouteFab.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        displayMetrics = context.getResources().getDisplayMetrics();

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the hour comes from the
        // 24-hour field so it compares directly with "HH:mm" branch hours.
        Calendar calendar = Calendar.getInstance();
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        timeHours = calendar.get(Calendar.HOUR_OF_DAY);
        timeMinutes = calendar.get(Calendar.MINUTE);



        // The MapView does not follow the fragment lifecycle by itself, so creation and resume are
        // forwarded here by hand; getMapAsync later calls onMapReady on this fragment.
        mMapView.onCreate(savedInstanceState);                                                       //map load
        mMapView.onResume();
        mMapView.getMapAsync(this);

        // After the first layout pass the route button is set GONE, undoing the VISIBLE set by
        // changeBottomSheetUI; the listener then removes itself so it runs only once.
        myLocationFab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                makeRouteFab.setVisibility(View.GONE);
                makeRouteFab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Scales the route button and distance panel to scaleX and scaleY (0 or 1) over duration
     * milliseconds. A GONE view is switched to VISIBLE first, because a scale animation on it
     * would show nothing. The distance panel is revealed only once a location fix exists, since
     * without one there is no distance to show.
     */
    private void changeBottomSheetUI(int scaleX, int scaleY, int duration) {
        if (makeRouteFab.getVisibility() == View.GONE) {
            makeRouteFab.setVisibility(View.VISIBLE);
        }
        if (distanceLayout.getVisibility() == View.GONE && myLocation != null) {
            distanceLayout.setVisibility(View.VISIBLE);
        }
        makeRouteFab.animate().scaleX(scaleX).scaleY(scaleY).setDuration(duration).start();
        distanceLayout.animate().scaleX(scaleX).scaleY(scaleY).setDuration(duration).start();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Icons are built before loadData because the response callback draws every marker with
        // markerIcon; the camera then starts at a fixed point at zoom 12, whatever data arrives.
        mGoogleMap = googleMap;
        setUpMap();
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_icon);
        markerSelectedIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_icon_selected);
        loadData();

        LatLng startPosition = new LatLng( 41.310824,69.2769013);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(startPosition)
                .zoom(12)
                .build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Fetches the branch list and adds one marker per branch. A single MarkerOptions is reused:
     * its position is overwritten before each addMarker, and the index i stored in markersList
     * ties each marker back to mapList.
     */
    private void loadData() {
        MarkerOptions markerOptions = new MarkerOptions();

        APIInterface apiInterface = APIClient.getRetrofit(context).create(APIInterface.class);

        Call<MapModel> result = apiInterface.getMapData(utils.createJsonRequest(APIItems.ACTION_MFilial, APIItems.METHOD_INDEX, APIItems.TYPE_RPC));

        result.enqueue(new Callback<MapModel>() {
            @Override
            public void onResponse(Call<MapModel> call, Response<MapModel> response) {

                // A null body or an empty data list shows an empty-list toast and leaves mapList
                // as it was, so no new markers appear.
                if(response.body() != null && response.body().getResult().getData().size() > 0) {
                    mapList = response.body().getResult().getData();
                    for (int i = 0; i < mapList.size(); i++) {
                        MapModel.Response.Data data = mapList.get(i);

                        LatLng position = new LatLng(data.getMapLat(), data.getMapLong());
                        markerOptions.position(position).draggable(false).icon(markerIcon);

                        Marker marker = mGoogleMap.addMarker(markerOptions);
                        markersList.put(marker, i);
                    }
                }
                else{
                    Toast.makeText(context, R.string.empty_list, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MapModel> call, Throwable t) {
                // A network or parsing failure shows the connection warning dialog; no retry is
                // scheduled here.
                utils.getWarnConnectionDialog();
            }
        });
    }

    /**
     * Enables the location layer only when both fine and coarse permissions are held; otherwise it
     * asks for both and finishes the setup in onRequestPermissionsResult. The built-in location
     * button is turned off because myLocationFab does the same job.
     */
    private void setUpMap() {
        mGoogleMap.setOnMapClickListener(this);
        if (utils.isPermissionGranted(ACCESS_FINE_LOCATION) && utils.isPermissionGranted(ACCESS_COARSE_LOCATION)) {
            mGoogleMap.setMyLocationEnabled(true);
            locationRequested = true;
            mGoogleMap.setOnMyLocationChangeListener(this);
            findMyLocation();
        } else {
            requestPermissions(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, RC_LOCATION_PERMISSION);
        }
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setCompassEnabled(true);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.setOnCameraIdleListener(this);
    }



    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The MapView is destroyed together with the fragment's view, since a new one is created
        // on the next onCreateView.
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Tapping empty map deselects the marker and hides the sheet if it is showing; the route
     * button and panel are shrunk immediately as well.
     */
    @Override
    public void onMapClick(LatLng latLng) {

        if (mSelectedMarker != null) {
            mSelectedMarker.setIcon(markerIcon);
            mSelectedMarker = null;
        }
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED ||
                bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            changeBottomSheetUI(0, 0, 0);
        }
    }

    /**
     * Highlights the tapped marker and fills the bottom sheet from its branch record. Returning
     * false keeps the map's default marker behavior, which centers the camera on the marker and
     * shows any info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        if (mSelectedMarker != null) {
            mSelectedMarker.setIcon(markerIcon);
        }

        changeBottomSheetUI(1, 1, 300);

        // Location.distanceBetween writes the distance in meters into distanceResult[0]; for
        // example, 1234.6 m is rounded to 1235 before being formatted into the distance string.
        if (myLocation != null) {
            float [] distanceResult = new float [1];
            Location.distanceBetween(marker.getPosition().latitude, marker.getPosition().longitude, myLocation.getLatitude(), myLocation.getLongitude(), distanceResult);
            int distance = Math.round(distanceResult[0]);
            bottomSheetDistance.setText(getString(R.string.fragment_branches_map_distance, distance));
        }

        mSelectedMarker = marker;
        mSelectedMarker.setIcon(markerSelectedIcon);

        // markersList holds the list index for every marker added by loadData, so this lookup
        // returns the tapped branch's record.
        MapModel.Response.Data data = mapList.get(markersList.get(marker));
        String value = data.getPhoneNumber();
        Spannable phoneNumberSpannable = new SpannableString(value);
        // The phone number is styled in two runs split at character 8: the first eight characters
        // are light and in the accent color, the rest bold and in the title color. The text must
        // therefore have at least eight characters for setSpan to accept the ranges.
        phoneNumberSpannable.setSpan(new CustomTypefaceSpan("",context, "ubuntu-light"), 0, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        phoneNumberSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.actionbar_back_color)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneNumberSpannable.setSpan(new CustomTypefaceSpan("",context, "ubuntu-bold"), 8, value.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        phoneNumberSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.titleColor)), 8, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        bShPhoneNumberTextView.setText(phoneNumberSpannable);

        bShAddressTextView.setText(data.getAddress());
        bShShopName.setText(data.getName());
        // Only the first schedule entry is used; its "HH:mm" from and to strings are shown as the
        // weekday hours and parsed for the open status below.
        List<MapModel.Response.Data.Schedule> scheduleList = data.getWorkTime();
        String timeFrom = scheduleList.get(0).getTimeFrom();
        String timeTo = scheduleList.get(0).getTimeTo();
        bShWeekWorkTimeTextView.setText(getString(R.string.map_branch_work_time, timeFrom, timeTo));

        // Day 1 (Sunday) is always reported as closed; every other day compares the current time
        // with the first schedule entry's hours.
        if (dayOfWeek == 1) {
            openBranchStatus(false);
        } else if (dayOfWeek >= 2 && dayOfWeek <= 6) {
            // Each time is split at its colon, so "09:30" gives hours 9 and minutes 30. A value
            // without a colon makes indexOf return -1 and substring throw.
            int startHours = Integer.parseInt(timeFrom.substring(0, timeFrom.indexOf(":")));
            int startMinutes = Integer.parseInt(timeFrom.substring(timeFrom.indexOf(":") + 1));
            int endHours = Integer.parseInt(timeTo.substring(0, timeTo.indexOf(":")));
            int endMinutes = Integer.parseInt(timeTo.substring(timeTo.indexOf(":") + 1));
            changeBranchOpenStatus(startHours, endHours, startMinutes, endMinutes);
        } else {
            int startHours = Integer.parseInt(timeFrom.substring(0, timeFrom.indexOf(":")));
            int startMinutes = Integer.parseInt(timeFrom.substring(timeFrom.indexOf(":") + 1));
            int endHours = Integer.parseInt(timeTo.substring(0, timeTo.indexOf(":")));
            int endMinutes = Integer.parseInt(timeTo.substring(timeTo.indexOf(":") + 1));
            changeBranchOpenStatus(startHours, endHours, startMinutes, endMinutes);
        }

        clickedCameraMove = true;

        // The peek height needs the measured heights of the new name and address texts, so it is
        // set after the next layout. For example, at density 2 a 40 px name plus a 60 px address
        // plus 100 px (50 dp) gives 200 px. The listener removes itself after one run.
        bShAddressTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int peekHeight = (int) (bShShopName.getMeasuredHeight() + bShAddressTextView.getMeasuredHeight() + displayMetrics.density * 50);
                bottomSheetBehavior.setPeekHeight(peekHeight);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                bShAddressTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        return false;
    }

    @Override
    public void onCameraIdle() {
    }

    private void moveCameraMarkerLocation() {

        Projection projection = mGoogleMap.getProjection();
        Point markerPoint = projection.toScreenLocation(mSelectedMarker.getPosition());

        if (myLocationFab.getBottom() > markerPoint.y) {
            return;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(
                new int [] {android.R.attr.actionBarSize});

        // offset below the action bar at which the marker should end up
        int topOffset = (int) (styledAttributes.getDimension(0, 0) + (metrics.density * 25));
        styledAttributes.recycle();
        topOffset = (int) (topOffset + (metrics.density * 27));

        float xPos = metrics.widthPixels / 2;
        float yPos = markerPoint.y - topOffset;

        yPos += markerPoint.y;

        Point centerPoint = new Point((int) xPos, (int) yPos);

        LatLng position = projection.fromScreenLocation(centerPoint);
        clickedCameraMove = false;
        animateCamera(position, false);
    }

    /**
     * The branch counts as open when the current hour equals the start hour and the minute has
     * reached the start minute, or when the hour lies after the start hour up to the end hour,
     * except in the end hour once its minute is reached. With hours 09:00–18:00, the times 09:30
     * and 12:00 are open, while 18:10 and 08:59 are closed.
     */
    private void changeBranchOpenStatus(int startHours, int endHours, int startMinutes, int endMinutes) {

        if (timeHours == startHours && timeMinutes >= startMinutes) {
            openBranchStatus(true);
        } else if(timeHours > startHours && timeHours <= endHours) {
            openBranchStatus(true);
            if (timeHours == endHours && timeMinutes >= endMinutes) {
                openBranchStatus(false);
            }
        } else {
            openBranchStatus(false);
        }

    }

    /**
     * Sets the status text and its color together, using the open color or the red closed color.
     */
    private void openBranchStatus(boolean open) {

        bShOpenStatusTextView.setText(open ? R.string.map_branch_open : R.string.map_branch_closed);
        bShOpenStatusTextView.setTextColor(ResourcesCompat.getColor(getResources(), open ? R.color.map_open_color: R.color.urbanRed, null));

    }

    @Override
    public void onClick(View view) {

        // The phone layout, the route button and the location button share this handler and are
        // told apart by view id.
        switch (view.getId()) {
            case R.id.fragment_branches_map_bottomsheet_phonenumber_layout:
                // toString drops the span styling and leaves the plain number for the dial intent;
                // ACTION_DIAL opens the dialer without placing the call.
                String number = bShPhoneNumberTextView.getText().toString();
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                startActivity(callIntent);
                break;
            case R.id.fragment_branches_map_bottomsheet_route_fab:
                // The route opens only while a marker is selected and the sheet is visible; the
                // selected marker's coordinates become the destination of a maps directions link
                // opened with ACTION_VIEW.
                if (mSelectedMarker != null && (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)) {
                    String address = "https://maps.google.com/maps?daddr=" + mSelectedMarker.getPosition().latitude + "," + mSelectedMarker.getPosition().longitude;
                    Intent routeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
                    startActivity(routeIntent);
                }
                break;
            case R.id.fragment_branches_map_location_fab:
                if (utils.isPermissionGranted(ACCESS_FINE_LOCATION) && utils.isPermissionGranted(ACCESS_COARSE_LOCATION)) {
                    findMyLocation();
                } else {
                    requestPermissions(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, RC_LOCATION_PERMISSION);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Recenters on the stored fix at zoom 14; does nothing until the location layer has delivered
     * a first fix.
     */
    private void findMyLocation() {
        if (myLocation != null) {
            LatLng currentLocation = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            animateCamera(currentLocation, true);
        }
    }

    /**
     * Builds a camera position at the target that keeps the current zoom, or uses zoom 14 when
     * animate is true; either way the move is animated. Any pending first-fix centering request is
     * then cleared because the camera has been moved.
     */
    private void animateCamera(LatLng currentLocation, boolean animate) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(currentLocation)
                .zoom(mGoogleMap.getCameraPosition().zoom)
                .build();

        if (animate) {
            cameraPosition = new CameraPosition.Builder()
                    .target(currentLocation)
                    .zoom(14)
                    .build();
        }
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        if (locationRequested) {
            locationRequested = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the fine location grant, decides; exceptions from enabling the
        // layer are swallowed, leaving the map without it.
        if (requestCode == RC_LOCATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
            try {
                mGoogleMap.setMyLocationEnabled(true);
                locationRequested = true;
                mGoogleMap.setOnMyLocationChangeListener(this);
                findMyLocation();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Replaces the stored fix when the new one is more precise (a smaller accuracy value) or
        // newer, and the first fix is always kept.
        if (myLocation == null || location.getAccuracy() < myLocation.getAccuracy() || location.getTime() > myLocation.getTime()) {
            myLocation = location;
        }
        // The first fix after the layer is enabled centers the camera once; later fixes only
        // update myLocation.
        if (locationRequested) {
            findMyLocation();
            locationRequested = false;
        }
    }

}
