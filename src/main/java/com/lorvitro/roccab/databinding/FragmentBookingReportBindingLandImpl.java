package com.lorvitro.roccab.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout-land/fragment_booking_report, which holds the same views in the same slots as the portrait
 * layout, so it binds them the same way.
 */
public class FragmentBookingReportBindingLandImpl extends FragmentBookingReportBindingImpl {

    public FragmentBookingReportBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
