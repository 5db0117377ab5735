/*
 * Turns a view inflated from one of this app's layouts into the matching binding object, and
 * answers the reverse lookups the binding runtime asks for. A layout resource id is first mapped
 * to a small local number, and the view's string tag then picks which implementation to build,
 * with a "layout-land/" tag choosing the landscape variant where one exists. Tag strings map back
 * to layout ids, BR ids map to property names, and one more mapper, for the base adapters, is
 * reported as a dependency. The layout table, the switch cases and the tag strings must all agree
 * for a layout to bind.
 */
package com.lorvitro.roccab;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0
   * can only mean a layout this mapper does not handle.
   */
  private static final int LAYOUT_DRIVERMENULIST = 1;

  private static final int LAYOUT_FRAGMENTADDCREDITCOUPON = 2;

  private static final int LAYOUT_FRAGMENTBOOKINGREPORT = 3;

  private static final int LAYOUT_FRAGMENTCUSTOMERTOPUP = 4;

  private static final int LAYOUT_FRAGMENTDAILYTRIPSREPORT = 5;

  private static final int LAYOUT_FRAGMENTDOCUMENTS = 6;

  private static final int LAYOUT_FRAGMENTFINANCIALSREPORT = 7;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONLIST = 8;

  private static final int LAYOUT_FRAGMENTSETTINGS = 9;

  private static final int LAYOUT_LOGIN = 10;

  private static final int LAYOUT_FRAGMENTREGISTERDOCUMENTS = 11;

  private static final int LAYOUT_FRAGMENTREGISTERDRIVERINFO = 12;

  private static final int LAYOUT_FRAGMENTREGISTERMOBILENO = 13;

  private static final int LAYOUT_FRAGMENTREGISTEROTP = 14;

  private static final int LAYOUT_FRAGMENTREGISTERVEHICLEINFO = 15;

  private static final int LAYOUT_FRAGMENTWALLET = 16;

  /**
   * Maps R.layout ids to the local numbers above; the initial capacity is only a sizing hint, and
   * the array grows to hold every entry.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    // Each layout needs an entry here, a case in getDataBinder and its tag strings in
    // InnerLayoutIdLookup; a layout left out of this table makes getDataBinder return null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvitro.roccab.R.layout.driver_menu_list, LAYOUT_DRIVERMENULIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvitro.roccab.R.layout.fragment_addcredit_coupon, LAYOUT_FRAGMENTADDCREDITCOUPON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvitro.roccab.R.layout.fragment_booking_report, LAYOUT_FRAGMENTBOOKINGREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvitro.roccab.R.layout.fragment_customer_topup, LAYOUT_FRAGMENTCUSTOMERTOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvitro.roccab.R.layout.fragment_dailytrips_report, LAYOUT_FRAGMENTDAILYTRIPSREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvitro.roccab.R.layout.fragment_documents, LAYOUT_FRAGMENTDOCUMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvitro.roccab.R.layout.fragment_financials_report, LAYOUT_FRAGMENTFINANCIALSREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvitro.roccab.R.layout.fragment_notification_list, LAYOUT_FRAGMENTNOTIFICATIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvitro.roccab.R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvitro.roccab.R.layout.login, LAYOUT_LOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvitro.roccab.R.layout.fragment_register_documents, LAYOUT_FRAGMENTREGISTERDOCUMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvitro.roccab.R.layout.fragment_register_driverinfo, LAYOUT_FRAGMENTREGISTERDRIVERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvitro.roccab.R.layout.fragment_register_mobileno, LAYOUT_FRAGMENTREGISTERMOBILENO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvitro.roccab.R.layout.fragment_register_otp, LAYOUT_FRAGMENTREGISTEROTP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvitro.roccab.R.layout.fragment_register_vehicleinfo, LAYOUT_FRAGMENTREGISTERVEHICLEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lorvitro.roccab.R.layout.fragment_wallet, LAYOUT_FRAGMENTWALLET);
  }

  /**
   * Builds the binding for a single root view: an unknown layout id yields null, while a known
   * layout with a null or unexpected tag throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.login gives 10 (LAYOUT_LOGIN), while an id never put into the table
    // gives 0 and goes straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag records which resource folder variant the view came from; without it the default
      // and landscape classes could not be told apart.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Tags are compared by string equality, so a driver_menu_list view tagged
      // "layout-land/driver_menu_list_0" gets DriverMenuListBindingLandImpl, and one tagged
      // "layout/driver_menu_list_0" gets DriverMenuListBindingImpl.
      switch(localizedLayoutId) {
        case  LAYOUT_DRIVERMENULIST: {
          if ("layout/driver_menu_list_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.DriverMenuListBindingImpl(component, view);
          }
          if ("layout-land/driver_menu_list_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.DriverMenuListBindingLandImpl(component, view);
          }
          // Reached when the layout id matched but the tag is neither known variant string; the
          // message carries the tag that was received.
          throw new IllegalArgumentException("The tag for driver_menu_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDCREDITCOUPON: {
          if ("layout/fragment_addcredit_coupon_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.FragmentAddcreditCouponBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_addcredit_coupon is invalid. Received: " + tag);
        }
        // The landscape tag is tested first here, unlike driver_menu_list and login; the two tests
        // cannot both match, so their order does not change the result.
        case  LAYOUT_FRAGMENTBOOKINGREPORT: {
          if ("layout-land/fragment_booking_report_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.FragmentBookingReportBindingLandImpl(component, view);
          }
          if ("layout/fragment_booking_report_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.FragmentBookingReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_booking_report is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCUSTOMERTOPUP: {
          // A layout with only one variant accepts only its "layout/" tag, and a view tagged from
          // any other folder throws.
          if ("layout/fragment_customer_topup_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.FragmentCustomerTopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_customer_topup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDAILYTRIPSREPORT: {
          if ("layout/fragment_dailytrips_report_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.FragmentDailytripsReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dailytrips_report is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDOCUMENTS: {
          if ("layout/fragment_documents_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.FragmentDocumentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_documents is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFINANCIALSREPORT: {
          if ("layout/fragment_financials_report_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.FragmentFinancialsReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_financials_report is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONLIST: {
          if ("layout/fragment_notification_list_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.FragmentNotificationListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notification_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGIN: {
          if ("layout/login_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.LoginBindingImpl(component, view);
          }
          if ("layout-land/login_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.LoginBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTERDOCUMENTS: {
          if ("layout/fragment_register_documents_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.FragmentRegisterDocumentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register_documents is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTERDRIVERINFO: {
          if ("layout/fragment_register_driverinfo_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.FragmentRegisterDriverinfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register_driverinfo is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTERMOBILENO: {
          if ("layout/fragment_register_mobileno_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.FragmentRegisterMobilenoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register_mobileno is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTEROTP: {
          if ("layout/fragment_register_otp_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.FragmentRegisterOtpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register_otp is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTERVEHICLEINFO: {
          if ("layout/fragment_register_vehicleinfo_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.FragmentRegisterVehicleinfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register_vehicleinfo is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWALLET: {
          if ("layout/fragment_wallet_0".equals(tag)) {
            return new com.lorvitro.roccab.databinding.FragmentWalletBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wallet is invalid. Received: " + tag);
        }
      }
    }
    // Only reached when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP, because every case
    // above either returns or throws.
    return null;
  }

  /**
   * Overload for layouts bound from several root views; no layout here takes that path, so after
   * its checks it returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // A null or empty array returns null before view[0] is read, which avoids an index error.
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read, and a missing tag still throws even though no case
      // follows.
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag checks in getDataBinder: turns a tag string back into its R.layout id,
   * giving 0 for a null or unrecognised tag.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Both variant tags of a layout give the same id, e.g. "layout-land/login_0" and
    // "layout/login_0" both give R.layout.login; the null test avoids a NullPointerException from
    // unboxing a missing entry.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up the property name for a BR id; SparseArray.get gives null for an id absent from
   * InnerBrLookup, such as 4.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists one further mapper, a new instance of the base adapters DataBinderMapperImpl, for the
   * runtime to consult alongside this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: following Java's class initialisation rules, its table is built on the first
   * access to sKeys, not when the outer mapper loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      // Keys and names must match the constants in BR, e.g. 3 with loginData; a new BR field needs
      // an entry here as well.
      sKeys.put(0, "_all");
      sKeys.put(1, "dailyDriverReport");
      sKeys.put(2, "ShowDatePickerDialog");
      sKeys.put(3, "loginData");
    }
  }

  /**
   * Same lazy holder arrangement for the tag-to-layout table, which only getLayoutId reads.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      // Each key is a folder name, a slash, the layout name and the _0 suffix, exactly as compared
      // in getDataBinder; a change in one place needs the same change in the other.
      sKeys.put("layout/driver_menu_list_0", com.lorvitro.roccab.R.layout.driver_menu_list);
      sKeys.put("layout-land/driver_menu_list_0", com.lorvitro.roccab.R.layout.driver_menu_list);
      sKeys.put("layout/fragment_addcredit_coupon_0", com.lorvitro.roccab.R.layout.fragment_addcredit_coupon);
      sKeys.put("layout-land/fragment_booking_report_0", com.lorvitro.roccab.R.layout.fragment_booking_report);
      sKeys.put("layout/fragment_booking_report_0", com.lorvitro.roccab.R.layout.fragment_booking_report);
      sKeys.put("layout/fragment_customer_topup_0", com.lorvitro.roccab.R.layout.fragment_customer_topup);
      sKeys.put("layout/fragment_dailytrips_report_0", com.lorvitro.roccab.R.layout.fragment_dailytrips_report);
      sKeys.put("layout/fragment_documents_0", com.lorvitro.roccab.R.layout.fragment_documents);
      sKeys.put("layout/fragment_financials_report_0", com.lorvitro.roccab.R.layout.fragment_financials_report);
      sKeys.put("layout/fragment_notification_list_0", com.lorvitro.roccab.R.layout.fragment_notification_list);
      sKeys.put("layout/fragment_settings_0", com.lorvitro.roccab.R.layout.fragment_settings);
      sKeys.put("layout/login_0", com.lorvitro.roccab.R.layout.login);
      sKeys.put("layout-land/login_0", com.lorvitro.roccab.R.layout.login);
      sKeys.put("layout/fragment_register_documents_0", com.lorvitro.roccab.R.layout.fragment_register_documents);
      sKeys.put("layout/fragment_register_driverinfo_0", com.lorvitro.roccab.R.layout.fragment_register_driverinfo);
      sKeys.put("layout/fragment_register_mobileno_0", com.lorvitro.roccab.R.layout.fragment_register_mobileno);
      sKeys.put("layout/fragment_register_otp_0", com.lorvitro.roccab.R.layout.fragment_register_otp);
      sKeys.put("layout/fragment_register_vehicleinfo_0", com.lorvitro.roccab.R.layout.fragment_register_vehicleinfo);
      sKeys.put("layout/fragment_wallet_0", com.lorvitro.roccab.R.layout.fragment_wallet);
    }
  }
}
