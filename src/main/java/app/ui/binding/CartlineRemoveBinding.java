/*
 * Binds an already inflated cart line removal row to typed references: bind() looks up the loader,
 * the alternative icon and the delete button beneath the given view, and wraps them together with
 * the root ConstraintLayout. It only binds, so callers supply the view, as ProductCartlineBinding
 * does for its nested swipe content.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.raltarel.android.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CartlineRemoveBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ProgressBar removeLoader;

  public final TextView alternativeIcon;

  public final FrameLayout rowCartlineDeleteButton;

  /**
   * Holds the same object as rootView, since bind() passes the root cast twice.
   */
  public final ConstraintLayout productRowContentConstraintLayout;

  private CartlineRemoveBinding(ConstraintLayout rootView, ProgressBar removeLoader,
      TextView alternativeIcon, FrameLayout deleteButton, ConstraintLayout detailRoot) {
    this.rootView = rootView;
    this.removeLoader = removeLoader;
    this.alternativeIcon = alternativeIcon;
    this.rowCartlineDeleteButton = deleteButton;
    this.productRowContentConstraintLayout = detailRoot;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CartlineRemoveBinding bind(View view) {
    int id;
    // id is set before each lookup so that, when a lookup returns null and the block is left, it
    // still holds the missing view's id for the message below.
    missingId: {
      id = R.id.remove_loader;
      ProgressBar removeLoader = (ProgressBar) ViewBindings.findChildViewById(view, id);
      if (removeLoader == null) {
        break missingId;
      }

      id = R.id.row_cartline_alternative_icon;
      TextView alternativeIcon = (TextView) ViewBindings.findChildViewById(view, id);
      if (alternativeIcon == null) {
        break missingId;
      }

      id = R.id.row_cartline_delete_button;
      FrameLayout deleteButton = (FrameLayout) ViewBindings.findChildViewById(view, id);
      if (deleteButton == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the view is not a ConstraintLayout.
      ConstraintLayout detailRoot = (ConstraintLayout) view;

      return new CartlineRemoveBinding((ConstraintLayout) view, removeLoader, alternativeIcon,
          deleteButton, detailRoot);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
