/*
 * Collects a driver's document photos before registration. Each of the four image views stores
 * itself in img and opens a chooser, and the gallery or camera result is later drawn into that
 * view in onActivityResult. The camera path needs camera and storage permissions, and it first
 * inserts a MediaStore row that the camera app writes the photo to. Save requires the personal and
 * interior photos, JPEG-compresses each photo that is shown and keeps it as Base64 in the static
 * fields. Then, like close, it opens RegisterActivity and finishes this activity.
 */
package com.lorvitro.driver;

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

public class DocumentsActivity extends Activity implements View.OnClickListener   {
    TextView close,save;
    String URL="";
    /**
     * Request code for the camera and storage permission request; onRequestPermissionsResult
     * reacts only to this value.
     */
    private static final int PERMISSION_CODE=1000;
    /**
     * img is the view that the next picture result is drawn into. onClick sets it just before the
     * chooser opens, and onSaveInstanceState keeps it by view id.
     */
    ImageView personal,internal,vehicleLicense,driverId,img;
    /**
     * These are static, so they outlive this activity's finish(). onCreate redraws any that are
     * non-null, and save overwrites each one whose view shows a photo.
     */
    static public String personalImgStr,internalImgStr,driverIdStr,vehicleLicenseStr;
    /**
     * Content URI of the MediaStore row made by openCamera. It is the camera's output: it is drawn
     * on success and deleted on a camera result that is not OK.
     */
    Uri image_uri;
    /**
     * Request codes that tell camera and gallery results apart in onActivityResult.
     */
    protected static final int CAMERA_REQUEST = 0;
    protected static final int GALLERY_PICTURE = 1;
    private final Intent pictureActionIntent = null;
    /**
     * JPEG quality on Bitmap.compress's 0 to 100 scale; 10 trades detail for small Base64 strings.
     */
    protected static final int PHOTO_QUALITY = 10;
    static FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // shoot builds its chooser on AppContext.getCurrentActivity(), so registering this
        // activity here makes the dialog attach to it.
        AppContext.setCurrentActivity(this);
        AppContext.setOrientation();
        setContentView(R.layout.fragment_documents);
        // Get reference of widgets from XML layout
        close=findViewById(R.id.close);
        save=findViewById(R.id.save);
        personal = findViewById(R.id.img_personal);
        internal = findViewById(R.id.img_internal);
        vehicleLicense = findViewById(R.id.img_vehiclelicense);
        driverId = findViewById(R.id.img_driverId);
        //get click events
        close.setOnClickListener(this);
        save.setOnClickListener(this);
        personal.setOnClickListener(this);
        internal.setOnClickListener(this);
        vehicleLicense.setOnClickListener(this);
        driverId.setOnClickListener(this);
        // A recreation while the camera or gallery is in front keeps the slot and the camera's URI
        // for onActivityResult.
        if (savedInstanceState != null) {
            image_uri = savedInstanceState.getParcelable("image_uri");
            // With no saved id, the default View.NO_ID finds no view, and img stays unset until
            // the next tap.
            img = findViewById(savedInstanceState.getInt("img", View.NO_ID));
        }
        // Each non-null static string is decoded the reverse way from save: Base64 to JPEG bytes,
        // then to a Bitmap for its own view.
        if(personalImgStr!=null){
            byte[] decodedString = Base64.decode(personalImgStr, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            personal.setImageBitmap(decodedByte);
        }
        if(internalImgStr!=null){
            byte[] decodedString = Base64.decode(internalImgStr, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            internal.setImageBitmap(decodedByte);
        }
        if(driverIdStr!=null){
            byte[] decodedString = Base64.decode(driverIdStr, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            driverId.setImageBitmap(decodedByte);
        }
        if(vehicleLicenseStr!=null){
            byte[] decodedString = Base64.decode(vehicleLicenseStr, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            vehicleLicense.setImageBitmap(decodedByte);
        }
    }

    /**
     * The positive button picks from the gallery with GALLERY_PICTURE. The negative one goes to
     * the camera, asking for permissions first if needed.
     */
    private void shoot() {
        AlertDialog.Builder alert = new AlertDialog.Builder(AppContext.getCurrentActivity());
        alert.setTitle("اضافة صورة");
        alert.setMessage("اختر مصدر الصورة التي ترغب باضافتها!");
        alert.setPositiveButton("البوم الصور", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, GALLERY_PICTURE);

            }
        });
        alert.setNegativeButton("كاميرا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // If either permission is denied, both are requested and the camera opens later
                // from onRequestPermissionsResult; with both granted it opens at once.
                if (checkSelfPermission(Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_DENIED ||
                        checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_DENIED) {

                    //permission was not granted
                    String[] permission = {Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(permission, PERMISSION_CODE);
                } else {
                    //permission already granted
                    openCamera();
                }
            }
        });

        alert.show();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.close:
                GoToRegisterActivity();
                break;
            case R.id.save:
                ByteArrayOutputStream streamPersonal = new ByteArrayOutputStream();
                ByteArrayOutputStream streamExternal = new ByteArrayOutputStream();
                ByteArrayOutputStream streamInternal = new ByteArrayOutputStream();
                ByteArrayOutputStream streamDriverId = new ByteArrayOutputStream();
                ByteArrayOutputStream streamVehicleLicense = new ByteArrayOutputStream();
                ByteArrayOutputStream streamDriverLicense = new ByteArrayOutputStream();
                // The personal photo is checked first, then the interior one. The first missing
                // photo shows its toast, and break leaves the switch with nothing encoded and this
                // activity still open.
                if(personal.getDrawable()==null){
                    Toast.makeText(this,"يرجى توفير صورة شخصية!",Toast.LENGTH_SHORT).show();
                    break;
                }
                else if(internal.getDrawable()==null){
                    Toast.makeText(this,"يرجى تصوير المركبة من الداخل!",Toast.LENGTH_SHORT).show();
                    break;
                }

                // After it is compressed at PHOTO_QUALITY and encoded, the personal photo goes
                // both to its static field and to the login preferences under PROFILE_PIC. apply
                // writes the preference in the background.
                Bitmap bitmapPersonal = ((BitmapDrawable) personal.getDrawable()).getBitmap();
                bitmapPersonal.compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, streamPersonal);
                personalImgStr = Base64.encodeToString(streamPersonal.toByteArray(), Base64.DEFAULT);
                AppContext.getLoginPreferences().edit().putString("PROFILE_PIC",personalImgStr).apply();

