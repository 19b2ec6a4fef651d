// Stand-in for the AMap map SDK's AMap: keeps the markers, lines, camera, listeners and "my location" the app sets (nothing is drawn).
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers, lines and the camera may be changed from the app's worker threads, so they are
 * guarded by this object.
 */
public class AMap {
	/** setMyLocationType: centre on the first fix. The app also passes 2 (follow) and 3 (follow and rotate). */
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private LatLng cameraTarget;
	private float cameraZoom = 10f;
	private Marker infoWindowMarker;

	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean sourceActive;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private Location myLocation;
	private boolean loaded;

	/**
	 * The marker-click and map-click listeners are only stored and never read, so, unlike the SDK,
	 * which calls them on taps, they are never called here.
	 */
	private OnMarkerClickListener onMarkerClickListener;
	private OnMapClickListener onMapClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMapLoadedListener onMapLoadedListener;
	private InfoWindowAdapter infoWindowAdapter;

	/** Handed to the LocationSource: each fix moves the "my location" point. */
	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		public void onLocationChanged(Location location) {
			synchronized (AMap.this) {
				myLocation = location;
			}
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		synchronized (this) {
			markers.add(marker);
		}
		return marker;
	}

	/** The visible markers (a copy, so the caller may remove markers while going through it). */
	public synchronized List<Marker> getMapScreenMarkers() {
		// Every marker not hidden by setVisible(false) counts, wherever it lies, because there is
		// no screen area here; the SDK returns only the markers inside the current view.
		List<Marker> result = new ArrayList<Marker>();
		for (Marker marker : markers) {
			if (marker.isVisible()) {
				result.add(marker);
			}
		}
		return result;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(this, options);
		synchronized (this) {
			polylines.add(polyline);
		}
		return polyline;
	}

	public void clear() {
		synchronized (this) {
			markers.clear();
			polylines.clear();
			infoWindowMarker = null;
		}
		mapView.hideInfoWindow();
	}

	public synchronized void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			cameraTarget = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			cameraZoom = update.zoom;
		}
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		// durationMs is ignored: the camera jumps at once and onFinish runs on the calling thread
		// before this returns, while the SDK calls it once the animation has ended.
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public void setLocationSource(LocationSource source) {
		if (sourceActive && source != locationSource) {
			sourceActive = false;
			locationSource.deactivate();
		}
		locationSource = source;
		updateLocationSource();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateLocationSource();
	}

	/** The source is active while "my location" is on and a source is set, once the MapView is created (onCreate). */
	void updateLocationSource() {
		if (myLocationEnabled && locationSource != null && !sourceActive && mapView.created) {
			sourceActive = true;
			locationSource.activate(myLocationListener);
		} else if (!myLocationEnabled && sourceActive) {
			sourceActive = false;
			locationSource.deactivate();
		}
	}

	/** Used by MapView.onPause: the source stops until MapView.onResume starts it again. */
	void pauseLocationSource() {
		if (sourceActive) {
			sourceActive = false;
			locationSource.deactivate();
		}
	}

	public void setMyLocationType(int type) {
		// The type is only kept: the camera never centres on, follows or turns with the fixes, as
		// it does in the SDK.
		myLocationType = type;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		onMapLoadedListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** Used by Marker.remove. */
	public void removeMarker(Marker marker) {
		boolean hide;
		synchronized (this) {
			markers.remove(marker);
			hide = marker == infoWindowMarker;
			if (hide) {
				infoWindowMarker = null;
			}
		}
		if (hide) {
			mapView.hideInfoWindow();
		}
	}

	/** Used by Polyline.remove. */
	public synchronized void removePolyline(Polyline polyline) {
		polylines.remove(polyline);
	}

	/**
	 * Used by Marker.showInfoWindow: asks the adapter for the marker's view and shows it on the
	 * MapView; a click on it goes to the OnInfoWindowClickListener.
	 */
	public void showInfoWindow(final Marker marker) {
		if (infoWindowAdapter == null) {
			return;
		}
		View view = infoWindowAdapter.getInfoWindow(marker);
		if (view == null) {
			view = infoWindowAdapter.getInfoContents(marker);
		}
		if (view == null) {
			return;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onInfoWindowClickListener != null) {
					onInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		synchronized (this) {
			infoWindowMarker = marker;
		}
		mapView.showInfoWindow(view);
	}

	/** Called once the MapView is on screen. */
	void onLoaded() {
		if (!loaded) {
			loaded = true;
			if (onMapLoadedListener != null) {
				onMapLoadedListener.onMapLoaded();
			}
		}
	}

	synchronized LatLng getCameraTarget() {
		return cameraTarget;
	}

	synchronized float getCameraZoom() {
		return cameraZoom;
	}
}
