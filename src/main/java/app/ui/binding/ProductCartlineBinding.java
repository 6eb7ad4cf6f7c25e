/*
 * Binds a product row in the cart: a swipe layout, a nested removal row, quantity controls, an
 * image, a name, a description and two prices. inflate() inflates the layout straight into a
 * required parent and binds against that parent, so the parent becomes the root view. bind() looks
 * up each required child beneath the given view in a fixed order, first binding the nested swipe
 * content through CartlineRemoveBinding, and throws on the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.raltarel.android.R;
import com.raltarel.android.ui.widget.SwipeRightRevealLayout;
import com.raltarel.android.ui.widget.price.PriceView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProductCartlineBinding implements ViewBinding {
  /**
   * Typed as plain View because inflate() passes the parent container, which may be any ViewGroup,
   * rather than a root taken from the layout.
   */
  private final View rootView;

  /**
   * Wraps the cartline_swipe_content child; its own views are reached through this nested binding
   * rather than through fields here.
   */
  public final CartlineRemoveBinding cartlineSwipeContent;

  public final LinearLayout changeAmountContainer;

  public final ImageView imgDescriptionChevron;

  public final ProgressBar productRowLoading;

  public final TextView rowCartlineAmount;

  public final TextView rowCartlineAmountEmpty;

  public final ImageView rowCartlineAmountMinus;

  public final ImageView rowCartlineAmountPlus;

  public final FrameLayout rowCartlineAmountWrapper;

  public final ImageView rowCartlineImage;

  public final TextView rowCartlineName;

  public final PriceView rowCartlineOriginalPrice;

  public final PriceView rowCartlinePrice;

  public final ConstraintLayout shoppingCartProductDetail;

  public final LinearLayout shoppingCartRow;

  public final SwipeRightRevealLayout swipeRevealLayout;

  public final TextView txtDescription;

  /**
   * Arguments are matched by position, not by name, so a new field must be inserted at the same
   * place in this signature and in the call at the end of bind().
   */
  private ProductCartlineBinding(View rootView, CartlineRemoveBinding cartlineSwipeContent,
      LinearLayout changeAmountContainer, ImageView imgDescriptionChevron,
      ProgressBar productRowLoading, TextView rowCartlineAmount, TextView rowCartlineAmountEmpty,
      ImageView amountMinus, ImageView amountPlus, FrameLayout amountWrapper, ImageView cartlineImage,
      TextView cartlineName, PriceView originalPrice, PriceView price,
      ConstraintLayout productDetail, LinearLayout shoppingCartRow,
      SwipeRightRevealLayout swipeRevealLayout, TextView txtDescription) {
    this.rootView = rootView;
    this.cartlineSwipeContent = cartlineSwipeContent;
    this.changeAmountContainer = changeAmountContainer;
    this.imgDescriptionChevron = imgDescriptionChevron;
    this.productRowLoading = productRowLoading;
    this.rowCartlineAmount = rowCartlineAmount;
    this.rowCartlineAmountEmpty = rowCartlineAmountEmpty;
    this.rowCartlineAmountMinus = amountMinus;
    this.rowCartlineAmountPlus = amountPlus;
    this.rowCartlineAmountWrapper = amountWrapper;
    this.rowCartlineImage = cartlineImage;
    this.rowCartlineName = cartlineName;
    this.rowCartlineOriginalPrice = originalPrice;
    this.rowCartlinePrice = price;
    this.shoppingCartProductDetail = productDetail;
    this.shoppingCartRow = shoppingCartRow;
    this.swipeRevealLayout = swipeRevealLayout;
    this.txtDescription = txtDescription;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ProductCartlineBinding bind(View view) {
    int id;
    missingId: {
      // As with every lookup below, id is assigned first so that a null result leaves it naming
      // the missing child; for example, if row_cartline_price is absent, the block is left there
      // and the message ends with the full name from getResourceName, in the form
      // package:id/row_cartline_price.
      id = R.id.cartline_swipe_content;
      View cartlineSwipeContent = ViewBindings.findChildViewById(view, id);
      if (cartlineSwipeContent == null) {
        break missingId;
      }
      // The nested bind runs before the other lookups, so swipe content lacking remove_loader
      // throws from CartlineRemoveBinding with that id even if every outer child is present; it
      // also requires the swipe content to be a ConstraintLayout.
      CartlineRemoveBinding viewCartlineRemoveBinding = CartlineRemoveBinding.bind(cartlineSwipeContent);

      id = R.id.change_amount_container;
      LinearLayout changeAmountContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (changeAmountContainer == null) {
        break missingId;
      }

      id = R.id.img_description_chevron;
      ImageView imgDescriptionChevron = (ImageView) ViewBindings.findChildViewById(view, id);
      if (imgDescriptionChevron == null) {
        break missingId;
      }

      id = R.id.product_row_loading;
      ProgressBar productRowLoading = (ProgressBar) ViewBindings.findChildViewById(view, id);
      if (productRowLoading == null) {
        break missingId;
      }

      id = R.id.row_cartline_amount;
      TextView rowCartlineAmount = (TextView) ViewBindings.findChildViewById(view, id);
      if (rowCartlineAmount == null) {
        break missingId;
      }

      id = R.id.row_cartline_amount_empty;
      TextView rowCartlineAmountEmpty = (TextView) ViewBindings.findChildViewById(view, id);
      if (rowCartlineAmountEmpty == null) {
        break missingId;
      }

      id = R.id.row_cartline_amount_minus;
      ImageView amountMinus = (ImageView) ViewBindings.findChildViewById(view, id);
      if (amountMinus == null) {
        break missingId;
      }

      id = R.id.row_cartline_amount_plus;
      ImageView amountPlus = (ImageView) ViewBindings.findChildViewById(view, id);
      if (amountPlus == null) {
        break missingId;
      }

      id = R.id.row_cartline_amount_wrapper;
      FrameLayout amountWrapper = (FrameLayout) ViewBindings.findChildViewById(view, id);
      if (amountWrapper == null) {
        break missingId;
      }

      id = R.id.row_cartline_image;
      ImageView cartlineImage = (ImageView) ViewBindings.findChildViewById(view, id);
      if (cartlineImage == null) {
        break missingId;
      }

      id = R.id.row_cartline_name;
      TextView cartlineName = (TextView) ViewBindings.findChildViewById(view, id);
      if (cartlineName == null) {
        break missingId;
      }

      id = R.id.row_cartline_original_price;
      PriceView originalPrice = (PriceView) ViewBindings.findChildViewById(view, id);
      if (originalPrice == null) {
        break missingId;
      }

      id = R.id.row_cartline_price;
      PriceView price = (PriceView) ViewBindings.findChildViewById(view, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.shopping_cart_product_detail;
      ConstraintLayout productDetail = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
      if (productDetail == null) {
        break missingId;
      }

      id = R.id.shopping_cart_row;
      LinearLayout shoppingCartRow = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (shoppingCartRow == null) {
        break missingId;
      }

      id = R.id.swipe_reveal_layout;
      // The cast succeeds only if the layout declares a SwipeRightRevealLayout for this id.
      SwipeRightRevealLayout swipeRevealLayout = (SwipeRightRevealLayout) ViewBindings.findChildViewById(view, id);
      if (swipeRevealLayout == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = (TextView) ViewBindings.findChildViewById(view, id);
      if (txtDescription == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so every field of the binding is non-null.
      return new ProductCartlineBinding(view, viewCartlineRemoveBinding, changeAmountContainer,
          imgDescriptionChevron, productRowLoading, rowCartlineAmount, rowCartlineAmountEmpty,
          amountMinus, amountPlus, amountWrapper, cartlineImage, cartlineName, originalPrice, price,
          productDetail, shoppingCartRow, swipeRevealLayout, txtDescription);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ProductCartlineBinding inflate(LayoutInflater inflater, ViewGroup container) {
    // The layout is always attached, so a parent is mandatory; a null container fails here with
    // the message parent rather than later inside the inflater.
    if (container == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to container when it is non-null, adding the layout's
    // views to it; bind(container) then finds them as descendants of the parent.
    inflater.inflate(R.layout.view_orderline_article, container);

    return bind(container);
  }
}
