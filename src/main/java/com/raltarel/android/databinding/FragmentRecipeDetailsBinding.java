package com.raltarel.android.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.raltarel.android.R;
import com.raltarel.android.ui.container.SnackbarContainerView;
import com.raltarel.android.ui.widget.toolbar.ToolbarButton;

/**
 * Views of fragment_recipe_details; build it only through bind.
 */
public final class FragmentRecipeDetailsBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final RecyclerView recipeList;

  public final SnackbarContainerView snackbar;

  public final Toolbar toolbarView;

  public final ToolbarButton favoriteButton;

  public final GenericLoading genericLoading;

  private FragmentRecipeDetailsBinding(FrameLayout rootView, RecyclerView recipeList,
      SnackbarContainerView snackbar, Toolbar toolbarView, ToolbarButton favoriteButton,
      GenericLoading genericLoading) {
    this.rootView = rootView;
    this.recipeList = recipeList;
    this.snackbar = snackbar;
    this.toolbarView = toolbarView;
    this.favoriteButton = favoriteButton;
    this.genericLoading = genericLoading;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentRecipeDetailsBinding bind(View view) {
    return new FragmentRecipeDetailsBinding((FrameLayout) view,
        view.findViewById(R.id.recipe_list), view.findViewById(R.id.snackbar),
        view.findViewById(R.id.toolbar), view.findViewById(R.id.favorite_button),
        new GenericLoading(view.findViewById(R.id.generic_loading)));
  }

  /** The included loading view (screens_generic_loading). */
  public static final class GenericLoading implements ViewBinding {
    private final View root;

    GenericLoading(View root) {
      this.root = root;
    }

    @Override
    public View getRoot() {
      return root;
    }
  }
}
