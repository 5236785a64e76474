// Stand-in for RxPermissions (RxJava 1 line), written from this app's calls:
// RxPermissions.getInstance(context).request(...) / .requestEach(...).subscribe(Action1).
// On subscribe, permissions that are already granted are emitted at once; the others are asked
// for through the FragmentActivity behind the context (a headless support Fragment calls
// requestPermissions and receives onRequestPermissionsResult), and emitted when the user answers.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissionsFragment";

    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    /**
     * Returns a new object on each call, while the library's getInstance hands back one shared
     * instance.
     */
    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /** Emits one {@link Permission} per name, then completes. */
    public Observable<Permission> requestEach(final String... permissions) {
        // With no permission names the stream only completes, so request() emits true; the library
        // rejects an empty list with IllegalArgumentException instead.
        return Observable.create(new Observable.OnSubscribe<Permission>() {
            @Override
            public void call(final Subscriber<? super Permission> subscriber) {
                final List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                        subscriber.onNext(new Permission(permission, true));
                    } else {
                        missing.add(permission);
                    }
                }
                FragmentActivity activity = findActivity(context);
                // When no FragmentActivity stands behind the context, the missing permissions are
                // emitted as denied without asking the user; the library's getInstance form asks
                // through an activity of its own.
                if (missing.isEmpty() || activity == null) {
                    for (String permission : missing) {
                        subscriber.onNext(new Permission(permission, false));
                    }
                    subscriber.onCompleted();
                    return;
                }
                requestFromActivity(activity, missing.toArray(new String[0]), new ResultCallback() {
                    @Override
                    public void onResult(String[] names, int[] results) {
                        for (String permission : missing) {
                            boolean granted = false;
                            for (int i = 0; i < names.length && i < results.length; i++) {
                                if (names[i].equals(permission)) {
                                    granted = results[i] == PackageManager.PERMISSION_GRANTED;
                                }
                            }
                            subscriber.onNext(new Permission(permission, granted));
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /** Emits true once if every permission is granted, false otherwise. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(new Func1<List<Permission>, Boolean>() {
            @Override
            public Boolean call(List<Permission> results) {
                for (Permission permission : results) {
                    if (!permission.granted) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void requestFromActivity(FragmentActivity activity, String[] permissions, ResultCallback callback) {
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        fragment.request(permissions, callback);
    }

    interface ResultCallback {
        void onResult(String[] permissions, int[] grantResults);
    }

    /** Headless fragment that owns the permission requests, so the result comes back to it. */
    public static class RequestFragment extends Fragment {
        private final List<ResultCallback> callbacks = new ArrayList<>();

        void request(String[] permissions, ResultCallback callback) {
            callbacks.add(callback);
            requestPermissions(permissions, callbacks.size());
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode >= 1 && requestCode <= callbacks.size()) {
                ResultCallback callback = callbacks.set(requestCode - 1, null);
                if (callback != null) {
                    callback.onResult(permissions, grantResults);
                }
            }
        }
    }
}
