/*
 * Holds typed references to the views of the fragment_choice_card layout, so callers reach them
 * without repeated lookups. A caller either inflates the layout with one of the inflate methods,
 * which pass the new root on to bind, or passes an already inflated root straight to bind. bind
 * searches under the root for each required view in a fixed order and builds an instance only when
 * every one is found. The first id that is not found stops the search and raises a
 * NullPointerException naming that id. The root must be a ConstraintLayout, because it is cast to
 * one and also stored as idChoiceLayout.
 */
package com.jalvovia.cardwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvovia.cardwallet.R;
import com.google.android.gms.ads.AdView;

public final class FragmentChoiceCardBinding implements ViewBinding {
  /**
   * The root passed to bind. getRoot returns it, and it is the same object as idChoiceLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final RecyclerView idCardList;

  @NonNull
  public final ConstraintLayout idChoiceLayout;

  @NonNull
  public final ImageView idDeleteSearch;

  @NonNull
  public final EditText idEdSearchCard;

  /**
   * Declared as a plain View, so bind applies no cast and accepts any view type under that id.
   */
  @NonNull
  public final View idFrameUserCard;

  @NonNull
  public final ImageView idLens;

  @NonNull
  public final ImageView idNewUserCardImage;

  @NonNull
  public final TextView idNewUserCardText;

  private FragmentChoiceCardBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull RecyclerView idCardList, @NonNull ConstraintLayout idChoiceLayout,
      @NonNull ImageView idDeleteSearch, @NonNull EditText idEdSearchCard,
      @NonNull View idFrameUserCard, @NonNull ImageView idLens,
      @NonNull ImageView idNewUserCardImage, @NonNull TextView idNewUserCardText) {
    this.rootView = rootView;
    this.adView = adView;
    this.idCardList = idCardList;
    this.idChoiceLayout = idChoiceLayout;
    this.idDeleteSearch = idDeleteSearch;
    this.idEdSearchCard = idEdSearchCard;
    this.idFrameUserCard = idFrameUserCard;
    this.idLens = idLens;
    this.idNewUserCardImage = idNewUserCardImage;
    this.idNewUserCardText = idNewUserCardText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChoiceCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChoiceCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view afterwards, so the returned root is the
    // layout's own root and not the parent. The parent is still passed so the inflater can build
    // layout params. If attachToParent is true and parent is null, addView fails with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_choice_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChoiceCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each failed lookup breaks out with id still holding the id just searched for, which tells
    // the code after the block which view was missing. For example, if id_card_list is absent,
    // adView is found, id becomes R.id.id_card_list, the lookup returns null and the break leaves
    // id at that value.
    missingId: {
      id = R.id.adView;
      AdView adView = (AdView) rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.id_card_list;
      RecyclerView idCardList = (RecyclerView) rootView.findViewById(id);
      if (idCardList == null) {
        break missingId;
      }

      // The root itself serves as this view, so there is no lookup and nothing can be missing at
      // this step. A root that is not a ConstraintLayout throws ClassCastException here instead.
      ConstraintLayout idChoiceLayout = (ConstraintLayout) rootView;

      id = R.id.id_delete_search;
      ImageView idDeleteSearch = (ImageView) rootView.findViewById(id);
      if (idDeleteSearch == null) {
        break missingId;
      }

      id = R.id.id_ed_search_card;
      EditText idEdSearchCard = (EditText) rootView.findViewById(id);
      if (idEdSearchCard == null) {
        break missingId;
      }

      id = R.id.id_frame_user_card;
      View idFrameUserCard = rootView.findViewById(id);
      if (idFrameUserCard == null) {
        break missingId;
      }

      id = R.id.id_lens;
      ImageView idLens = (ImageView) rootView.findViewById(id);
      if (idLens == null) {
        break missingId;
      }

      id = R.id.id_new_user_card_image;
      ImageView idNewUserCardImage = (ImageView) rootView.findViewById(id);
      if (idNewUserCardImage == null) {
        break missingId;
      }

      id = R.id.id_new_user_card_text;
      TextView idNewUserCardText = (TextView) rootView.findViewById(id);
      if (idNewUserCardText == null) {
        break missingId;
      }

      return new FragmentChoiceCardBinding((ConstraintLayout) rootView, adView, idCardList,
          idChoiceLayout, idDeleteSearch, idEdSearchCard, idFrameUserCard, idLens,
          idNewUserCardImage, idNewUserCardText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
