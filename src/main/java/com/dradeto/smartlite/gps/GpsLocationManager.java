/*
 * Wraps Google Play services location in one process-wide instance that writes each fix into four
 * AmsFileReader.Variable channels. initialize builds the instance once; the constructor creates
 * the GoogleApiClient and a high-accuracy request, then connects, also checking location settings
 * when the GPS provider is off. onConnected registers for fused updates when a location permission
 * is held, and onLocationChanged writes speed, altitude, latitude and longitude, then times the
 * fix. bindChannels must run before fixes arrive for values to be written. release unregisters,
 * disconnects and clears the instance, so a later initialize builds a fresh one.
 */
package com.dradeto.smartlite.gps;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;

import androidx.core.content.ContextCompat;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class GpsLocationManager implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Set only by initialize and cleared by release.
     */
    private static GpsLocationManager instance = null;
    /**
     * Milliseconds between the two latest fixes. lastFixTime starts at 0, so the first fix yields
     * the whole current epoch time.
     */
    public long elapsedTime;
    public long lastFixTime;
    private GoogleApiClient apiClient = null;
    private LocationRequest locationRequest = null;
    private AmsFileReader.Variable speedChannel;
    private AmsFileReader.Variable latitudeChannel;
    private AmsFileReader.Variable longitudeChannel;
    private AmsFileReader.Variable altitudeChannel;

    public float speed = 0;

    private Context context;

    /**
     * Only RESOLUTION_REQUIRED acts: it casts the stored context to Activity and shows the
     * settings dialog. The dialog's outcome reaches that activity's onActivityResult with request
     * code 0xA1.
     */
    private ResultCallback<LocationSettingsResult> settingsCallback =
            new ResultCallback<LocationSettingsResult>() {

                @Override
                public void onResult(LocationSettingsResult locationSettingsResult) {
                    Status status = locationSettingsResult.getStatus();
                    locationSettingsResult.getLocationSettingsStates();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                status.startResolutionForResult((Activity) context, 0xA1);
                            } catch (IntentSender.SendIntentException e) {}
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            break;
                    }
                }
            };

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト
     */
    public GpsLocationManager(Context context) {
        this.context = context;
        // The client and the request must exist before connect or requestLocationUpdates run,
        // because both use them.
        buildApiClient(context);
        createLocationRequest();
        if (isGpsEnabled()) {
            connect();
        } else {
            requestLocationUpdates();
        }
    }

    /**
     * インスタンスを取得する。
     *
     * @return インスタンス
     */
    public static GpsLocationManager getInstance() {
        return instance;
    }

    /**
     * インスタンスを作成する。
     *
     * @param context コンテキスト
     */
    public static boolean initialize(Context context) {
        // Returns true only when it created the instance; with one already present, the given
        // context is ignored.
        if (instance == null) {
            instance = new GpsLocationManager(context);
            return true;
        }
        return false;
    }

    private synchronized void buildApiClient(Context context) {
        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Asks for fixes every 100 ms and accepts them as often as every 90 ms.
        locationRequest.setInterval(100L);
        locationRequest.setFastestInterval(90L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        // A missing location service, or an exception while asking about the provider, both count
        // as GPS off.
        if (locationManager == null) {
            gpsEnabled = false;
        } else {
            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
                gpsEnabled = false;
            }
        }
        return gpsEnabled;
    }

    private void requestLocationUpdates() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        // The client is connected before the settings check; once connected, onConnected registers
        // the updates.
        apiClient.connect();
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
        result.setResultCallback(settingsCallback);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        try {

            // getSpeed is in metres per second, and multiplying by 3.6 gives km/h: 10 m/s becomes
            // 36. The coordinates are narrowed to float.
            speedChannel.setValue(location.getSpeed() * 3.6f);
            altitudeChannel.setValue((float) location.getAltitude());
            latitudeChannel.setValue((float) location.getLatitude());
            longitudeChannel.setValue((float) location.getLongitude());
            elapsedTime=System.currentTimeMillis()-lastFixTime;
            // A negative gap, as when the system clock moves back, is clamped to 0.
            elapsedTime=elapsedTime>0 ? elapsedTime:0;
            lastFixTime=System.currentTimeMillis();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // On API 23 and above the method returns when neither fine nor coarse location is granted;
        // below 23 the permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context,
                permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Updates are requested only when a location permission is held.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
                locationRequest, this);
    }

    public void bindChannels(ArrayMap<String,AmsFileReader.Variable> channels ) {
        // A name missing from the map leaves that channel null.
        this.speedChannel = channels.get("PH_GPS_Speed");
        this.latitudeChannel = channels.get("PH_GPS_latitude");
        this.longitudeChannel = channels.get("PH_GPS_longitude");
        this.altitudeChannel = channels.get("PH_GPS_Altitude");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        connectionResult.getErrorCode();
    }

    /**
     * 接続状態を取得する。
     *
     * @return 接続している場合はtrue
     */
    public boolean isConnected() {
        if (apiClient == null) {
            return false;
        }
        // Needs both the GPS provider to be enabled and the client to be connected.
        return isGpsEnabled() && apiClient.isConnected();
    }

    /**
     * GPSへ接続する。
     */
    public void connect() {
        // Does nothing when GPS is off or the client is already connected.
        if (isGpsEnabled() && !apiClient.isConnected()) {
            apiClient.connect();
        }
    }

    /**
     * GPSから切断する。
     */
    public void disconnect() {
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    /**
     * リソースを解放する。
     */
    public void release() {
        // Updates are removed while the client is still connected, which is why this comes before
        // disconnect.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi
                    .removeLocationUpdates(apiClient, this);
        }
        disconnect();
        apiClient = null;
        locationRequest = null;
        // After this, getInstance returns null until initialize is called again.
        instance = null;
        speedChannel = null;
        latitudeChannel = null;
        longitudeChannel = null;
        altitudeChannel = null;
        context = null;
    }
}
