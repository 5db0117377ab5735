/*
 * Lets the driver change app settings and the profile picture, and shows the driver's details.
 * onCreateView fills four switches from the "configuration" preferences and shows the picture
 * stored as Base64 under PROFILE_PIC. Tapping the picture offers the gallery or the camera; the
 * result replaces the image and sets profilePicIsChanged. Save writes the switches back, re-themes
 * the map and, only if the picture changed, encodes it as Base64 and sends it through setProfile.
 * It then returns to the home screen without waiting for the upload reply.
 */
package com.lorvitro.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.adapter.NotificationsListAdapter;
import com.lorvitro.models.Notification;
import com.lorvitro.models.ScreenDataOptions;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.roccab.databinding.FragmentSettingsBinding;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.LocationObserver;
import com.github.rafaelcrz.android_endless_scroll_lib.ScrollEndless;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.oscim.theme.VtmThemes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends Fragment  implements View.OnClickListener {
    private FragmentSettingsBinding seetingsBinding;
    private HomeFragment homeFragment ;

    private List<Notification> notifications;
    private ScrollEndless endlessScroll ;
    private NotificationsListAdapter notificationListAdapter ;
    private Button closeNotificationList;
    private HomeActivity homeActivity;
    /**
     * Request code sent with the camera and storage permission request.
     */
    private static final int PERMISSION_CODE = 1000;
    /**
     * Static, and reassigned to the "configuration" preferences on each onCreateView.
     */
    private static SharedPreferences configuration;
    SharedPreferences.Editor configurationEditor;
    /**
     * Request codes that tell gallery results from camera results in onActivityResult.
     */
    protected static final int GALLERY_PICTURE = 1;
    protected static final int CAMERA_REQUEST = 0;
    /**
     * Set by openCamera to the new media entry that the camera writes the photo into.
     */
    Uri image_uri;
    /**
     * Base64 text of the profile picture; it is loaded from PROFILE_PIC and replaced by the new
     * image on save.
     */
    String driverProfilePic = "";
    /**
     * Set by either picker result and read on save to decide whether an upload happens. A
     * cancelled pick leaves it unchanged.
     */
    boolean profilePicIsChanged = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((resultCode == Activity.RESULT_OK) && (requestCode == CAMERA_REQUEST)) {
            // the captured photo is written to image_uri
            seetingsBinding.imgDriverId.setImageURI(image_uri);
            profilePicIsChanged = true;
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == GALLERY_PICTURE) && (null != data)) {
            Uri selectedImage = data.getData();
            seetingsBinding.imgDriverId.setImageURI(selectedImage);
            profilePicIsChanged = true;
        }
    }

    /**
     * Shows the waiting dialog with its be-patient text and posts the profile. The body has the
     * form {"profile":{"driverid","token","profilepic"}}. It returns true as soon as the request
     * is queued, before any reply arrives.
     */
    private boolean setProfile() {
        Dialog pDialog= AppContext.getWaitingDialog();
        pDialog.findViewById(R.id.tv_bepatient).setVisibility(View.VISIBLE);

        pDialog.show();

            JSONObject profileRequestData = new JSONObject();

            try {
                profileRequestData.put("driverid", AppContext.getDriverId());
                profileRequestData.put("token", AppContext.getUserTokenId());
                profileRequestData.put("profilepic", driverProfilePic);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Wraps the fields under a "profile" key. The result is then parsed into a Gson
            // JsonObject, the type the communicator's setProfile takes.
            String jsonString = "{\"profile\":" + profileRequestData.toString() + "}";

            JsonObject jsonObj = (JsonObject) new JsonParser().parse(jsonString);

            AppContext.getRetrofitCommunicator().setProfile(jsonObj, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // A reply without a body, as Retrofit gives for a non-success status,
                        // throws here into the catch, which shows the error dialog.
                        String result = response.body().string();
                        JSONObject responseBody = new JSONObject(result);
                        result = responseBody.getString("registerResult");
                        // Only a registerResult of "0" stores the new picture locally, so
                        // onCreateView shows it next time. Any other value just closes the waiting
                        // dialog without a message.
                        if (result.equals("0")) {
                            AppContext.getLoginPreferences().edit().putString("PROFILE_PIC", driverProfilePic).apply();

                        }

                        pDialog.dismiss();

                    } catch (Exception e) {
                        pDialog.dismiss();

                        final Dialog InfoDialog = AppContext.getInfoDialog();
                        InfoDialog.setCancelable(false);
                        InfoDialog.setCanceledOnTouchOutside(false);

                        TextView message = InfoDialog.findViewById(R.id.dialog_message);

                        message.setText("حدث خطأ، يرجى التأكد من اتصالك بالانترنت او مراجعة الشركة!");

                        InfoDialog.show();

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pDialog.dismiss();

                    t.printStackTrace();

                    final Dialog InfoDialog = AppContext.getInfoDialog();
                    InfoDialog.setCancelable(false);
                    InfoDialog.setCanceledOnTouchOutside(false);

                    TextView message = InfoDialog.findViewById(R.id.dialog_message);

                    message.setText("حدث خطأ، يرجى التأكد من اتصالك بالانترنت او مراجعة الشركة!");

                    InfoDialog.show();
                    // Besides the dialog, publishes NO_INTERNET through the shared
                    // LocationObserver instance.
                    LocationObserver.getInstance().setStringChanged("NO_INTERNET");
                }
            });

        return true;
    }

    /**
     * Reads the bitmap from imgDriverId, whose drawable must be a BitmapDrawable, and compresses
     * it as JPEG at quality 5 of 100 to keep the Base64 text small. Base64.DEFAULT breaks the
     * output into lines.
     */
    private String getBase64Image(ImageView imageView) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        Bitmap bitmap = ((BitmapDrawable) seetingsBinding.imgDriverId.getDrawable()).getBitmap();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 5, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();

        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);

        return encodedImage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        seetingsBinding= FragmentSettingsBinding.inflate(inflater);

        configuration = AppContext.getContext().getSharedPreferences("configuration", Context.MODE_PRIVATE);

        configurationEditor = configuration.edit();

        // Defaults when nothing is saved yet are day mode, shown over apps, portrait and animation
        // on.
        String map_mode = configuration.getString("map_mode", "day");
        String over_apps = configuration.getString("over_apps", "yes");
        String orientation = configuration.getString("orientation", "portrait");
        seetingsBinding.nightMode.setChecked(!map_mode.equals("day"));
        seetingsBinding.showOverApps.setChecked(over_apps.equals("yes"));
        seetingsBinding.layoutOrientation.setChecked(orientation.equals("portrait"));
        // The animateMap switch is inverted: a stored true, also the default, shows it unchecked.
        seetingsBinding.animateMap.setChecked(!configuration.getBoolean("animate_map", true));

        driverProfilePic = AppContext.getLoginPreferences().getString("PROFILE_PIC", "");

        // An empty string means no picture is stored. decodeByteArray returns null for bytes it
        // cannot decode, which leaves the view without an image.
        if(!driverProfilePic.equals("")) {
            byte[] decodedString = Base64.decode(driverProfilePic, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            seetingsBinding.imgDriverId.setImageBitmap(decodedByte);
        }

        seetingsBinding.close.setOnClickListener(this);
        seetingsBinding.save.setOnClickListener(this);
        seetingsBinding.imgDriverId.setOnClickListener(this);

        seetingsBinding.driverName.setText(AppContext.getDriverName());
        seetingsBinding.driverMobile.setText(AppContext.getUserMobileNo());
        seetingsBinding.driverId.setText(AppContext.getDriverId());
        seetingsBinding.carType.setText(AppContext.getVehicleType());
        seetingsBinding.carNumber.setText(AppContext.getVehicleNumber());

        return seetingsBinding.getRoot();
    }

    @Override
    public void onStart() {
        ScreenDataOptions options = new ScreenDataOptions();
        options.setScreenName("الاعدادات");
        options.setShowMap(false);
        options.setShowActionBar(true);

        super.onStart();
    }

    private void shoot() {
        // The positive button opens the gallery and the negative button opens the camera; both
        // report back through onActivityResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(AppContext.getCurrentActivity());

        builder.setTitle("اضافة صورة");
        builder.setMessage("اختر مصدر الصورة التي ترغب باضافتها!");
        builder.setPositiveButton("البوم الصور",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(photoPickerIntent, GALLERY_PICTURE);

                    }
                });
        builder.setNegativeButton("كاميرا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    // From Android M on, if either the camera or the storage permission is
                    // missing, this only requests both and returns without opening the camera.
                    if(ActivityCompat.checkSelfPermission(getContext(),Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_DENIED ||
                            ActivityCompat.checkSelfPermission(getContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_DENIED){
                        String[] permission = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(permission,PERMISSION_CODE);
                    }
                    else{
                        //permission already granted
                        openCamera();
                    }
                }
                else{
                    //system os is less than marshmallow
                    openCamera();
                }
            }
        });
        builder.show();


    }

    /**
     * Creates an empty media entry and passes its URI as EXTRA_OUTPUT, so the camera stores the
     * full photo there. onActivityResult then shows it from image_uri.
     */
    private void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera");
         image_uri = AppContext.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        //camera intent
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_driverId:

                shoot();

                break;

            case R.id.close:
                HomeActivity.goToHomeFragment();
                break;

            case R.id.save:

                Dialog waitingDialog = AppContext.getWaitingDialog();
                waitingDialog.show();

                // Disables save so a second tap cannot repeat the save while this one runs.
                seetingsBinding.save.setEnabled(false);
                // Inverted to match onCreateView: a checked animateMap switch stores false.
                boolean animate = !seetingsBinding.animateMap.isChecked();
                configurationEditor.putBoolean("animate_map", animate);

                boolean night_mode = seetingsBinding.nightMode.isChecked();
                boolean show_over_apps = seetingsBinding.showOverApps.isChecked();
                boolean layout_orientation = seetingsBinding.layoutOrientation.isChecked();

                // Writes the same strings that onCreateView compares against, so a switch reloads
                // in the state it was saved in.
                if(night_mode) configurationEditor.putString("map_mode", "night");
                else configurationEditor.putString("map_mode", "day");
                if(show_over_apps) configurationEditor.putString("over_apps", "yes");
                else configurationEditor.putString("over_apps", "no");
                if(layout_orientation) configurationEditor.putString("orientation", "portrait");
                else configurationEditor.putString("orientation", "landscape");

                configurationEditor.apply();

                // Night mode uses the NEWTRON theme and day mode uses DEFAULT. Clearing and
                // rendering redraws the shared map with the new theme.
                AppContext.mapView.map().setTheme(night_mode ? VtmThemes.NEWTRON : VtmThemes.DEFAULT);
                AppContext.mapView.map().clearMap();
                AppContext.mapView.map().render();

                // Uploads only when a new image was picked, encoding it just before the request.
                if(profilePicIsChanged) {
                    driverProfilePic = getBase64Image(seetingsBinding.imgDriverId);

                    setProfile();
                }

                // Closed right after the upload is queued; setProfile shows and closes its own
                // waiting dialog for the reply.
                waitingDialog.dismiss();

                AppContext.setOrientation();

                HomeActivity.goToHomeFragment();
                break;
        }
    }

    private void clearNotifications()
    {
    }

    private void errorGetBookings() {
    }

}
