package com.raltarel.android.databinding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.raltarel.android.R;

import app.ui.binding.FakeTitleToolbarBinding;
import recycler.LifecycleRecyclerView;

/**
 * View binding of layout fragment_delivery_detail: one field per view with an id, named in
 * camelCase after it; the included loading overlay has its own binding.
 */
public final class FragmentDeliveryDetailBinding {
  private final CoordinatorLayout rootView;

  public final CoordinatorLayout coordinatorLayout;

  public final AppBarLayout appBarLayout;

  public final FakeTitleToolbarBinding toolbar;

  public final LifecycleRecyclerView recyclerView;

  public final LoadingBinding orderDetailsGenericLoading;

  private FragmentDeliveryDetailBinding(CoordinatorLayout rootView, AppBarLayout appBarLayout,
      FakeTitleToolbarBinding toolbar, LifecycleRecyclerView recyclerView,
      LoadingBinding orderDetailsGenericLoading) {
    this.rootView = rootView;
    this.coordinatorLayout = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.recyclerView = recyclerView;
    this.orderDetailsGenericLoading = orderDetailsGenericLoading;
  }

  public CoordinatorLayout getRoot() {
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

  /**
   * The root must be the layout's CoordinatorLayout (coordinator_layout).
   */
  public static FragmentDeliveryDetailBinding bind(View rootView) {
    return new FragmentDeliveryDetailBinding(
        (CoordinatorLayout) rootView,
        FragmentDeliveryDetailBinding.<AppBarLayout>required(rootView, R.id.app_bar_layout),
        FakeTitleToolbarBinding.bind(required(rootView, R.id.toolbar)),
        FragmentDeliveryDetailBinding.<LifecycleRecyclerView>required(rootView, R.id.recycler_view),
        LoadingBinding.bind(required(rootView, R.id.order_details_generic_loading)));
  }

  /**
   * Binding of the included loading overlay.
   */
  public static final class LoadingBinding {
    private final View rootView;

    private LoadingBinding(View rootView) {
      this.rootView = rootView;
    }

    public View getRoot() {
      return rootView;
    }

    public static LoadingBinding bind(View rootView) {
      return new LoadingBinding(rootView);
    }
  }
}
