/*
 * Checks under Robolectric that AppFingerprint fills the map with the test application's id, build
 * number and version name.
 */
package com.vk.push.core.remote.config.omicron.fingerprint;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppFingerprintTest {

    @Test
    public void collectsTheAppsIdBuildAndVersion() {
        Map<String, Object> params = new HashMap<>();
        new AppFingerprint(RuntimeEnvironment.getApplication()).collect(params);
        assertEquals("ru.gartetec.app", params.get("app_id"));
        // The build is compared as the Integer 15, so a Long or a String value would fail.
        assertEquals(15, params.get("app_build"));
        assertEquals("1.014", params.get("app_version"));
    }
}
