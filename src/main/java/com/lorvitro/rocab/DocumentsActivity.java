/*
 * Collects six registration photos: a personal picture, the vehicle from outside and from inside,
 * the driver's ID, the vehicle license and the driver license. Tapping an image stores that view
 * in img and opens a dialog offering the gallery or the camera, and onActivityResult puts the
 * picked or captured picture into that stored view. Save requires all six to be filled, compresses
 * each to JPEG, and Base64-encodes the results into static strings; onCreate decodes these on
 * later visits to fill the views again. The personal photo is also saved in login preferences
 * under "PROFILE_PIC".
 */
package com.lorvitro.rocab;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.fragments.DocumentsFragment;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;

import java.io.ByteArrayOutputStream;

public class DocumentsActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     * PERMISSION_CODE is separate and is used only for the runtime permission request.
     */
    protected static final int CAMERA_REQUEST = 0;
    protected static final int GALLERY_PICTURE = 1;
    /**
     * JPEG quality on the 0–100 scale. A value of 10 trades image detail for much smaller output,
     * and so for shorter Base64 strings.
     */
    protected static final int PHOTO_QUALITY = 10;
    /**
     * Set by openCamera before the camera starts, and read when the camera result comes back,
     * because the camera writes the picture to this URI.
     */
    Uri image_uri;
    /**
     * Static Base64 JPEG strings. They stay null until Save succeeds, and because they are static
     * they outlive this Activity instance, which is how onCreate can show earlier photos again.
     */
    public static String personalImgStr = null;
    public static String externalImgStr = null;
    public static String internalImgStr = null;
    public static String driverIdStr = null;
    public static String driverLicenseStr = null;
    public static String vehicleLicenseStr = null;
    ImageView personal, external, internal, driverId, driverLicense, vehicleLicense;
    /**
     * The view chosen by the most recent tap. onActivityResult puts the new picture into whichever
     * view this holds.
     */
    ImageView img;
    static FragmentManager fm;
    private Intent pictureActionIntent = null;
    TextView close, save;
    String URL = "";
    private static final int PERMISSION_CODE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.setCurrentActivity(DocumentsActivity.this);
        AppContext.setOrientation();
        setContentView(R.layout.fragment_documents);
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
        save = findViewById(R.id.save);
        save.setOnClickListener(this);
        personal = findViewById(R.id.img_personal);
        personal.setOnClickListener(this);
        external = findViewById(R.id.img_external);
        external.setOnClickListener(this);
        internal = findViewById(R.id.img_internal);
        internal.setOnClickListener(this);
        vehicleLicense = findViewById(R.id.img_vehiclelicense);
        vehicleLicense.setOnClickListener(this);
        driverLicense = findViewById(R.id.img_driverlicense);
        driverLicense.setOnClickListener(this);
        driverId = findViewById(R.id.img_driverId);
        driverId.setOnClickListener(this);

        // Base64.DEFAULT matches the flag used when Save encoded the string, so the bytes decode
        // back into the saved JPEG.
        if(personalImgStr != null){
            byte[] decodedString = Base64.decode(personalImgStr, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length); 
            personal.setImageBitmap(decodedByte);
        }
        
        if(externalImgStr != null){
            byte[] decodedString = Base64.decode(externalImgStr, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length); 
            external.setImageBitmap(decodedByte);
        }

        if(internalImgStr != null){
            byte[] decodedString = Base64.decode(internalImgStr, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length); 
            internal.setImageBitmap(decodedByte);
        }

        if(driverIdStr != null){
            byte[] decodedString = Base64.decode(driverIdStr, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length); 
            driverId.setImageBitmap(decodedByte);
        }

        if(driverLicenseStr != null){
            byte[] decodedString = Base64.decode(driverLicenseStr, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length); 
            driverLicense.setImageBitmap(decodedByte);
        }

        if(vehicleLicenseStr != null){
            byte[] decodedString = Base64.decode(vehicleLicenseStr, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length); 
            vehicleLicense.setImageBitmap(decodedByte);
        }
        
        
        
        
        
    }

    /**
     * Uses AppContext.getCurrentActivity(), which onCreate set to this Activity, as the dialog
     * context. The positive button opens the gallery and the negative button opens the camera.
     */
    private void shoot() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                AppContext.getCurrentActivity());

        builder.setTitle("اضافة صورة");
        builder.setMessage("اختر مصدر الصورة التي ترغب باضافتها!");

        builder.setPositiveButton("البوم الصور",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent photoPickerIntent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(photoPickerIntent, GALLERY_PICTURE);
                    }
                });

        builder.setNegativeButton("كاميرا",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // From Android 6.0 on, both CAMERA and WRITE_EXTERNAL_STORAGE must be
                        // granted at runtime. If either is denied, both are requested, and the
                        // camera is opened later from onRequestPermissionsResult instead of here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //system OS is >= Marshmallow(6.0), request runtime permission
                            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED ||
                                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                                //permission was not enabled
                                String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                //show popup to request permission
                                requestPermissions(permission, PERMISSION_CODE);
                            } else {
                                //permission already granted
                                openCamera();
                            }
                        } else {
                            //system OS is < Marshmallow
                            openCamera();
                        }

                    }
                });

        builder.show();
    }

    /**
     * Each image case sets img before calling shoot, so the result of that dialog goes to the view
     * that was tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_personal:
                img = personal;
                shoot();
                break;
            case R.id.img_external:
                img = external;
                shoot();
                break;
            case R.id.img_internal:
                img = internal;
                shoot();
                break;
            case R.id.img_vehiclelicense:
                img = vehicleLicense;
                shoot();
                break;
            case R.id.img_driverlicense:
                img = driverLicense;
                shoot();
                break;
            case R.id.img_driverId:
                img = driverId;
                shoot();
                break;
            case R.id.documents:
                GoToDocumentsFragment();
                break;
            case R.id.close:
                GoToRegisterActivity();
                break;
            case R.id.save: {
                // One stream for each photo, because each compressed JPEG must be kept apart
                // before it is encoded.
                ByteArrayOutputStream streamPersonal = new ByteArrayOutputStream();
                ByteArrayOutputStream streamExternal = new ByteArrayOutputStream();
                ByteArrayOutputStream streamInternal = new ByteArrayOutputStream();
                ByteArrayOutputStream streamDriverId = new ByteArrayOutputStream();
                ByteArrayOutputStream streamVehicleLicense = new ByteArrayOutputStream();
                ByteArrayOutputStream streamDriverLicense = new ByteArrayOutputStream();
                // All six photos are checked before saving; RegisterActivity asks for all six.
                if (personal.getDrawable() == null) {
                    Toast.makeText(this, "يرجى توفير صورة شخصية!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (external.getDrawable() == null) {
                    Toast.makeText(this, "يرجى تصوير المركبة من الخارج واظهار رقم اللوحة!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (internal.getDrawable() == null) {
                    Toast.makeText(this, "يرجى تصوير المركبة من الداخل!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (driverId.getDrawable() == null) {
                    Toast.makeText(this, "يرجى توفير صورة هوية السائق!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (vehicleLicense.getDrawable() == null) {
                    Toast.makeText(this, "يرجى توفير صورة رخصة المركبة!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (driverLicense.getDrawable() == null) {
                    Toast.makeText(this, "يرجى توفير صورة رخصة السائق!", Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    // Compression, then Base64 encoding. Base64 turns every 3 bytes into 4
                    // characters, so a 3000-byte JPEG becomes 4000 characters, and DEFAULT also
                    // adds a line break every 76 characters.
                    Bitmap bitmapPersonal = ((BitmapDrawable) personal.getDrawable()).getBitmap();
                    bitmapPersonal.compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, streamPersonal);

                    personalImgStr = Base64.encodeToString(streamPersonal.toByteArray(), Base64.DEFAULT);

                    // Unlike the static strings, this copy is written to preferences, so it lasts
                    // beyond the process. apply() writes it in the background.
                    AppContext.getLoginPreferences().edit().putString("PROFILE_PIC", personalImgStr).apply();
                    Bitmap bitmapExternal = ((BitmapDrawable) external.getDrawable()).getBitmap();
                    bitmapExternal.compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, streamExternal);

                    externalImgStr = Base64.encodeToString(streamExternal.toByteArray(), Base64.DEFAULT);

                    Bitmap bitmapInternal = ((BitmapDrawable) internal.getDrawable()).getBitmap();
                    bitmapInternal.compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, streamInternal);

                    internalImgStr = Base64.encodeToString(streamInternal.toByteArray(), Base64.DEFAULT);

                    Bitmap bitmapDriverId = ((BitmapDrawable) driverId.getDrawable()).getBitmap();
                    bitmapDriverId.compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, streamDriverId);

                    driverIdStr = Base64.encodeToString(streamDriverId.toByteArray(), Base64.DEFAULT);

                    Bitmap bitmapVehicleLicense = ((BitmapDrawable) vehicleLicense.getDrawable()).getBitmap();
                    bitmapVehicleLicense.compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, streamVehicleLicense);

                    vehicleLicenseStr = Base64.encodeToString(streamVehicleLicense.toByteArray(), Base64.DEFAULT);


                    Bitmap bitmapDriverLicense = ((BitmapDrawable) driverLicense.getDrawable()).getBitmap();
                    bitmapDriverLicense.compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, streamDriverLicense);

                    driverLicenseStr = Base64.encodeToString(streamDriverLicense.toByteArray(), Base64.DEFAULT);

                    // Reached only after all six strings have been assigned.
                    GoToRegisterActivity();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CODE: {
                // Only grantResults[0], the CAMERA entry, decides whether the camera opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //permission from popup was granted
                    openCamera();
                } else {
                    //permission from popup was denied
                    Toast.makeText(this, "Permission denied...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a camera result the Intent data is not used. The picture is read from image_uri,
        // which openCamera passed to the camera as its output location.
        if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST) {
            //set the image captured to our ImageView
            img.setImageURI(image_uri);
        } else if (resultCode == RESULT_OK && requestCode == GALLERY_PICTURE) {
            // A gallery pick returns the chosen image's URI in the Intent.
            if (data != null) {
                Uri imageUri = data.getData();
                img.setImageURI(imageUri);

            } else {
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Inserts an empty MediaStore image entry to obtain a content URI. It then passes that URI as
     * EXTRA_OUTPUT, so the camera saves its full picture there instead of returning a thumbnail in
     * the result Intent.
     */
    private void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera");
        image_uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        //camera intent
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    private void GoToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * RegisterActivity started this screen for a result and is still underneath with the typed
     * form: finishing returns to it, and its onActivityResult shows Register once all photos are saved.
     */
    private void GoToRegisterActivity() {
        finish();
    }

    /**
     * Replaces the contents of home_framelayout with a new DocumentsFragment and adds the change
     * to the back stack, so Back undoes the replacement.
     */
    private void GoToDocumentsFragment() {
        FragmentTransaction fTransaction = fm
                .beginTransaction();

        fTransaction.replace(R.id.home_framelayout, new DocumentsFragment());
        fTransaction.addToBackStack(null);
        fTransaction.commit();
    }

}
