package databinding;

import android.view.View;

import com.raltarel.android.R;
import com.raltarel.android.modules.profile.ui.orders.OrdersEmptyStateView;
import recycler.LifecycleRecyclerView;

import app.ui.binding.FakeTitleToolbarBinding;

/**
 * View binding of layout fragment_orders: one field per view with an id, named in camelCase after
 * it; the included empty state has its own binding.
 */
public final class FragmentOrdersBinding {
  private final View rootView;

  public final FakeTitleToolbarBinding toolbar;

  public final LifecycleRecyclerView recyclerView;

  public final EmptyStateBinding emptyState;

  private FragmentOrdersBinding(View rootView, FakeTitleToolbarBinding toolbar,
      LifecycleRecyclerView recyclerView, EmptyStateBinding emptyState) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.recyclerView = recyclerView;
    this.emptyState = emptyState;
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

  public static FragmentOrdersBinding bind(View rootView) {
    return new FragmentOrdersBinding(
        rootView,
        FakeTitleToolbarBinding.bind(required(rootView, R.id.toolbar)),
        FragmentOrdersBinding.<LifecycleRecyclerView>required(rootView, R.id.recycler_view),
        EmptyStateBinding.bind(required(rootView, R.id.empty_state)));
  }

  /**
   * Binding of the included empty state.
   */
  public static final class EmptyStateBinding {
    private final View rootView;

    public final OrdersEmptyStateView emptyStateView;

    private EmptyStateBinding(View rootView, OrdersEmptyStateView emptyStateView) {
      this.rootView = rootView;
      this.emptyStateView = emptyStateView;
    }

    public View getRoot() {
      return rootView;
    }

    public static EmptyStateBinding bind(View rootView) {
      return new EmptyStateBinding(rootView, required(rootView, R.id.empty_state_view));
    }
  }
}
