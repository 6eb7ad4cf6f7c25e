package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.raltarel.android.R;
import com.raltarel.android.ui.widget.household.HouseholdCartoonView;

import app.ui.binding.FakeTitleToolbarBinding;

/**
 * View binding of layout fragment_edit_household: one field per view with an id, named in
 * camelCase after it; the included loading state has its own binding.
 */
public final class FragmentEditHouseholdBinding {
  private final View rootView;

  public final AppBarLayout appBarLayout;

  public final FakeTitleToolbarBinding toolbar;

  public final TextView headerTitle;

  public final HouseholdCartoonView imagesWrapper;

  public final LinearLayout itemsWrapper;

  public final ProgressBar progressBar;

  public final Button saveButton;

  public final LoadingStateBinding loadingState;

  private FragmentEditHouseholdBinding(View rootView, AppBarLayout appBarLayout,
      FakeTitleToolbarBinding toolbar, TextView headerTitle, HouseholdCartoonView imagesWrapper,
      LinearLayout itemsWrapper, ProgressBar progressBar, Button saveButton,
      LoadingStateBinding loadingState) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.headerTitle = headerTitle;
    this.imagesWrapper = imagesWrapper;
    this.itemsWrapper = itemsWrapper;
    this.progressBar = progressBar;
    this.saveButton = saveButton;
    this.loadingState = loadingState;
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

  public static FragmentEditHouseholdBinding bind(View rootView) {
    return new FragmentEditHouseholdBinding(
        rootView,
        FragmentEditHouseholdBinding.<AppBarLayout>required(rootView, R.id.app_bar_layout),
        FakeTitleToolbarBinding.bind(required(rootView, R.id.toolbar)),
        FragmentEditHouseholdBinding.<TextView>required(rootView, R.id.header_title),
        FragmentEditHouseholdBinding.<HouseholdCartoonView>required(rootView, R.id.images_wrapper),
        FragmentEditHouseholdBinding.<LinearLayout>required(rootView, R.id.items_wrapper),
        FragmentEditHouseholdBinding.<ProgressBar>required(rootView, R.id.progress_bar),
        FragmentEditHouseholdBinding.<Button>required(rootView, R.id.save_button),
        LoadingStateBinding.bind(required(rootView, R.id.loading_state)));
  }

  /**
   * Binding of the included loading state (a full-screen loading view).
   */
  public static final class LoadingStateBinding {
    private final View rootView;

    public final View loadingView;

    private LoadingStateBinding(View rootView, View loadingView) {
      this.rootView = rootView;
      this.loadingView = loadingView;
    }

    public View getRoot() {
      return rootView;
    }

    public static LoadingStateBinding bind(View rootView) {
      return new LoadingStateBinding(rootView, required(rootView, R.id.loading_view));
    }
  }
}
