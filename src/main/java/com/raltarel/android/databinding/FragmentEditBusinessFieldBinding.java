package com.raltarel.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.raltarel.android.R;
import com.raltarel.android.ui.widget.business.BusinessNumberOfEmployeesView;
import com.raltarel.android.ui.widget.business.BusinessSectorView;

import app.ui.binding.FakeTitleToolbarBinding;

/**
 * View binding of layout fragment_edit_business_field: one field per view with an id, named in
 * camelCase after it.
 */
public final class FragmentEditBusinessFieldBinding {
  private final View rootView;

  public final AppBarLayout appBarLayout;

  public final FakeTitleToolbarBinding toolbar;

  public final TextView headerTitle;

  public final TextView formTitle;

  public final TextInputLayout formBusinessName;

  public final TextInputLayout formBusinessNumber;

  public final BusinessSectorView sectorView;

  public final BusinessNumberOfEmployeesView numberOfEmployeesView;

  public final ProgressBar progressBar;

  public final Button saveButton;

  private FragmentEditBusinessFieldBinding(View rootView, AppBarLayout appBarLayout,
      FakeTitleToolbarBinding toolbar, TextView headerTitle, TextView formTitle,
      TextInputLayout formBusinessName, TextInputLayout formBusinessNumber,
      BusinessSectorView sectorView, BusinessNumberOfEmployeesView numberOfEmployeesView,
      ProgressBar progressBar, Button saveButton) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.headerTitle = headerTitle;
    this.formTitle = formTitle;
    this.formBusinessName = formBusinessName;
    this.formBusinessNumber = formBusinessNumber;
    this.sectorView = sectorView;
    this.numberOfEmployeesView = numberOfEmployeesView;
    this.progressBar = progressBar;
    this.saveButton = saveButton;
  }

  public View getRoot() {
    return rootView;
  }

  private static <T extends View> T required(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  public static FragmentEditBusinessFieldBinding bind(View rootView) {
    return new FragmentEditBusinessFieldBinding(
        rootView,
        FragmentEditBusinessFieldBinding.<AppBarLayout>required(rootView, R.id.app_bar_layout),
        FakeTitleToolbarBinding.bind(required(rootView, R.id.toolbar)),
        FragmentEditBusinessFieldBinding.<TextView>required(rootView, R.id.header_title),
        FragmentEditBusinessFieldBinding.<TextView>required(rootView, R.id.form_title),
        FragmentEditBusinessFieldBinding.<TextInputLayout>required(rootView, R.id.form_business_name),
        FragmentEditBusinessFieldBinding.<TextInputLayout>required(rootView, R.id.form_business_number),
        FragmentEditBusinessFieldBinding.<BusinessSectorView>required(rootView, R.id.sector_view),
        FragmentEditBusinessFieldBinding.<BusinessNumberOfEmployeesView>required(rootView, R.id.number_of_employees_view),
        FragmentEditBusinessFieldBinding.<ProgressBar>required(rootView, R.id.progress_bar),
        FragmentEditBusinessFieldBinding.<Button>required(rootView, R.id.save_button));
  }
}
