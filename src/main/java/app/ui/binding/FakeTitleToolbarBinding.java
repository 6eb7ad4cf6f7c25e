/*
 * Binds a toolbar layout holding a separate title TextView, failing with a NullPointerException
 * that names the id if the title child is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raltarel.android.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FakeTitleToolbarBinding implements ViewBinding {
  private final Toolbar rootToolbar;

  public final TextView fakeTitle;

  /**
   * Same object as rootToolbar; bind() supplies the root view for both fields.
   */
  public final Toolbar toolbar;

  private FakeTitleToolbarBinding(Toolbar rootView, TextView fakeTitle, Toolbar toolbar) {
    this.rootToolbar = rootView;
    this.fakeTitle = fakeTitle;
    this.toolbar = toolbar;
  }

  @Override
  public Toolbar getRoot() {
    return rootToolbar;
  }

  public static FakeTitleToolbarBinding bind(View view) {
    int id;
    missingId: {
      id = R.id.fake_title;
      TextView fakeTitle = (TextView) ViewBindings.findChildViewById(view, id);
      if (fakeTitle == null) {
        break missingId;
      }

      // The root itself is the toolbar, so this cast throws ClassCastException when a view that is
      // not a Toolbar is passed.
      Toolbar toolbar = (Toolbar) view;

      return new FakeTitleToolbarBinding((Toolbar) view, fakeTitle, toolbar);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
