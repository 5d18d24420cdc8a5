/*
 * Checks the Hello and ForceWifi plugin services through Example: each test compares the status
 * and text of a reply, then whether a Wi-Fi request is left for reportWifi to satisfy.
 */
package com.weltazo.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
  private final Example app = new Example();

  /**
   * Status is compared by ordinal because PluginResult stores it as an int.
   */
  private void assertAnswer(Status status, String message, String service, String action, String args) throws Exception {
    PluginResult result = app.exec(service, action, args);
    assertEquals(status.ordinal(), result.getStatus());
    assertEquals(message, result.getStrMessage());
  }

  private void assertBoundToWifi() {
    // Exactly one callback must be pending before the network arrives and none after, so the
    // plugin must remove it once the process is bound.
    assertEquals(1, shadowOf(app.connectivityManager).getNetworkCallbacks().size());
    assertEquals(ShadowNetwork.newInstance(7), app.reportWifi());
    assertEquals(0, shadowOf(app.connectivityManager).getNetworkCallbacks().size());
  }

  @Test
  public void helloGreetBindsToWifi() throws Exception {
    assertAnswer(Status.OK, "Hello, Ann", "Hello", "greet", "[\"Ann\"]");
    // A second exec on the same manager must still leave only one pending callback, as
    // assertBoundToWifi checks.
    app.pluginManager.exec("Hello", "greet", "1", "[\"Ann\"]");
    assertBoundToWifi();
  }

  @Test
  public void forceWifiDoitBindsToWifi() throws Exception {
    assertAnswer(Status.OK, "HelloDoit, home", "ForceWifi", "doit", "[\"home\"]");
    app.pluginManager.exec("ForceWifi", "doit", "1", "[\"home\"]");
    assertBoundToWifi();
  }

  @Test
  public void forceWifiGreetRequestsNoNetwork() throws Exception {
    assertAnswer(Status.OK, "Hello, Bo", "ForceWifi", "greet", "[\"Bo\"]");
    // greet on ForceWifi registers no callback, so no network is bound.
    assertEquals(null, app.reportWifi());
  }

  @Test
  public void unknownActionsAndMissingNamesAreRefused() throws Exception {
    for (String service : new String[] {"Hello", "ForceWifi"}) {
      assertAnswer(Status.INVALID_ACTION, "Invalid action", service, "nope", "[\"Ann\"]");
      assertAnswer(Status.JSON_EXCEPTION, "JSON error", service, "greet", "[]");
    }
  }
}
