/*
 * Declares the binding for the documents layout, which exposes no view fields and no variables,
 * and inflates that layout with no parent using the default component.
 */
package com.lorvitro.roccab.databinding;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorvitro.roccab.R;

public abstract class FragmentDocumentsBinding extends ViewDataBinding {
  protected FragmentDocumentsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Inflates without a parent, with the default DataBindingComponent.
   */
  @NonNull
  public static FragmentDocumentsBinding inflate(@NonNull LayoutInflater inflater) {
    // The caller must attach the returned root itself.
    return ViewDataBinding.<FragmentDocumentsBinding>inflateInternal(inflater, R.layout.fragment_documents, null, false, DataBindingUtil.getDefaultComponent());
  }
}
