/*
 * Shows a Google map centred on the device's last known location and hands turn-by-turn navigation
 * to the Google Maps app, taking the destination either from speech recognition or from a Mapbox
 * place-autocomplete screen. Location permission gates the map: onCreate either requests the
 * permission or calls getMapAsync, and onRequestPermissionsResult calls getMapAsync once the
 * permission is granted, so onMapReady runs only after one of those paths. Both search buttons
 * start child activities whose results come back to onActivityResult, told apart by
 * REQUEST_CODE_SEARCH and REQUEST_CODE_AUTOCOMPLETE. The top recognized phrase is kept in text,
 * and the last location fix is published through the static latitude and longitude fields.
 */
package com.dratara.gpsmapnavigation;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.PlaceAutocomplete;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;

import java.util.ArrayList;
import java.util.Locale;

public class VoiceNavigationActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Opens the Mapbox autocomplete screen in card mode; the place the user picks comes back to
     * onActivityResult under REQUEST_CODE_AUTOCOMPLETE.
     */
    public void searchTextViewPressed(View v) {
        Intent placeitent = new PlaceAutocomplete.IntentBuilder()
                .accessToken("YOUR_MAPBOX_ACCESS_TOKEN")
                .placeOptions(PlaceOptions.builder()
                        .build(PlaceOptions.MODE_CARDS))
                .build(this);
        startActivityForResult(placeitent, REQUEST_CODE_AUTOCOMPLETE);
    }

    /**
     * Asks for free-form recognition in the device locale, for example a tag like en-US; the
     * result comes back under REQUEST_CODE_SEARCH.
     */
    public void voiceSearchPressed(View v) {
        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        // resolveActivity checks that some recognizer exists before starting it, so a device
        // without one gets a toast instead of an ActivityNotFoundException.
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(i, REQUEST_CODE_SEARCH);
        } else
            Toast.makeText(VoiceNavigationActivity.this, "Your Device Don't Support Speech Input", Toast.LENGTH_SHORT).show();
    }

    /**
     * Written only by the success callback in onMapReady; both stay 0 until a fix with nonzero
     * coordinates arrives, and being public static they can be read from other classes without an
     * instance.
     */
    public static double latitude = 0;
    public static double longitude = 0;

    TextView txvResult;
    /**
     * Holds the top recognition result; confirmSpeechInput quotes it in the prompt for request
     * code 3.
     */
    String text = "";
    /**
     * These codes route results in onActivityResult; the permission request also uses 1, but
     * permission results arrive through a separate callback, so the values do not clash.
     */
    private static final int REQUEST_CODE_SEARCH = 10;
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;

    private GoogleMap mMap;
    SupportMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets up Mapbox before either search path can build a PlaceAutocomplete intent.
        Mapbox.getInstance(VoiceNavigationActivity.this, "YOUR_MAPBOX_ACCESS_TOKEN");

        setContentView(R.layout.activity_voice_navigation);

        txvResult = findViewById(R.id.txvResult);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // Without the permission the map is not requested here; onRequestPermissionsResult calls
        // getMapAsync once the user grants request 1.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Permission is checked again because setMyLocationEnabled requires it; if it was revoked
        // meanwhile, it is requested again instead.
        if (ActivityCompat.checkSelfPermission(VoiceNavigationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);

            FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(VoiceNavigationActivity.this);
            // getLastLocation can return null when no cached fix exists, and then the camera stays
            // at the map's default view; the listener is scoped to this activity.
            locationClient.getLastLocation().addOnSuccessListener(VoiceNavigationActivity.this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location currentlocation) {
                    if (currentlocation != null) {
                        // A coordinate of exactly 0 counts as no fix, so a reading on the equator
                        // or the prime meridian is skipped as well.
                        if (currentlocation.getLatitude() != 0 && currentlocation.getLongitude() != 0) {
                            latitude = currentlocation.getLatitude();
                            longitude = currentlocation.getLongitude();

                            mMap.setTrafficEnabled(true);
                            mMap.getUiSettings().setMyLocationButtonEnabled(false);
                            mMap.getUiSettings().setCompassEnabled(false);

                            // Creating a CameraPosition object
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(latitude, longitude))
                                    .zoom(18)
                                    .bearing(110)
                                    .tilt(70)
                                    .build();

                            // Jumping to the position first means the animation below starts from
                            // the user's spot and only eases into zoom 18, bearing 110 and tilt
                            // 70.
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }
                }
            });

        } else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled, matching both places that request location permission.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0) {
                    break;
                }
                // Index 0 is enough because exactly one permission is requested.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mapFragment.getMapAsync(this);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A false rationale after a denial means the system will no longer show the
                    // prompt, so the only way left is the app's Settings page, offered through the
                    // dialog.
                    if (shouldShowRequestPermissionRationale(permissions[0])) {
                        Toast.makeText(VoiceNavigationActivity.this, "Without this permission, you can not use view the map with your location", Toast.LENGTH_SHORT).show();
                    } else {
                        final AlertDialog alertDialog = new AlertDialog.Builder(VoiceNavigationActivity.this)
                                .setTitle("Location Permission")
                                .setMessage("Please enable Location permission from Settings to view the map with your location")
                                .setCancelable(true)
                                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // The package URI selects this app's own details page in
                                        // Settings.
                                        settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                        try{
                                            startActivity(settingsIntent);
                                        }catch (Exception e){
                                            Toast.makeText(VoiceNavigationActivity.this, "Unable to open Settings", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .setNegativeButton("Cancel", null)
                                .create();
                        alertDialog.show();
                        // getButton returns the button only after show has built the dialog, so
                        // the colour is applied afterwards.
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_CODE_SEARCH:
                if (resultCode == RESULT_OK) {
                    // Recognizer results are ordered best first, so index 0 is the most likely
                    // phrase.
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    this.text = results.get(0);
                    txvResult.setText(results.get(0));

                    String navigation = txvResult.getText().toString();
                    // The spoken phrase becomes the navigation query; saying central station gives
                    // google.navigation:q=central station.
                    Uri mapLocation = Uri.parse("google.navigation:q=" + navigation);
                    Intent i = new Intent(Intent.ACTION_VIEW, mapLocation);
                    // Names the Maps activity explicitly, whereas the autocomplete case only fixes
                    // the package and lets the system pick the activity.
                    i.setClassName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity");
                    // Any result from navigation returns to this same case and is acted on only
                    // when it arrives as RESULT_OK.
                    startActivityForResult(i, REQUEST_CODE_SEARCH);
                }
                break;
            case REQUEST_CODE_AUTOCOMPLETE:
                if (resultCode == RESULT_OK) {
                    // The selected place's display text is used as the navigation query.
                    String navigation = PlaceAutocomplete.getPlace(data).text();
                    Uri mapLocation = Uri.parse("google.navigation:q=" + navigation);
                    Intent i = new Intent(Intent.ACTION_VIEW, mapLocation);
                    i.setPackage("com.google.android.apps.maps");
                    startActivityForResult(i, REQUEST_CODE_AUTOCOMPLETE);
                }
        }
    }

    /**
     * requestCode also picks the prompt; 2 and 3 match no case in
     * onActivityResult, so any result sent back for them is ignored.
     */
    public void confirmSpeechInput(int requestCode) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        Intent placeitent = new PlaceAutocomplete.IntentBuilder()
                .accessToken("YOUR_MAPBOX_ACCESS_TOKEN")
                .placeOptions(PlaceOptions.builder()
                        .build(PlaceOptions.MODE_CARDS))
                .build(this);
        // Specify language
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());

        // Code 2 asks for a destination, and code 3 asks the user to confirm the last recognized
        // one.
        if (requestCode == 2) {
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Please Speak name of the Destination Place");
        } else if (requestCode == 3) {
            // text is the destination last recognized by voice search.
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Please say Yes to start navigation for  '" + text + "'");
        }
        try {
            // Here a missing recognizer is caught as ActivityNotFoundException, instead of being
            // checked beforehand with resolveActivity as in voiceSearchPressed.
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(), "Device not supported",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
