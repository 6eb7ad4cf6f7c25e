package com.raltarel.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltarel.android.R;
import com.raltarel.android.ui.widget.household.HouseholdCartoonView;

/**
 * Views of fragment_household_situation; build it only through bind.
 */
public final class FragmentHouseholdSituationBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btnOk;

  public final HouseholdCartoonView cardView;

  public final LinearLayout itemsWrapper;

  private FragmentHouseholdSituationBinding(LinearLayout rootView, Button btnOk,
      HouseholdCartoonView cardView, LinearLayout itemsWrapper) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.cardView = cardView;
    this.itemsWrapper = itemsWrapper;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentHouseholdSituationBinding bind(View view) {
    int id;
    missingId: {
      id = R.id.btn_ok;
      Button btnOk = (Button) ViewBindings.findChildViewById(view, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.card_view;
      HouseholdCartoonView cardView = (HouseholdCartoonView) ViewBindings.findChildViewById(view, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.items_wrapper;
      LinearLayout itemsWrapper = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (itemsWrapper == null) {
        break missingId;
      }

      return new FragmentHouseholdSituationBinding((LinearLayout) view, btnOk, cardView,
          itemsWrapper);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
