/*
 * Runs the driver's turn-by-turn screen for one delivery order. It reads the order once from the
 * realtime database, places pickup and dropoff markers, and asks for two routes: driver to pickup
 * and pickup to dropoff. Each route is drawn when its Handler fires. Every driver location update
 * moves the truck marker, moves the job status forward by distance thresholds and writes the whole
 * order back, then walks the steps of the active route to show and speak instructions. The
 * destination card confirms arrival at pickup or dropoff, saves the order and hands over to the
 * order actions screen.
 */
package com.zennenex.prodriver.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.android.volley.toolbox.NetworkImageView;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prologixappcommon.chat.UserRole;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.PermissionManager;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.common.utils.maps.GetPathPoints;
import com.zennenex.prologixappcommon.common.utils.maps.PolyUtil;
import com.zennenex.prologixappcommon.common.utils.maps.RouteStep;
import com.zennenex.prologixappcommon.common.utils.maps.SphericalUtil;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.common.utils.packs.DisplayPack;
import com.zennenex.prologixappcommon.customer.Customer;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.zennenex.prologixappcommon.order.history.OrderHistory;
import com.zennenex.prologixappcommon.order.history.OrderHistoryInterface;
import com.zennenex.prologixappcommon.review.ReviewUserDialog;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NavigationActivity extends BaseAppActivity implements OnMapReadyCallback {
    /**
     * Null until OrderListener loads it; the location and nominee callbacks check for null before
     * using it.
     */
    VehicleQuery order;
    /**
     * Points at orderVehicle/<queryId>; status changes write the whole order object here with
     * setValue, which replaces every child, nominee fields included.
     */
    DatabaseReference queryHolder;
    /**
     * Set only by OrderHistoryCallback after a successful history insert; onSignedIn reads it to
     * decide whether to show the review dialog.
     */
    Boolean jobFinished = false;

    private CardView destinationCard;
    private TextView destinationText;
    private ImageView destinationIcon;

    private Location driverLocation;
    private Marker driverLocationMarker;

    private Context context;

    private LatLngBounds.Builder boundsBuilder;
    /**
     * Slot 0 holds the driver-to-pickup route and slot 1 the pickup-to-dropoff route; the job
     * status decides which one is active.
     */
    private GetPathPoints[] getPathPoints;

    private Polyline currentOriginLine;
    private PolylineOptions currentOriginPolylines;
    /**
     * The step being followed on the active route, and its index below; both stay null until a
     * route Handler or the accepted-job branch sets them.
     */
    private RouteStep currentRouteStep;
    private PermissionManager locationPermission;
    private List<Marker> markers;
    private GoogleMap navigationMap;
    private MapView navigationMapView;
    private TextToSpeech navigationSpeech;
    private Polyline originDestinationLine;
    private PolylineOptions originDestinationPolylines;
    private ImageView routeIcon;
    private RelativeLayout routeLayout;
    private Integer routeStepPosition;
    private TextView routeText;
    /**
     * True once the current step's instruction has been shown and spoken, so staying on that step
     * does not announce it again.
     */
    private Boolean routeDisplayed = false;
    private String oldRouteText = "";

    /**
     * OnCreate(): Overrides method from activity
     * @param savedInstanceState - The last saved instance state of the Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The map and the nominee listeners below need the layout and fields set up here before
        // any database or map callback can fire.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        setSupportActionBar(findViewById(R.id.toolbar));
        Optional.resolve(this::getSupportActionBar).ifPresent(bar -> bar.setDisplayHomeAsUpEnabled(true));
        DisplayPack.darkenStatusBar(this, R.color.colorPrimaryDark);

        context = this;

        markers = new ArrayList<>();
        // Filled by drawPaths once the order is loaded; a slot stays null if its route was never
        // requested.
        getPathPoints = new GetPathPoints[2];

        // Collects marker positions and route bounds; updateBounds builds the camera box from
        // everything included so far.
        boundsBuilder = new LatLngBounds.Builder();

        routeText = findViewById(R.id.navigation_route_text);
        routeIcon = findViewById(R.id.navigation_route_icon);
        routeLayout = findViewById(R.id.navigation_route_layout);

        navigationMapView = findViewById(R.id.main_map_view);
        // A MapView must get its lifecycle calls forwarded; onResume, onPause, onDestroy and
        // onLowMemory below do the rest.
        navigationMapView.onCreate(savedInstanceState);
        if (navigationMapView != null) {
            // onMapReady sets navigationMap later; until then location updates skip all marker and
            // camera work.
            navigationMapView.getMapAsync(this);
        }

        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.navigation_bottom_sheet));
        // The peek height is in pixels; the sheet starts collapsed at that height.
        sheetBehavior.setPeekHeight(200);
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // The id comes from the "queryId" extra; without it, the id of
        // DataHolderCommon.currentQuery is used, or 0 if there is none. For example, no extra and
        // a current query id of 42 gives orderVehicle/42.
        queryHolder = FirebaseDatabase.getInstance().getReference("orderVehicle").child(String.valueOf(getIntent()
                .getLongExtra("queryId",DataHolderCommon.currentQuery != null ? DataHolderCommon.currentQuery.getQueryId() : 0)));
        // A one-time read of the whole order; OrderListener then builds the markers, routes and
        // customer panel.
        queryHolder.addListenerForSingleValueEvent(new OrderListener(this));
        //Nominee flag listener to check if order from customer is accepted
        queryHolder.child("nomineeAccepted").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Updates that arrive before the order loads are dropped. Once the status reaches
                // DRIVER_REACHED_PICKUP the listener removes itself, since only the pickup-arrival
                // tap reads the acceptance flag.
                Optional.resolve(() -> order)
                        .ifPresent(query -> {
                            query.setNomineeAccepted(dataSnapshot.getValue(Boolean.class));
                            if (query.getJobStatus().isAtLeast(JobStatus.DRIVER_REACHED_PICKUP))
                                queryHolder.child("nomineeAccepted").removeEventListener(this);
                        });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Keeps the nominee customer on the order current; the pickup-arrival tap needs it to
        // check for a nominee and to name them in the refusal toast.
        queryHolder.child("nominee").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Optional.resolve(() -> order).ifPresent(query -> {
                    query.setNominee(dataSnapshot.getValue(Customer.class));
                    if (query.getJobStatus().isAtLeast(JobStatus.DRIVER_REACHED_PICKUP))
                        queryHolder.child("nominee").removeEventListener(this);
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
        });

        destinationCard = findViewById(R.id.destination_reached_card);

        // Stays hidden until onLocationUpdate finds the driver within 500 m of the pickup or
        // dropoff.
        destinationCard.setVisibility(View.GONE);

        destinationCard.setOnClickListener(v -> {
            //Show the action activity, and finish the current one
            if (order != null) {
                // Only two statuses react to a tap; any other status leaves the tap without
                // effect. DRIVER_EN_ROUTE becomes DRIVER_REACHED_DROPOFF, and
                // DRIVER_ORDER_PROCESSING becomes DRIVER_REACHED_PICKUP only if a nominee exists
                // and has accepted.
                switch (order.getJobStatus()) {
                    case DRIVER_EN_ROUTE:
                        order.setJobStatus(JobStatus.DRIVER_REACHED_DROPOFF);
                        // The status map records the time of each status in epoch milliseconds,
                        // keyed by the status name.
                        order.getJobStatusMap().put(JobStatus.DRIVER_REACHED_DROPOFF.toString(), System.currentTimeMillis());
                        // The screen switch waits for the write to finish, so the next activity
                        // reads the stored status; the completion listener runs on failure as well
                        // as success.
                        queryHolder.setValue(order).addOnCompleteListener(task -> {
                            DataHolderCommon.currentQuery = order;
                            startActivity(new Intent(this, OrderActionsActivity.class));
                            finish();
                        });
                        break;
                    case DRIVER_ORDER_PROCESSING:
                        // Without a nominee the status stays unchanged and only a toast is shown.
                        if (order.getNominee() == null) {
                            Toast.makeText(context, getString(R.string.error_no_nominee_found), Toast.LENGTH_LONG).show();
                            break;
                        }
                        // The flag is a Boolean that may be null; null counts the same as not
                        // accepted.
                        if (order.getNomineeAccepted() != null && order.getNomineeAccepted()) {
                            order.setJobStatus(JobStatus.DRIVER_REACHED_PICKUP);
                            order.getJobStatusMap().put(JobStatus.DRIVER_REACHED_PICKUP.toString(), System.currentTimeMillis());
                            queryHolder.setValue(order).addOnCompleteListener(task -> {
                                DataHolderCommon.currentQuery = order;
                                startActivity(new Intent(this, OrderActionsActivity.class));
                                finish();
                            });
                        } else {
                            Toast.makeText(context, getString(R.string.error_nominee_not_authorized, order.getNominee().getName()), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        });
        destinationText = findViewById(R.id.destination_reached_value);
        destinationIcon = findViewById(R.id.destination_reached_identifier_icon);
    }

    @Override
    protected void onSignedIn() {
        super.onSignedIn();
        // jobFinished becomes true only after the history insert succeeds, so order is loaded by
        // then; the dialog reviews the order's customer in the driver role.
        if (jobFinished) {
            ReviewUserDialog reviewDialog = ReviewUserDialog.newInstance(order.getQueryId(), order.getCustomer(), user, UserRole.DRIVER);
            reviewDialog.show(getSupportFragmentManager(), ReviewUserDialog.class.getSimpleName());
        }
    }

    @Override
    protected void onLocationUpdate(Boolean isLocationChange, Location location) {
        // A copy is stored, so the caller's Location object is not shared with the fields below.
        if(location != null)
            driverLocation = new Location(location);

        if (driverLocation != null) {
            // The truck marker is created once, when both a location and the map exist; later
            // updates only animate it.
            if(driverLocationMarker == null && navigationMap != null) {
                MarkerOptions truckMarker = new MarkerOptions();
                truckMarker.position(BackendTransform.transform(driverLocation))
                        .title(getString(R.string.my_location_text))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.rsz_truck_icon_map));
                driverLocationMarker = navigationMap.addMarker(truckMarker);
                driverLocationMarker.showInfoWindow();
                markers.add(driverLocationMarker);
            }
        }

        if (location != null && navigationMap != null && driverLocationMarker != null) {
            // The bearing is measured from the marker's old position to the new location before
            // the marker moves, so the truck faces its direction of travel.
            double bearing = AnimationPack.bearingBetweenLocations(driverLocationMarker.getPosition(), BackendTransform.transform(driverLocation));
            AnimationPack.rotateMarker(driverLocationMarker, (float) bearing);
            AnimationPack.animateMarker(navigationMap, driverLocationMarker, BackendTransform.transform(driverLocation), false);
            // Follows the driver at zoom 17 on every update, which replaces the framing set by
            // updateBounds.
            navigationMap.animateCamera(CameraUpdateFactory.newLatLngZoom(BackendTransform.transform(driverLocation), 17f));

            if (order != null) {
                // Moves the job forward by distance. Accepted becomes processing on the first
                // update. Processing shows the pickup card within 500 m of the pickup. Started
                // trip hides the card and becomes en route at 1000 m or more from the pickup. En
                // route shows the dropoff card within 500 m of the dropoff. For example, a started
                // trip 1200 m from the pickup writes DRIVER_EN_ROUTE.
                switch (order.getJobStatus()) {
                    case JOB_DRIVER_ACCEPTED: //Order just accepted by driver
                        order.setJobStatus(JobStatus.DRIVER_ORDER_PROCESSING);
                        order.getJobStatusMap().put(JobStatus.DRIVER_ORDER_PROCESSING.toString(), System.currentTimeMillis());
                        // This write has no completion listener; step tracking restarts at index 0
                        // of the pickup route.
                        queryHolder.setValue(order);
                        routeStepPosition = 0;
                        break;
                    case DRIVER_ORDER_PROCESSING:
                        if (SphericalUtil.computeDistanceBetween(BackendTransform.transform(driverLocation), BackendTransform.transform(order.getPickupLocation())) <= 500.0) {
                            destinationText.setText(R.string.text_pickup_reached);
                            destinationIcon.setImageResource(R.drawable.ic_square_rounded_pickup);
                            destinationCard.setVisibility(View.VISIBLE);
                        }
                        break;
                    case DRIVER_STARTED_TRIP:
                        // Reset on every update while in this status, so step tracking stays at
                        // the first trip step until the job becomes en route.
                        routeStepPosition = 0;
                        destinationCard.setVisibility(View.GONE);
                        if (SphericalUtil.computeDistanceBetween(BackendTransform.transform(driverLocation), BackendTransform.transform(order.getPickupLocation())) >= 1000) {
                            order.setJobStatus(JobStatus.DRIVER_EN_ROUTE);
                            order.getJobStatusMap().put(JobStatus.DRIVER_EN_ROUTE.toString(), System.currentTimeMillis());
                            queryHolder.setValue(order);
                        }
                        break;
                    case DRIVER_EN_ROUTE:
                        if (SphericalUtil.computeDistanceBetween(BackendTransform.transform(driverLocation), BackendTransform.transform(order.getDropoffLocation())) <= 500.0) {
                            destinationText.setText(R.string.text_dropoff_reached);
                            destinationIcon.setImageResource(R.drawable.ic_icon_sheild_dropoff);
                            destinationCard.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }

            // Statuses up to reaching the pickup follow slot 0 and trip statuses follow slot 1;
            // any other status leaves this null, so the route code below does nothing.
            GetPathPoints activePathPoint = null;

            //Get the current route step instruction per position
            if (order != null) {
                switch (order.getJobStatus()) {
                    case JOB_DRIVER_ACCEPTED:
                    case DRIVER_ORDER_PROCESSING:
                    case DRIVER_REACHED_PICKUP:
                        activePathPoint = getPathPoints[0];
                        break;
                    case DRIVER_STARTED_TRIP:
                    case DRIVER_EN_ROUTE:
                    case DRIVER_REACHED_DROPOFF:
                    case DRIVER_RESTING_ON_TRIP:
                        activePathPoint = getPathPoints[1];
                        break;
                }
            }

            try {
                // Step tracking runs only when a step, an index and a route all exist; otherwise,
                // with a route present, the rerouting message is shown.
                if (currentRouteStep != null && routeStepPosition != null && activePathPoint != null && activePathPoint.collectorRoute().size() > routeStepPosition - 2) {
                    // The on-path test allows a 25 m tolerance along the geodesic path. Still on
                    // the step and not yet announced: the step is shown and spoken. Off the step:
                    // the index moves on and the next step loads. For example, leaving step 0 by
                    // more than 25 m loads step 1, and the next update that lies on step 1
                    // announces it.
                    if (PolyUtil.isLocationOnPath(BackendTransform.transform(location), currentRouteStep.getPathLet(), true, 25.0) && !routeDisplayed) {
                        routeTextEngine();
                        currentRouteStep = activePathPoint.collectorRoute().get(routeStepPosition);
                        routeDisplayed = true;
                    } else if (!PolyUtil.isLocationOnPath(BackendTransform.transform(location), currentRouteStep.getPathLet(), true, 25.0)) {
                        routeStepPosition++;
                        routeDisplayed = false;
                        currentRouteStep = activePathPoint.collectorRoute().get(routeStepPosition);
                    }
                } else if (activePathPoint != null) {
                    // Reached when no step or index is set while a route is active, such as before
                    // a route Handler has run.
                    calculatingReroute();
                }
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        navigationMap = googleMap;
        // onRequestPermissionsResult uses this manager, so it relies on onMapReady having run
        // first.
        locationPermission = new PermissionManager(this);

        navigationMap.getUiSettings().setMyLocationButtonEnabled(true);
        navigationMap.getUiSettings().setCompassEnabled(true);
        navigationMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        MapsInitializer.initialize(this);
    }

    //Method to set all other locations (except driver's own location) on the map
    final void setOtherLocations() {
        // Needs both order and navigationMap; OrderListener calls it right after the order loads.
        MarkerOptions originPlace = new MarkerOptions();
        originPlace.position(BackendTransform.transform(order.getPickupLocation()))
                .title(getString(R.string.origin_text))
                .icon(StaticUtils.bitmapDescriptorFromVector(this, R.drawable.ic_square_rounded_pickup));
        Marker originMarker = navigationMap.addMarker(originPlace);
        originMarker.showInfoWindow();
        markers.add(originMarker);

        MarkerOptions destinationPlace = new MarkerOptions();
        destinationPlace.position(BackendTransform.transform(order.getDropoffLocation()))
                .title(getString(R.string.destination_text))
                .icon(StaticUtils.bitmapDescriptorFromVector(this, R.drawable.ic_icon_sheild_dropoff));
        Marker destinationMarker = navigationMap.addMarker(destinationPlace);
        destinationMarker.showInfoWindow();
        markers.add(destinationMarker);

        // Every marker in the list goes into the bounds, including the truck marker if it was
        // already placed.
        for (Marker locationMarker : markers) {
            boundsBuilder.include(locationMarker.getPosition());
        }
    }

    //Method to set the drawn paths on the map
    final void drawPaths() {
        // The driver-to-pickup route is requested only if a driver location is known when the
        // order loads; otherwise slot 0 stays null and the pickup statuses have no active route.
        if (driverLocation != null) { //The current ride path from driver to origin if available
            getPathPoints[0] = new GetPathPoints(BackendTransform.transform(driverLocation), BackendTransform.transform(order.getPickupLocation()));
            // Each GetPathPoints gets the Handler that draws its route.
            getPathPoints[0].execute(getCurrentOriginPath);
        }

        //The current ride path from origin to destination
        getPathPoints[1] = new GetPathPoints(BackendTransform.transform(order.getPickupLocation()), BackendTransform.transform(order.getDropoffLocation()));
        getPathPoints[1].execute(getOriginDestinationPath);
    }


    //Callback Handler to get paths from driver's current location to origin location
    private Handler getCurrentOriginPath = new Handler(msg -> {

        // Draws slot 0 as an orange line made of every step's points in order, adds its bounds and
        // frames the camera.
        currentOriginPolylines = new PolylineOptions();
        currentOriginPolylines.width(15).visible(true).color(getResources().getColor(android.R.color.holo_orange_dark));

        for (RouteStep currentRouteStep : getPathPoints[0].collectorRoute()) {
            currentOriginPolylines.addAll(currentRouteStep.getPathLet());
        }

        for (LatLng boundLocation : getPathPoints[0].collectorBounds()) {
            boundsBuilder.include(boundLocation);
        }

        currentOriginLine = navigationMap.addPolyline(currentOriginPolylines);
        updateBounds();

        //Get the current route step if available
        if(!getPathPoints[0].collectorRoute().isEmpty() && !order.getJobStatus().isAtLeast(JobStatus.DRIVER_STARTED_TRIP)) {
            // Step tracking starts on this route only before the trip has started, and only if the
            // route has steps.
            routeStepPosition = 0;
            currentRouteStep = getPathPoints[0].collectorRoute().get(routeStepPosition);
            routeTextEngine();
        }

        // Returning false lets the Handler run its own handleMessage as well.
        return false;
    });

    //Callback Handler to get paths from origin location to destination location
    private Handler getOriginDestinationPath = new Handler(msg -> {
        // Draws slot 1 as a purple line in the same way as the driver-to-pickup Handler.
        originDestinationPolylines = new PolylineOptions();
        originDestinationPolylines.width(15).visible(true).color(getResources().getColor(android.R.color.holo_purple));

        for (RouteStep currentRouteStep : getPathPoints[1].collectorRoute()) {
            originDestinationPolylines.addAll(currentRouteStep.getPathLet());
        }

        for (LatLng boundLocation : getPathPoints[1].collectorBounds()) {
            boundsBuilder.include(boundLocation);
        }

        originDestinationLine = navigationMap.addPolyline(originDestinationPolylines);
        updateBounds();

        //Get the current route step if available
        if(!getPathPoints[1].collectorRoute().isEmpty() && order.getJobStatus().isAtLeast(JobStatus.DRIVER_STARTED_TRIP)) {
            // Step tracking starts on the trip route only once the status is at least
            // DRIVER_STARTED_TRIP.
            routeStepPosition = 0;
            currentRouteStep = getPathPoints[1].collectorRoute().get(routeStepPosition);
            routeTextEngine();
        }

        return false;
    });

    //Method to zoom in or out close to the bounds of the markers
    final synchronized void updateBounds() {
        // Needs at least two markers so the box has size; the padding is 400 px. A bounds update
        // fails if the map has not been laid out yet, and the catch then skips the framing.
        if (markers.size() >= 2) {
            CameraUpdate padding = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 400);
            try {
                navigationMap.animateCamera(padding);
            }
            catch (Exception e) {}
        }
    }

    //Method for the text route field
    private void routeTextEngine() {
        // Nothing is shown or spoken before the first onResume has created the speech engine.
        if (navigationSpeech != null) {
            try {
                switch (order.getJobStatus()) {
                    case JOB_DRIVER_ACCEPTED:
                    case DRIVER_ORDER_PROCESSING:
                    case DRIVER_REACHED_PICKUP:
                        if (getPathPoints[0] != null && !getPathPoints[0].collectorRoute().isEmpty()) {

                            // Each opening div tag plus the first character after it becomes " - "
                            // plus that character, and closing divs are removed. For example,
                            // "Turn <b>left</b><div x>Destination on right</div>" becomes "Turn
                            // <b>left</b> - Destination on right".
                            String htmlInstructions = currentRouteStep.getHtmlInstructions()
                                    .replaceAll("(?i)(<div.*?>)(.+?)()", " - $2")
                                    .replace("</div>", "");

                            if (!oldRouteText.equals(htmlInstructions)) {
                                routeText.setText(Html.fromHtml(htmlInstructions));

                                // QUEUE_ADD lets earlier instructions finish first; converting the
                                // HTML to a string gives the engine plain words without tags.
                                navigationSpeech.speak(Html.fromHtml(htmlInstructions).toString(), TextToSpeech.QUEUE_ADD, null);

                                // The icon comes from the first match among east/right, west/left,
                                // north/straight and south/back, tested in that order and
                                // case-sensitively. Text with "north" and "right" gets the forward
                                // arrow, because right is tested first.
                                routeIconEngine(htmlInstructions);
                            }
                        }
                        break;
                    case DRIVER_EN_ROUTE:
                    case DRIVER_STARTED_TRIP:
                    case DRIVER_REACHED_DROPOFF:
                    case DRIVER_RESTING_ON_TRIP:
                        // The trip statuses follow the same steps on slot 1.
                        if (getPathPoints[1] != null && !getPathPoints[1].collectorRoute().isEmpty()) {
                            String htmlInstructions = currentRouteStep.getHtmlInstructions()
                                    .replaceAll("(?i)(<div.*?>)(.+?)()", " - $2")
                                    .replace("</div>", "");

                            if (!oldRouteText.equals(htmlInstructions)) {
                                routeText.setText(Html.fromHtml(htmlInstructions));

                                navigationSpeech.speak(Html.fromHtml(htmlInstructions).toString(), TextToSpeech.QUEUE_ADD, null);

                                routeIconEngine(htmlInstructions);
                            }
                        }
                        break;
                }
            } catch (IllegalArgumentException ex1) {

            }
        }
    }

    //Method to show when there is a road change and the step is recalculating
    private void calculatingReroute() {
        // Shown whenever step tracking has no current step while a route is active.
        routeText.setText("Rerouting! Please wait for calculation...");
        routeIcon.setImageResource(R.drawable.ic_refresh_white_48dp);
        routeLayout.setBackgroundColor(getResources().getColor(R.color.contentItem));
    }

    //Method for the route icon per route step
    private void routeIconEngine(String instruction) {
        //Here we match the substring in the route instructions to get the exact icon to display appropriately
        if (instruction.contains("east") || instruction.contains("right"))
            routeIcon.setImageResource(R.drawable.ic_arrow_forward_white_48dp);
        else if (instruction.contains("west") || instruction.contains("left"))
            routeIcon.setImageResource(R.drawable.ic_arrow_back_white_48dp);
        else if (instruction.contains("north") || instruction.contains("straight"))
            routeIcon.setImageResource(R.drawable.ic_arrow_upward_white_48dp);
        else if (instruction.contains("south") || instruction.contains("back"))
            routeIcon.setImageResource(R.drawable.ic_arrow_downward_white_48dp);
        else
            routeIcon.setImageResource(R.drawable.ic_local_shipping_white_48dp);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled. On grant, the permission is checked again before the
        // my-location layer is turned on. On denial, a new manager asks again unless its dialog is
        // already showing.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.location_access_granted), Toast.LENGTH_LONG).show();

                //Check again for permission
                if (locationPermission.checkLocationPermission())
                    navigationMap.setMyLocationEnabled(true);
            } else {
                Toast.makeText(this, getString(R.string.location_access_denied), Toast.LENGTH_SHORT).show();
                //Issue permission dialog if not already showing
                if (!locationPermission.getDialogStatus()) {
                    locationPermission = new PermissionManager(this);
                    locationPermission.getLocationPermission();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Location updates run only while the screen is visible, stopping in onStop.
        baseInstance.startLocationUpdates();
    }

    @Override
    protected void onStop() {
        super.onStop();
        baseInstance.stopLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        navigationMapView.onResume();
        // A new engine is created on each resume because onPause shuts the old one down; the
        // language is set right after construction.
        navigationSpeech = new TextToSpeech(context, status -> {

        });
        navigationSpeech.setLanguage(Locale.US);
    }

    @Override
    public void onPause() {
        super.onPause();
        navigationMapView.onPause();
        navigationSpeech.stop();
        navigationSpeech.shutdown(); // onResume binds a new engine
    }

    @Override
    public void onBackPressed() {
        // Stops any queued instructions before the screen closes.
        if (navigationSpeech != null)
            navigationSpeech.stop();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        navigationMapView.onDestroy();
        if (navigationSpeech != null)
            navigationSpeech.stop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        navigationMapView.onLowMemory();
    }

    /**
     * The LatLng overload does nothing; all navigation work uses the Location overload above.
     */
    @Override
    protected void onLocationUpdate(Boolean isLocationChange, LatLng latLng) {}

    // Loads the order to navigate, then its markers, paths and customer
    static class OrderListener implements ValueEventListener {
        /**
         * Holds the activity so the static listener can fill its fields.
         */
        final NavigationActivity activity;

        OrderListener(final NavigationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDataChange(final DataSnapshot dataSnapshot) {
            // A missing order node gives null, which closes the screen.
            this.activity.order = dataSnapshot.getValue(VehicleQuery.class);
            this.activity.queryHolder.removeEventListener(this);
            if (this.activity.order == null) {
                this.activity.finish();
                return;
            }
            Optional.resolve(() -> this.activity.getSupportActionBar()).ifPresent(sab -> sab.setTitle(this.activity.getString(R.string.title_activity_tracking, this.activity.order.getQueryId())));
            // Markers come first so their positions enter the bounds; routes are then requested,
            // and the camera is framed from the markers until the route Handlers add their bounds.
            this.activity.setOtherLocations();
            this.activity.drawPaths();
            this.activity.updateBounds();
            ((TextView)this.activity.findViewById(R.id.order_customer_name)).setText(this.activity.order.getCustomer().getName());
            // The customer photo is loaded through the shared image loader only when a URL is
            // present.
            if (this.activity.order.getCustomer().getImageUrl() != null) {
                final NetworkImageView networkImageView = (NetworkImageView)this.activity.findViewById(R.id.order_customer_image);
                if (this.activity.order.getCustomer().getImageUrl() != null) {
                    networkImageView.setImageUrl(this.activity.order.getCustomer().getImageUrl(), DataHolder.getInstance().getImageLoader());
                }
            }
            // The rating bar is left as it is when the customer has no total rating.
            if (this.activity.order.getCustomer().getTotalRating() != null) {
                ((RatingBar)this.activity.findViewById(R.id.order_customer_rating)).setRating(this.activity.order.getCustomer().getTotalRating());
            }
            // Marks the job completed and records it in the order history
            ((LinearLayout)this.activity.findViewById(R.id.customer_chat_button)).setOnClickListener(view -> {
                // Tapping this button marks the order completed in memory only, with no database
                // write here, and posts the converted order to the history API with "en-US". The
                // callback reaches the activity through this listener.
                this.activity.order.setJobStatus(JobStatus.DRIVER_JOB_COMPLETED);
                DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(OrderHistoryInterface.class).insertOrderHistory(BackendTransform.transform(this.activity.order), "en-US").enqueue(new OrderHistoryCallback(this));
                Log.d("insertHistory", "onClick: " + BackendTransform.transform(this.activity.order));
            });
        }

        @Override
        public void onCancelled(final DatabaseError databaseError) {
            // A cancelled read closes the screen.
            this.activity.finish();
        }
    }

    // Once the completed job is in the order history, the driver reviews the customer
    static class OrderHistoryCallback extends Callback<OrderHistory> {

        /**
         * Keeps the listener so the callback can reach its activity.
         */
        OrderHistoryCallback(OrderListener listener) {
            this.listener = listener;
        }
        private final OrderListener listener;

        @Override
        public void success(Result<OrderHistory> result) {
            // Only a successful HTTP response sets jobFinished and opens the review; an error
            // response changes nothing.
            if (result.response.isSuccessful()) {
                listener.activity.jobFinished = true;
                listener.activity.onSignedIn();
            }
        }

        @Override
        public void failure(TwitterException e) {
            // A failed request is only logged; jobFinished stays false, so no review is offered.
            Log.d("getListByDriver", "failure: " + e.getLocalizedMessage());
        }
    }
}
