package com.lorvitro.roccab.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout-land/login, which holds the same views in the same slots as the portrait
 * layout, so it binds them the same way.
 */
public class LoginBindingLandImpl extends LoginBindingImpl {

    public LoginBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