                // The interior photo is stored only in its static field.
                Bitmap bitmapInternal = ((BitmapDrawable) internal.getDrawable()).getBitmap();
                bitmapInternal.compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, streamInternal);
                internalImgStr = Base64.encodeToString(streamInternal.toByteArray(), Base64.DEFAULT);

                // The driver ID and vehicle licence photos are optional: an empty view is skipped.
                if (driverId.getDrawable() != null) {
                    Bitmap bitmapDriverId = ((BitmapDrawable) driverId.getDrawable()).getBitmap();
                    bitmapDriverId.compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, streamDriverId);
                    driverIdStr = Base64.encodeToString(streamDriverId.toByteArray(), Base64.DEFAULT);
                }

                if (vehicleLicense.getDrawable() != null) {
                    Bitmap bitmapVehicleLicense = ((BitmapDrawable) vehicleLicense.getDrawable()).getBitmap();
                    bitmapVehicleLicense.compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, streamVehicleLicense);
                    vehicleLicenseStr = Base64.encodeToString(streamVehicleLicense.toByteArray(), Base64.DEFAULT);
                }
                // Registration opens only after the photos shown have been stored.
                GoToRegisterActivity();
                break;
            // Each photo view records itself in img before the chooser opens, because the result
            // is written into whatever img holds when it returns.
            case R.id.img_personal:
                img=personal;
                shoot();
                break;
            case R.id.img_internal:
                img=internal;
                shoot();
                break;
            case R.id.img_vehiclelicense:
                img=vehicleLicense;
                shoot();
                break;
            case R.id.img_driverId:
                img=driverId;
                shoot();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode){
            case PERMISSION_CODE:{
                // The camera opens when the first result, the CAMERA grant, is positive. An empty
                // array from a cancelled request, or a denial, shows the toast instead.
                if(grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                else {
                    Toast.makeText(this, "Permission denied...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreate. img is kept as its view id, since a view cannot go
        // into a Bundle.
        outState.putParcelable("image_uri", image_uri);
        if (img != null) outState.putInt("img", img.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Because openCamera passed EXTRA_OUTPUT, the photo is in image_uri rather than in data,
        // so the stored URI is drawn.
        if (resultCode == RESULT_OK && requestCode==CAMERA_REQUEST) {
            img.setImageURI(image_uri);
        }else if (resultCode == RESULT_OK && requestCode==GALLERY_PICTURE) {
            // For a gallery pick, data.getData() is the chosen image's content URI.
            if (data != null) {
                // Get the Image from data
                Uri selectedImage = data.getData();
                img.setImageURI(selectedImage);
            } else {
                // A RESULT_OK gallery reply without data shows a Cancelled toast and leaves the
                // view unchanged.
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CAMERA_REQUEST && image_uri != null) {
            // A cancelled camera leaves the empty row that openCamera inserted; it is removed.
            getContentResolver().delete(image_uri, null, null);
        }
    }

    private void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera");
        // Inserting first yields the content URI that the camera app writes the full-size photo
        // to. It is kept in the field for onActivityResult and for the saved state.
        image_uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        //camera intent
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    private void GoToLogin() {
        final Intent intent = new Intent(DocumentsActivity.this, LoginActivity.class);
        startActivity(intent);
        DocumentsActivity.this.finish();
    }

    /**
     * Both close and a successful save leave through here; the new RegisterActivity is started
     * before this one finishes.
     */
    private void GoToRegisterActivity() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        this.finish();
    }

    private void GoToDocumentsFragment() {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.home_framelayout, new DocumentsFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }



}
