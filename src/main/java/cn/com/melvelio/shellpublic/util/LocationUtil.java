package cn.com.melvelio.shellpublic.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位工具: keeps the latest fix from the GPS and network providers and resolves its city and
 * address with Geocoder. Until a city is known, the city the user chose (ConfigPreferences) is
 * reported. Location permission may be granted after initLocation (MainActivity asks for it), so
 * the getters start the updates when they should run but could not start yet.
 */
public class LocationUtil implements LocationListener {

    private static final String TAG = "LocationUtil";
    /**
     * Updates are asked for at most every 10 s and only after a move of at least 10 m.
     */
    private static final long MIN_TIME = 10 * 1000L;
    private static final float MIN_DISTANCE = 10f;

    private static LocationUtil instance;

    private final Context mContext;
    private final LocationManager locationManager;
    /** true between initLocation/restart and stop */
    private boolean wanted;
    /**
     * true once at least one provider is registered. It stays false while permission is missing,
     * so the getters keep retrying.
     */
    private boolean started;
    /**
     * Written on the main looper and on the geocoder threads, read from any caller thread.
     */
    private volatile Location location;
    private volatile String city;
    private volatile String address;

    /**
     * Location with public latitude/longitude, as the callers read it; 0,0 until the first fix.
     */
    public static class LatLng {
        public final double latitude;
        public final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private LocationUtil(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * One instance per application context.
     */
    public static synchronized LocationUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Keyed on the application context, so the listener never holds an Activity.
        if (instance == null || instance.mContext != appContext) {
            instance = new LocationUtil(appContext);
        }
        return instance;
    }

    public synchronized void initLocation() {
        // Set before start, so that a getter can still start the updates once permission is
        // granted later.
        wanted = true;
        start();
    }

    public synchronized void restart() {
        // stop clears wanted, so it is set again before starting.
        stop();
        wanted = true;
        start();
    }

    public synchronized void stop() {
        if (locationManager != null && started) {
            // Removed only when registered. wanted is cleared as well, so getters do not start the
            // updates again until initLocation or restart.
            locationManager.removeUpdates(this);
        }
        started = false;
        wanted = false;
    }

    public LatLng getCurrentLocation() {
        // Every getter retries start. It is a no-op once started, after stop, or while permission
        // is still missing.
        start();
        Location l = location;
        // 0,0 until the first fix; a new LatLng is built on each call.
        return l == null ? new LatLng(0, 0) : new LatLng(l.getLatitude(), l.getLongitude());
    }

    public String getLocationCity() {
        start();
        String c = city;
        if (TextUtils.isEmpty(c)) {
            c = ConfigPreferences.getInstance(mContext).getCity();
        }
        // Never null; "" when neither a located nor a chosen city is known.
        return c == null ? "" : c;
    }

    /**
     * The located address, or the city while no address is known.
     */
    public String getLocationAddress() {
        start();
        String a = address;
        return TextUtils.isEmpty(a) ? getLocationCity() : a;
    }

    private synchronized void start() {
        if (!wanted || started || locationManager == null || !hasPermission()) {
            return;
        }
        List<String> providers = locationManager.getAllProviders();
        // GPS is asked first, then network. Both are registered when present, and the fresher fix
        // wins.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!providers.contains(provider)) {
                continue;
            }
            try {
                // Callbacks run on the main looper, so start may be called from a thread without a
                // looper.
                locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
                // Set after the first provider registers. If every provider throws
                // SecurityException, started stays false.
                started = true;
                Location last = locationManager.getLastKnownLocation(provider);
                Location current = location;
                // A cached fix is used only if it is newer than the one held, so the older
                // provider's cache cannot replace a newer fix.
                if (last != null && (current == null || last.getTime() > current.getTime())) {
                    update(last);
                }
            } catch (SecurityException e) {
                // GPS needs the fine permission; with only the coarse one the network provider is used.
                Log.w(TAG, provider + ": " + e.getMessage());
            }
        }
    }

    private boolean hasPermission() {
        // Either permission is enough to try; a provider that needs more throws and is skipped.
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void update(final Location l) {
        location = l;
        if (!Geocoder.isPresent()) {
            return;
        }
        // Geocoder may block on the network, so it runs off the main thread; a result is kept only
        // if no newer fix arrived meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> list = new Geocoder(mContext, Locale.getDefault())
                            .getFromLocation(l.getLatitude(), l.getLongitude(), 1);
                    // A newer fix arrived while geocoding, so this result is dropped; that fix's
                    // own lookup sets city and address.
                    if (list == null || list.isEmpty() || location != l) {
                        return;
                    }
                    Address a = list.get(0);
                    // Falls back to the admin area when there is no locality.
                    String c = !TextUtils.isEmpty(a.getLocality()) ? a.getLocality() : a.getAdminArea();
                    // getMaxAddressLineIndex is -1 when there are no address lines; the address is
                    // then built from its parts.
                    String addr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : join(a);
                    // Empty results keep the previous city and address rather than clearing them.
                    if (!TextUtils.isEmpty(c)) {
                        city = c;
                    }
                    if (!TextUtils.isEmpty(addr)) {
                        address = addr;
                    }
                } catch (IOException | IllegalArgumentException e) {
                    Log.w(TAG, "geocode failed: " + e.getMessage());
                }
            }
        }, TAG).start();
    }

    private static String join(Address a) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(), a.getFeatureName()}) {
            // A part already contained in the text, such as a city with the same name as its
            // province, is not repeated.
            if (!TextUtils.isEmpty(part) && sb.indexOf(part) < 0) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    @Override
    public void onLocationChanged(Location l) {
        update(l);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
