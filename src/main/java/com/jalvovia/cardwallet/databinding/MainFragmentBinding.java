/*
 * Gives typed access to the four required views of the main_fragment layout and to its
 * ConstraintLayout root. inflate creates the layout and passes the root to bind. bind looks up
 * each view by id in a fixed order and returns a binding only when all are found. If a view is
 * missing, it throws a NullPointerException naming the first missing id.
 */
package com.jalvovia.cardwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvovia.cardwallet.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class MainFragmentBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot. Unlike the other views, it has no public field of its own.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView idMyCardList;

  @NonNull
  public final ImageView imageView2;

  private MainFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull FloatingActionButton fab, @NonNull RecyclerView idMyCardList,
      @NonNull ImageView imageView2) {
    this.rootView = rootView;
    this.adView = adView;
    this.fab = fab;
    this.idMyCardList = idMyCardList;
    this.imageView2 = imageView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so that bind always receives the layout's own root. With attachToParent
    // true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.main_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A failed lookup breaks out with id holding the id that was not found. For example, a layout
    // lacking imageView2 passes the first three checks, and the message then names imageView2.
    missingId: {
      id = R.id.adView;
      AdView adView = (AdView) rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.id_my_card_list;
      RecyclerView idMyCardList = (RecyclerView) rootView.findViewById(id);
      if (idMyCardList == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = (ImageView) rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here. A root of another type throws
      // ClassCastException after all four views were found.
      return new MainFragmentBinding((ConstraintLayout) rootView, adView, fab, idMyCardList,
          imageView2);
    }
    // Resolves the numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
