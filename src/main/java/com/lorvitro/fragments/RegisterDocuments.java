/*
 * Runs the photo step of driver registration. Four image slots (personal, vehicle interior, driver
 * ID, vehicle licence) are filled from the gallery or the camera. A click on a slot or its button
 * stores that ImageView in img, shoot asks for the source, and onActivityResult puts the image
 * into that slot. Photos move between loadPhotos, savePhotos and the Next handler as Base64 JPEG
 * strings, held in static fields and in the login preferences, so they survive leaving and
 * re-entering this step. Next sends a DriverProfile through the Retrofit communicator and shows
 * the server's answer in a dialog.
 */
package com.lorvitro.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorvitro.driver.LoginActivity;
import com.lorvitro.driver.RegisterActivity;
import com.lorvitro.models.DriverProfile;
import com.lorvitro.roccab.R;
import com.lorvitro.roccab.databinding.FragmentRegisterDocumentsBinding;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.LocationObserver;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterDocuments extends Fragment implements View.OnClickListener {

    /**
     * Base64 JPEG strings for each document photo. loadPhotos, savePhotos and the Next handler all
     * share them, and Next reads them into the DriverProfile, sending a null one as a single
     * space.
     */
    public static String personalImgStr ;
    public static String externalImgStr ;
    public static String internalImgStr ;
    public static String driverIdStr;
    public static String driverLicenseStr ;
    public static String vehicleLicenseStr ;

    private static SharedPreferences configuration;
    SharedPreferences.Editor configurationEditor;

    // Define the pic id
    protected static final int CAMERA_REQUEST = 0;
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the camera result
     * from the gallery result by these values.
     */
    protected static final int GALLERY_PICTURE = 1;
    /**
     * MediaStore row that the camera writes into. It is set before the camera starts and is read
     * back in onActivityResult, because the camera result carries no image URI of its own.
     */
    Uri image_uri;
    /**
     * The slot that receives the next picked or captured image. onClick sets it before shoot, so a
     * result always lands in the slot the user last tapped.
     */
    ImageView img;

    /**
     * JPEG quality out of 100, used for every compress call, so each photo is sent and stored as a
     * small, heavily compressed image.
     */
    protected static final int PHOTO_QUALITY = 10;
    /**
     * Request code for the camera and storage permission request made in shoot.
     */
    private static final int PERMISSION_CODE = 1000;

    /**
     * View binding created in onCreateView; every slot and button is reached through it.
     */
    private FragmentRegisterDocumentsBinding binding;

    /**
     * Shows a two-choice dialog: the positive button opens the gallery picker and the negative
     * button opens the camera. The result comes back later through onActivityResult with the
     * matching request code.
     */
    private void shoot(){
        AlertDialog.Builder builder = new AlertDialog.Builder(AppContext.getCurrentActivity());
        builder.setTitle("اضافة صورة");
        builder.setMessage("اختر مصدر الصورة التي ترغب باضافتها!");
        builder.setPositiveButton("البوم الصور", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, GALLERY_PICTURE);
            }
        });
        builder.setNegativeButton("كاميرا", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The camera opens only when neither permission is denied; otherwise both are
                // requested and the user must tap the camera choice again.
                if( getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED &&
                        getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED ){
                    // permissions already granted
                    openCamera();
                }
                else {
                    // at least one permission is missing
                    String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(permission, PERMISSION_CODE);
                }
            }
        });
        builder.show();
    }
    /**
     * Inserts an empty MediaStore image row to get a URI, then asks the camera to write the
     * full-size photo there through EXTRA_OUTPUT.
     */
    private void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera");
        // The URI is kept in the field because onActivityResult needs it to show the photo or to
        // delete the row if the camera is cancelled.
        image_uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        //Camera intent
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Branches are checked in order: camera success, then gallery success, then any other
        // camera outcome, which counts as a cancel.
        if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_REQUEST) //if requestcode = 0
        {
            // With EXTRA_OUTPUT the photo is already at image_uri, so the slot loads it from there
            // and ignores the result intent.
            img.setImageURI(image_uri);

        } else if (resultCode == Activity.RESULT_OK && requestCode == GALLERY_PICTURE) //if requestCode =1
        {
            if (intent != null) {
                Uri imageUri = intent.getData();
                img.setImageURI(imageUri);
            } else {
                // A gallery result with no intent has no URI to show, so the slot stays as it was.
                Toast.makeText(getActivity().getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CAMERA_REQUEST && image_uri != null) {
            // A cancelled camera leaves the empty row that openCamera inserted; it is removed.
            getActivity().getContentResolver().delete(image_uri, null, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent container; the root is returned from this method.
        binding = FragmentRegisterDocumentsBinding.inflate(inflater);
        // Each slot and its button share one handler, so tapping either one targets the same
        // ImageView.
        binding.imgDriverId.setOnClickListener(this::onClick);
        binding.imgInternal.setOnClickListener(this::onClick);
        binding.imgPersonal.setOnClickListener(this::onClick);
        binding.imgVehiclelicense.setOnClickListener(this::onClick);
        binding.driverIdlBtn.setOnClickListener(this::onClick);
        binding.carInternalBtn.setOnClickListener(this::onClick);
        binding.personalBtn.setOnClickListener(this::onClick);
        binding.carLicenseBtn.setOnClickListener(this::onClick);
        binding.next.setOnClickListener(this::onClick);
        binding.back.setOnClickListener(this::onClick);
        // A recreation while the camera or gallery is in front keeps the slot and the camera's URI
        // for onActivityResult.
        if (savedInstanceState != null) {
            image_uri = savedInstanceState.getParcelable("image_uri");
            // Looks the saved slot up again by view id. When no id was saved, the NO_ID lookup
            // finds no view and img stays null.
            img = binding.getRoot().findViewById(savedInstanceState.getInt("img", View.NO_ID));
        }

        // Puts previously saved photos back into the slots, so returning to this step after Back
        // shows them again.
        loadPhotos();

        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a camera result arriving after the fragment is recreated still knows where
        // the photo was written.
        outState.putParcelable("image_uri", image_uri);
        if (img != null) outState.putInt("img", img.getId());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Switching on R.id values means these ids must be compile-time constants in this module.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Photos are saved before leaving so that loadPhotos can restore them when the
                // user returns.
                savePhotos();
                RegisterActivity.goToRegisterVehicleInfo();
                break;
            case R.id.personalBtn:
            case R.id.img_personal:
                // The target slot is set before shoot because onActivityResult writes into
                // whatever img holds when the result arrives.
                img = binding.imgPersonal;
                shoot();
                break;
            case R.id.carInternalBtn:
            case R.id.img_internal:
                img = binding.imgInternal;
                shoot();
                break;
            case R.id.driverIdlBtn:
            case R.id.img_driverId:
                img = binding.imgDriverId;
                shoot();
                break;
            case R.id.carLicenseBtn:
            case R.id.img_vehiclelicense:
                img = binding.imgVehiclelicense;
                shoot();
                break;
            case R.id.next:
                {
                    // Disabled to block a double submission. It is re-enabled on a validation
                    // failure, on a refused or unreadable reply and in onFailure; it stays disabled
                    // only after a successful registration.
                    binding.next.setEnabled(false);
                    // A one-element array lets the Retrofit callbacks below reach the waiting
                    // dialog.
                    final Dialog[] pDialog = {AppContext.getWaitingDialog()};
                    pDialog[0].show();

                    ByteArrayOutputStream outputStreampersonal = new ByteArrayOutputStream();
                    ByteArrayOutputStream outputStreamcarExternal = new ByteArrayOutputStream();
                    ByteArrayOutputStream outputStreaminternal = new ByteArrayOutputStream();
                    ByteArrayOutputStream outputStreamdriverId = new ByteArrayOutputStream();
                    ByteArrayOutputStream outputStreamVehicleLicense = new ByteArrayOutputStream();
                    ByteArrayOutputStream outputStreamcarDriverLicense = new ByteArrayOutputStream();

                    // Only the personal and interior photos are required. They are checked in this
                    // order, so when both are missing only the personal-photo message appears.
                    if (binding.imgPersonal.getDrawable() == null) {
                        pDialog[0].dismiss();
                        binding.next.setEnabled(true);
                        Toast.makeText(getActivity(), "يرجى توفير صورة شخصية!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else if (binding.imgInternal.getDrawable() == null) {
                        pDialog[0].dismiss();
                        binding.next.setEnabled(true);
                        Toast.makeText(getActivity(), "يرجى تصوير المركبة من الداخل!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ((BitmapDrawable) binding.imgPersonal.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, outputStreampersonal);
                    // Base64.DEFAULT inserts line breaks into the output; loadPhotos decodes with
                    // the same flag.
                    RegisterDocuments.personalImgStr = Base64.encodeToString(outputStreampersonal.toByteArray(), Base64.DEFAULT);
                    // The personal photo is also stored under PROFILE_PIC, the key loadPhotos
                    // reads for this slot.
                    AppContext.getLoginPreferences().edit().putString("PROFILE_PIC", RegisterDocuments.personalImgStr).apply();

                    ((BitmapDrawable) binding.imgInternal.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, outputStreaminternal);
                    RegisterDocuments.internalImgStr = Base64.encodeToString(outputStreaminternal.toByteArray(), Base64.DEFAULT);

                    // The driver ID and vehicle licence photos are optional: an empty slot is
                    // skipped and its string stays as loadPhotos read it.
                    if (binding.imgDriverId.getDrawable() != null) {
                        ((BitmapDrawable) binding.imgDriverId.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, outputStreamdriverId);
                        RegisterDocuments.driverIdStr = Base64.encodeToString(outputStreamdriverId.toByteArray(), Base64.DEFAULT);
                    }

                    // If this slot is empty, vehicleLicenseStr keeps whatever loadPhotos read.
                    // That is "" when nothing was stored, and because "" is not null it is sent as
                    // "" rather than " ".
                    if (binding.imgVehiclelicense.getDrawable() != null) {
                        ((BitmapDrawable) binding.imgVehiclelicense.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, outputStreamVehicleLicense);
                        RegisterDocuments.vehicleLicenseStr = Base64.encodeToString(outputStreamVehicleLicense.toByteArray(), Base64.DEFAULT);
                    }


                    // Fields from the earlier registration steps are read from the login
                    // preferences under reg_* keys; a missing key yields "".
                    String mobile = AppContext.getLoginPreferences().getString("reg_mobile", "");
                    String firstname = AppContext.getLoginPreferences().getString("reg_fname", "");
                    String lastname = AppContext.getLoginPreferences().getString("reg_lname", "");
                    String gender = AppContext.getLoginPreferences().getString("reg_gender", "");
                    String birthdate = AppContext.getLoginPreferences().getString("reg_birthdate", "");
                    String nationality = AppContext.getLoginPreferences().getString("reg_nationality", "");
                    String idno = AppContext.getLoginPreferences().getString("reg_idno", "");
                    String city = AppContext.getLoginPreferences().getString("reg_city", "");
                    String area = AppContext.getLoginPreferences().getString("reg_area", "");
                    String make = AppContext.getLoginPreferences().getString("reg_make", "");
                    String model = AppContext.getLoginPreferences().getString("reg_model", "");
                    String color = AppContext.getLoginPreferences().getString("reg_color", "");
                    String year = AppContext.getLoginPreferences().getString("reg_year", "");
                    String plateNumbers = AppContext.getLoginPreferences().getString("reg_plate", "");
                    String plateLetters = AppContext.getLoginPreferences().getString("reg_plate_letters", "");
                    String plateSerialNo = AppContext.getLoginPreferences().getString("reg_serialno", "");
                    String cartype = AppContext.getLoginPreferences().getString("reg_type", "");
                    String DriverImeiNumber = AppContext.getDriverImeiNumber();

                    // The two name parts are joined with a space, so two empty names give " ".
                    String driverName = firstname + " " + lastname;

                    DriverProfile driver = new DriverProfile(mobile,
                            driverName,
                            gender,
                            birthdate,
                            nationality,
                            idno,
                            city,
                            area,
                            make,
                            model,
                            color,
                            year,
                            plateNumbers,
                            plateLetters == null ? " " : plateLetters,
                            plateSerialNo == null ? " " : plateSerialNo,
                            cartype,
                            DriverImeiNumber,
                            RegisterDocuments.personalImgStr == null ? " " : RegisterDocuments.personalImgStr,
                            RegisterDocuments.externalImgStr == null ? " " : RegisterDocuments.externalImgStr,
                            RegisterDocuments.internalImgStr == null ? " " : RegisterDocuments.internalImgStr,
                            RegisterDocuments.driverIdStr == null ? " " : RegisterDocuments.driverIdStr,
                            RegisterDocuments.driverLicenseStr == null ? " " : RegisterDocuments.driverLicenseStr,
                            RegisterDocuments.vehicleLicenseStr == null ? " " : RegisterDocuments.vehicleLicenseStr);


                    // The Gson form of the profile is wrapped in a "driver" root object and parsed
                    // back into a JsonObject, which is the body type the register call takes.
                    String fJson = "{\"driver\":" + new Gson().toJson(driver) + "}";
                    JsonObject fobj = (JsonObject) new JsonParser().parse(fJson);

                    AppContext.getRetrofitCommunicator().register(fobj, new Callback<ResponseBody>() {

                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            {
                                try {
                                    // An unsuccessful HTTP reply has no body, so this throws and
                                    // is handled by the catch below like any other unreadable
                                    // reply.
                                    String result = response.body().string();
                                    JSONObject jRoot = new JSONObject(result);
                                    // "0" means the registration was accepted; any other value is
                                    // shown to the user as the message.
                                    String registerResult = jRoot.getString("registerResult");
                                    if (registerResult.equals("0")) {
                                        pDialog[0].dismiss();
                                        Dialog d = AppContext.getInfoDialog();
                                        d.setCancelable(false);
                                        d.setCanceledOnTouchOutside(false);
                                        ((TextView) d.findViewById(R.id.dialog_message)).setText("أهلا وسهلا بك، تم تسجيل معلوماتك وسيتم التفعيل خلال 24 ساعة عمل بعد مراجعة المعلومات من قبل فريقنا..");
                                        // The success dialog cannot be dismissed any other way, so
                                        // OK is the only route onward, and it leads to the login
                                        // screen.
                                        d.findViewById(R.id.ok).setOnClickListener(v -> {
                                            d.dismiss();
                                            GoToLogin();
                                            return;
                                        });
                                        d.show();
                                    } else {
                                        pDialog[0].dismiss();
                                        binding.next.setEnabled(true);
                                        Dialog d = AppContext.getInfoDialog();
                                        d.setCancelable(false);
                                        d.setCanceledOnTouchOutside(false);
                                        ((TextView) d.findViewById(R.id.dialog_message)).setText(registerResult);
                                        d.show();

                                    }

                                } catch (Exception e) {
                                    // Reached when the body is missing, is not JSON, or lacks
                                    // registerResult. All three show the same connection message.
                                    pDialog[0].dismiss();
                                    binding.next.setEnabled(true);
                                    Dialog d = AppContext.getInfoDialog();
                                    d.setCancelable(false);
                                    d.setCanceledOnTouchOutside(false);
                                    ((TextView) d.findViewById(R.id.dialog_message)).setText("حدث خطأ، يرجى التأكد من اتصالك بالانترنت او مراجعة الشركة!");
                                    d.show();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Next is re-enabled so the user can retry after a network failure.
                            pDialog[0].dismiss();
                            t.printStackTrace();
                            binding.next.setEnabled(true);
                            Dialog d = AppContext.getInfoDialog();
                            d.setCancelable(false);
                            d.setCanceledOnTouchOutside(false);
                            ((TextView) d.findViewById(R.id.dialog_message)).setText("حدث خطأ، يرجى التأكد من اتصالك بالانترنت او مراجعة الشركة!");
                            d.show();
                            // Publishes "NO_INTERNET" through the LocationObserver singleton after
                            // the error dialog is shown.
                            LocationObserver.getInstance().setStringChanged("NO_INTERNET");
                        }
                    });

                }
        }
    }

    /**
     * Fills each slot from its preference key. An empty string means nothing was stored and the
     * slot is left alone. This also resets every static string from preferences, so a value set
     * during an earlier visit is replaced.
     */
    private void loadPhotos() {
        personalImgStr = AppContext.getLoginPreferences().getString("PROFILE_PIC", "");
        if ( !personalImgStr.equals("")) {
            byte[] personalDecodedString = Base64.decode(personalImgStr, Base64.DEFAULT);
            // If the stored bytes do not decode, this returns null and the slot stays empty, so
            // Next then reports the photo as missing.
            Bitmap personalDecodedByte = BitmapFactory.decodeByteArray(personalDecodedString, 0, personalDecodedString.length);
            binding.imgPersonal.setImageBitmap(personalDecodedByte);
        }

        internalImgStr = AppContext.getLoginPreferences().getString("internalImgStr", "");
        if ( !internalImgStr.equals("")) {
            byte[] internalDecodedString = Base64.decode(internalImgStr, Base64.DEFAULT);
            Bitmap internalDecodedByte = BitmapFactory.decodeByteArray(internalDecodedString, 0, internalDecodedString.length);
            binding.imgInternal.setImageBitmap(internalDecodedByte);
        }
        driverIdStr = AppContext.getLoginPreferences().getString("driverIdStr", "");
        if ( !driverIdStr.equals("")) {
            byte[] driverIdDecodedString = Base64.decode(driverIdStr, Base64.DEFAULT);
            Bitmap driverIdDecodedByte = BitmapFactory.decodeByteArray(driverIdDecodedString, 0, driverIdDecodedString.length);
            binding.imgDriverId.setImageBitmap(driverIdDecodedByte);
        }
        vehicleLicenseStr = AppContext.getLoginPreferences().getString("vehicleLicenseStr", "");
        if ( !vehicleLicenseStr.equals("")) {
            byte[] vehicleLicenseDecodedString = Base64.decode(vehicleLicenseStr, Base64.DEFAULT);
            Bitmap vehicleLicenseDecodedByte = BitmapFactory.decodeByteArray(vehicleLicenseDecodedString, 0, vehicleLicenseDecodedString.length);
            binding.imgVehiclelicense.setImageBitmap(vehicleLicenseDecodedByte);
        }
    }

    /**
     * Encodes each slot and stores it under the key loadPhotos reads. Each slot has its own try,
     * so an empty slot only skips that slot and leaves its earlier stored value in place.
     */
    private void savePhotos() {
        ByteArrayOutputStream outputStreampersonal = new ByteArrayOutputStream();
        ByteArrayOutputStream outputStreamcarExternal = new ByteArrayOutputStream();
        ByteArrayOutputStream outputStreaminternal = new ByteArrayOutputStream();
        ByteArrayOutputStream outputStreamdriverId = new ByteArrayOutputStream();
        ByteArrayOutputStream outputStreamVehicleLicense = new ByteArrayOutputStream();
        ByteArrayOutputStream outputStreamcarDriverLicense = new ByteArrayOutputStream();

        try {
            ((BitmapDrawable) binding.imgPersonal.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, outputStreampersonal);
            RegisterDocuments.personalImgStr = Base64.encodeToString(outputStreampersonal.toByteArray(), Base64.DEFAULT);
            AppContext.getLoginPreferences().edit().putString("PROFILE_PIC", RegisterDocuments.personalImgStr).apply();
        }catch (Exception ex){ex.printStackTrace();}

        try {
            ((BitmapDrawable) binding.imgInternal.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, outputStreaminternal);
            RegisterDocuments.internalImgStr = Base64.encodeToString(outputStreaminternal.toByteArray(), Base64.DEFAULT);
            AppContext.getLoginPreferences().edit().putString("internalImgStr", RegisterDocuments.internalImgStr).apply();
        }catch (Exception ex){ex.printStackTrace();}

        try {
            ((BitmapDrawable) binding.imgDriverId.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, outputStreamdriverId);
            RegisterDocuments.driverIdStr = Base64.encodeToString(outputStreamdriverId.toByteArray(), Base64.DEFAULT);
            AppContext.getLoginPreferences().edit().putString("driverIdStr", RegisterDocuments.driverIdStr).apply();
        }catch (Exception ex){ex.printStackTrace();}

        try {
            ((BitmapDrawable) binding.imgVehiclelicense.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, outputStreamVehicleLicense);
            RegisterDocuments.vehicleLicenseStr = Base64.encodeToString(outputStreamVehicleLicense.toByteArray(), Base64.DEFAULT);
            AppContext.getLoginPreferences().edit().putString("vehicleLicenseStr", RegisterDocuments.vehicleLicenseStr).apply();

        }catch (Exception ex){ex.printStackTrace();}

    }

    /**
     * The hosting activity is finished after starting login, so Back does not return to the
     * registration screens.
     */
    private void GoToLogin(){
        Intent i = new Intent(getActivity(), LoginActivity.class);
        startActivity(i);
        getActivity().finish();

    }

}
