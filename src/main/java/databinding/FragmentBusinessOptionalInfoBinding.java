package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltarel.android.R;
import com.raltarel.android.ui.widget.business.BusinessNumberOfEmployeesView;
import com.raltarel.android.ui.widget.business.BusinessSectorView;

/**
 * Views of fragment_business_optional_info; build it only through bind.
 */
public final class FragmentBusinessOptionalInfoBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final BusinessNumberOfEmployeesView numberOfEmployeesView;

  public final Button saveButton;

  public final BusinessSectorView sectorView;

  private FragmentBusinessOptionalInfoBinding(LinearLayout rootView,
      BusinessNumberOfEmployeesView numberOfEmployeesView, Button saveButton,
      BusinessSectorView sectorView) {
    this.rootView = rootView;
    this.numberOfEmployeesView = numberOfEmployeesView;
    this.saveButton = saveButton;
    this.sectorView = sectorView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentBusinessOptionalInfoBinding bind(View view) {
    int id;
    missingId: {
      id = R.id.number_of_employees_view;
      BusinessNumberOfEmployeesView numberOfEmployeesView =
          (BusinessNumberOfEmployeesView) ViewBindings.findChildViewById(view, id);
      if (numberOfEmployeesView == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = (Button) ViewBindings.findChildViewById(view, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.sector_view;
      BusinessSectorView sectorView = (BusinessSectorView) ViewBindings.findChildViewById(view, id);
      if (sectorView == null) {
        break missingId;
      }

      return new FragmentBusinessOptionalInfoBinding((LinearLayout) view, numberOfEmployeesView,
          saveButton, sectorView);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
