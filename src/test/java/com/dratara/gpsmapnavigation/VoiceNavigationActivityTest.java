/*
 * Drives VoiceNavigationActivity through StartScreen.launch and checks what it does with location
 * permission, the map, text search and speech. Each test grants or withholds location access
 * before launch, then calls idle() so work posted to the main looper, such as map callbacks, has
 * run before anything is asserted. Intents started for a result are popped in order from the
 * ShadowActivity and checked for request code, data and extras. Results fed back with
 * receiveResult carry each flow on to the navigation intent it should end in.
 */
package com.dratara.gpsmapnavigation;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.gson.JsonObject;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;
import com.mapbox.mapboxsdk.plugins.places.common.PlaceConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VoiceNavigationActivityTest {
    /**
     * The one permission the tests grant, deny, or pass as answered to onRequestPermissionsResult.
     */
    private static final String[] ASKED = {ACCESS_FINE_LOCATION};
    private VoiceNavigationActivity activity;
    private ShadowActivity shadow;

    @Before
    public void resetFix() {
        // latitude and longitude are static, so a fix stored during one test could otherwise still
        // be read in the next; 0 is what the fix-less test expects.
        VoiceNavigationActivity.latitude = 0;
        VoiceNavigationActivity.longitude = 0;
    }

    /**
     * The grant has to come before launch, because launch runs create, start and resume in one go;
     * idle() then runs whatever the activity posted while starting.
     */
    private void start(boolean permitted) throws Exception {
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        }
        activity = (VoiceNavigationActivity) StartScreen.launch();
        shadow = shadowOf(activity);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GoogleMap map() {
        GoogleMap[] map = new GoogleMap[1];
        // SupportMapFragment posts the callback rather than calling it, so the array is only
        // filled after idle(). The fragment holds a single GoogleMap, so this is the same map the
        // activity was handed. The one-element array lets the lambda store into a captured local.
        activity.mapFragment.getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    private static void setFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // FusedLocationProviderClient returns the newest last-known fix over all providers, so
        // setting the GPS one is enough while no other provider has a newer fix.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private Intent started(int requestCode) {
        // Pops the oldest intent started for a result; when none was started this is null and the
        // next line throws NullPointerException, which fails the test just as the assert would.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private void tap(String word) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text containing the word regardless of case, and the first
        // match is clicked; with no match get(0) throws IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void startWithoutPermissionAsksForIt() throws Exception {
        start(false);
        // Without the grant the activity is expected to ask for location access with request code
        // 1.
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        assertNotNull(activity.findViewById(R.id.txvResult));
        assertNotNull(activity.findViewById(R.id.map));
        assertFalse(map().isMyLocationEnabled());
    }

    @Test
    public void mapCentresOnTheFix() throws Exception {
        // The fix is set before start, so it is already the last known location while the activity
        // starts.
        setFix(52.5, 13.4);
        start(true);
        GoogleMap map = map();
        assertTrue(map.isMyLocationEnabled() && map.isTrafficEnabled());
        assertFalse(map.getUiSettings().isMyLocationButtonEnabled() || map.getUiSettings().isCompassEnabled());
        CameraPosition camera = map.getCameraPosition();
        // Expected are the static fields, then camera target, zoom 18, bearing 110 and tilt 70. A
        // delta of 0 demands exact values, which holds because the float fields widen to these
        // doubles exactly.
        assertArrayEquals(new double[]{52.5, 13.4, 52.5, 13.4, 18, 110, 70},
                new double[]{VoiceNavigationActivity.latitude, VoiceNavigationActivity.longitude,
                        camera.target.latitude, camera.target.longitude, camera.zoom, camera.bearing, camera.tilt}, 0);
    }

    @Test
    public void mapWithoutAFixOrPermission() throws Exception {
        start(true);
        // The activity started with no fix; a fix whose latitude is exactly 0 is then expected to
        // be ignored, leaving zoom at its initial 0 and the static longitude at 0.
        setFix(0, 13.4);
        activity.onMapReady(map());
        idle();
        assertEquals(0, map().getCameraPosition().zoom, 0);
        assertEquals(0, VoiceNavigationActivity.longitude, 0);

        // Permission was granted at start, so nothing has been requested yet.
        assertNull(shadow.getLastRequestedPermission());
        shadowOf(activity.getApplication()).denyPermissions(ASKED);
        // After the denial a fresh map is enough: onMapReady is expected to ask again with request
        // code 1.
        activity.onMapReady(new GoogleMap());
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
    }

    @Test
    public void permissionAnswer() throws Exception {
        start(false);
        // Empty permission and result arrays must be handled without throwing.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // With a rationale to show, a denial is expected to give only a toast.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        activity.onRequestPermissionsResult(1, ASKED, denied);
        assertEquals("Without this permission, you can not use view the map with your location", ShadowToast.getTextOfLatestToast());

        // Without a rationale the denial is expected to open a dialog whose positive button leads
        // to the app's settings page.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        activity.onRequestPermissionsResult(1, ASKED, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location Permission", shadowOf(dialog).getTitle());
        assertEquals(activity.getColor(R.color.colorPrimary), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
        // Drops intents started earlier, so the next one read is the one the button started.
        shadow.clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is addressed by "package:" followed by the app's package name.
        assertEquals("package:com.dratara.gpsmapnavigation", settings.getDataString());

        assertFalse(map().isMyLocationEnabled());
        // Granting on the application first keeps the permission state in line with the GRANTED
        // result passed next, after which the my-location layer is expected on.
        shadowOf(activity.getApplication()).grantPermissions(ASKED);
        activity.onRequestPermissionsResult(1, ASKED, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(map().isMyLocationEnabled());
    }

    @Test
    public void textSearchNavigatesToThePickedPlace() throws Exception {
        start(true);
        tap("Search destination");
        // Request code 1 is also the permission request's code, so this only shows that the search
        // was started for a result.
        Intent search = started(1);
        assertEquals("YOUR_MAPBOX_ACCESS_TOKEN", search.getStringExtra(PlaceConstants.ACCESS_TOKEN));
        assertEquals(PlaceOptions.MODE_CARDS, ((PlaceOptions) search.getParcelableExtra(PlaceConstants.PLACE_OPTIONS)).viewMode());

        // A cancelled result with no data must start nothing.
        shadow.receiveResult(search, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());

        CarmenFeature place = CarmenFeature.builder().text("Alexanderplatz").properties(new JsonObject()).build();
        shadow.receiveResult(search, Activity.RESULT_OK, new Intent().putExtra(PlaceConstants.RETURNING_CARMEN_FEATURE, place.toJson()));
        Intent navigation = started(1);
        // The picked feature's text becomes the navigation query, and the intent is aimed at the
        // Google Maps package.
        assertEquals("google.navigation:q=Alexanderplatz", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
    }

    @Test
    public void voiceSearchNavigatesToTheFirstCandidate() throws Exception {
        start(true);
        tap("Voice");
        // No activity resolves the speech intent yet, so a toast is expected and nothing is
        // started.
        assertEquals("Your Device Don't Support Speech Input", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivityForResult());

        // Once something resolves ACTION_RECOGNIZE_SPEECH, the same tap starts recognition with
        // request code 10.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH),
                ShadowResolveInfo.newResolveInfo("Speech", "speech", "speech.Recognizer"));
        tap("Voice");
        Intent speech = started(10);
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        assertEquals(Locale.getDefault().toLanguageTag(), speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        shadow.receiveResult(speech, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());

        // Of the two candidates only the first is expected, both in txvResult and in the
        // navigation query.
        shadow.receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Alexanderplatz", "Alexander Platz"))));
        assertEquals("Alexanderplatz", activity.txvResult.getText().toString());
        Intent navigation = started(10);
        assertEquals("google.navigation:q=Alexanderplatz", navigation.getDataString());
        assertEquals("com.google.android.maps.MapsActivity", navigation.getComponent().getClassName());
        // confirmSpeechInput starts recognition with the request code it is given.
        activity.confirmSpeechInput(3);
        // The expected prompt has two spaces before the quoted name, and the match is exact.
        assertEquals("Please say Yes to start navigation for  'Alexanderplatz'", started(3).getStringExtra(RecognizerIntent.EXTRA_PROMPT));
    }

    @Test
    public void confirmSpeechInputPromptsForTheDestination() throws Exception {
        start(true);
        activity.confirmSpeechInput(2);
        Intent speech = started(2);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        assertEquals("Please Speak name of the Destination Place", speech.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
    }
}
