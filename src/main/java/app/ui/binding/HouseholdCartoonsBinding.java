/*
 * Binds the household cartoons layout: a FrameLayout root holding an images wrapper and a title
 * text. inflate() inflates the layout without attaching, optionally adds it to container, and then
 * calls bind(), which looks up both children and throws a NullPointerException naming the first
 * one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.android.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HouseholdCartoonsBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final LinearLayout imagesWrapper;

  /**
   * Refers to the root FrameLayout, the same object as rootView.
   */
  public final FrameLayout imagesFrame;

  public final TextView settingTitle;

  private HouseholdCartoonsBinding(FrameLayout rootView, LinearLayout imagesWrapper,
      FrameLayout imagesFrame, TextView settingTitle) {
    this.rootView = rootView;
    this.imagesWrapper = imagesWrapper;
    this.imagesFrame = imagesFrame;
    this.settingTitle = settingTitle;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static HouseholdCartoonsBinding bind(View view) {
    int id;
    missingId: {
      id = R.id.images_wrapper;
      LinearLayout imagesWrapper = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (imagesWrapper == null) {
        break missingId;
      }

      // This cast takes no id, so it can sit between the lookups without disturbing the id kept
      // for the missing-view message.
      FrameLayout imagesFrame = (FrameLayout) view;

      id = R.id.settingTitle;
      TextView settingTitle = (TextView) ViewBindings.findChildViewById(view, id);
      if (settingTitle == null) {
        break missingId;
      }

      return new HouseholdCartoonsBinding((FrameLayout) view, imagesWrapper, imagesFrame,
          settingTitle);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static HouseholdCartoonsBinding inflate(LayoutInflater inflater, ViewGroup container,
      boolean attachToParent) {
    View view = inflater.inflate(R.layout.view_household_cartoons, container, false);

    // container must be non-null when attachToParent is true, or addView fails.
    if (attachToParent) {
      container.addView(view);
    }
    return bind(view);
  }
}
