/*
 * Cordova plugin that replies to a "greet" action with a greeting and, on every call, first asks
 * Android for a Wi-Fi network. The request is asynchronous: execute returns at once, and when
 * Wi-Fi comes up the callback binds the app process to it, unregisters itself and clears
 * networkCallback. While that field is non-null, a request is still pending and further calls do
 * not file another one.
 */
package com.example.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Hello extends CordovaPlugin {
  private ConnectivityManager connectivityManager;
  private ConnectivityManager.NetworkCallback networkCallback;
  private static final String TAG = "srcQ";

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    // Runs before the action is checked, so even an action that returns false still files a Wi-Fi
    // request.
    bindToNetwork();

    if (action.equals("greet")) {
      // The reply does not wait for Wi-Fi; an empty args array makes getString throw
      // JSONException.
      callbackContext.success("Hello, " + args.getString(0));
      return true;
    } else {
      return false;
    }
  }

  // Requests a Wi-Fi network and binds the whole process to it once it becomes available.
  private void bindToNetwork() {
    ConnectivityManager connectivityManager = (ConnectivityManager)cordova.getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

    Log.v(TAG, "innn function");
    Log.v(TAG, "Android version "+Build.VERSION.SDK_INT);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && networkCallback == null) {
      Log.v(TAG, "in XXXXXX");
      final NetworkRequest.Builder builder = new NetworkRequest.Builder();
      builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

      connectivityManager.requestNetwork(builder.build(), networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
          Log.v(TAG, "in onAvailable");
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.v(TAG, "in onAvailable 1");
            // Binding to null and then to the network replaces any earlier binding; from API 23
            // the instance method is used, below it the static setProcessDefaultNetwork.
            connectivityManager.bindProcessToNetwork(null);
            connectivityManager.bindProcessToNetwork(network);
          } else {
            Log.v(TAG, "in onAvailable 2");
            ConnectivityManager.setProcessDefaultNetwork(null);
            ConnectivityManager.setProcessDefaultNetwork(network);
          }
          connectivityManager.unregisterNetworkCallback(this);
          networkCallback = null;
        }
      });
    }
  }
}
