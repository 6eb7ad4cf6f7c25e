/*
 * Binds the delivery slot header layout, an icon and a text under a ConstraintLayout root;
 * inflate() creates the layout and hands it to bind(), which checks that both children exist
 * before building the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.raltarel.android.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeliverySlotHeaderBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView headerIcon;

  public final TextView headerText;

  private DeliverySlotHeaderBinding(ConstraintLayout rootView, ImageView headerIcon,
      TextView headerText) {
    this.rootView = rootView;
    this.headerIcon = headerIcon;
    this.headerText = headerText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DeliverySlotHeaderBinding bind(View view) {
    int id;
    // If either lookup yields null, control jumps past the return with id naming that child, and
    // the NullPointerException message carries its full resource name.
    missingId: {
      id = R.id.delivery_slot_header_icon;
      ImageView headerIcon = (ImageView) ViewBindings.findChildViewById(view, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.delivery_slot_header_text;
      TextView headerText = (TextView) ViewBindings.findChildViewById(view, id);
      if (headerText == null) {
        break missingId;
      }

      return new DeliverySlotHeaderBinding((ConstraintLayout) view, headerIcon, headerText);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static DeliverySlotHeaderBinding inflate(LayoutInflater inflater, ViewGroup container,
      boolean attachToParent) {
    // Inflating against container without attaching lets the parent supply layout params; the view
    // is added by hand only when asked, so container must be non-null if attachToParent is true.
    View view = inflater.inflate(R.layout.view_delivery_slot_header, container, false);

    if (attachToParent) {
      container.addView(view);
    }
    return bind(view);
  }
}
