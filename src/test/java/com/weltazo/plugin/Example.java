/*
 * Runs one Cordova plugin call in a Robolectric activity, using plugin entries parsed from
 * plugin.xml, and lets a test make a network appear. exec sets the connectivityManager and
 * pluginManager fields, so reportWifi only works after exec.
 */
package com.weltazo.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Xml;

import java.io.FileReader;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class Example {
  public ConnectivityManager connectivityManager;
  public PluginManager pluginManager;
  private PluginResult result;

  /**
   * The plugin replies through the overridden sendPluginResult, which stores into the result
   * field; that field is never cleared, so the return value is current only if the plugin replies
   * before exec returns.
   */
  public PluginResult exec(String service, String action, String args) throws Exception {
    ConfigXmlParser config = new ConfigXmlParser();
    XmlPullParser xml = Xml.newPullParser();
    xml.setInput(new FileReader("plugin.xml"));
    config.parse(xml);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    connectivityManager = activity.getSystemService(ConnectivityManager.class);
    CordovaWebViewImpl webView = new CordovaWebViewImpl(null) {
      @Override
      public void sendPluginResult(PluginResult pluginResult, String callbackId) {
        result = pluginResult;
      }
    };
    (pluginManager = new PluginManager(webView, new CordovaInterfaceImpl(activity), config.getPluginEntries())).exec(service, action, "1", args);
    return result;
  }

  public Network reportWifi() {
    // Passes a shadow network to every registered callback; the method returns null if none of
    // them bound the process to it.
    for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivityManager).getNetworkCallbacks()) {
      callback.onAvailable(ShadowNetwork.newInstance(7));
    }
    return connectivityManager.getBoundNetworkForProcess();
  }

  @Test
  public void run() throws Exception {
    PluginResult result = exec(System.getProperty("service"), System.getProperty("action"), System.getProperty("args"));
    // getStatus returns an int, so it is turned back into its Status name by ordinal.
    System.out.println(PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage() + ", bound to " + reportWifi());
  }
}
