/*
 * Binds the views of the fragment_rear_card_view layout into one object with a public final field
 * per view. inflate builds the layout from the given LayoutInflater and passes the resulting root
 * to bind. Callers that already hold the inflated root may call bind directly. bind looks up
 * fourteen views by id in a fixed order, reusing the root as idFrameRearCard, and creates the
 * binding only if all are present. Otherwise it throws a NullPointerException naming the first id
 * it could not find.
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
import androidx.viewbinding.ViewBinding;

import com.jalvovia.cardwallet.R;
import com.google.android.gms.ads.AdView;

public final class FragmentRearCardViewBinding implements ViewBinding {
  /**
   * The root handed to bind. getRoot returns it, and idFrameRearCard holds the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdView adView;

  /**
   * A ConstraintLayout found by id under the root, separate from the root field, though both share
   * the same type.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView idBarcodeImage;

  @NonNull
  public final ConstraintLayout idContainerCard;

  @NonNull
  public final EditText idEdNota;

  /**
   * Set to the root view itself, not found by id, so it cannot be missing.
   */
  @NonNull
  public final ConstraintLayout idFrameRearCard;

  @NonNull
  public final ImageView idIcEliminaCard;

  @NonNull
  public final ImageView idIcInternet;

  @NonNull
  public final ImageView idIcModificaCard;

  @NonNull
  public final ImageView idLogoCard;

  @NonNull
  public final TextView idLogoTextCard;

  @NonNull
  public final ImageView idSendCard;

  @NonNull
  public final TextView idTextCode;

  /**
   * Typed as plain View, so bind accepts any view under this id without a cast.
   */
  @NonNull
  public final View view2;

  private FragmentRearCardViewBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView idBarcodeImage,
      @NonNull ConstraintLayout idContainerCard, @NonNull EditText idEdNota,
      @NonNull ConstraintLayout idFrameRearCard, @NonNull ImageView idIcEliminaCard,
      @NonNull ImageView idIcInternet, @NonNull ImageView idIcModificaCard,
      @NonNull ImageView idLogoCard, @NonNull TextView idLogoTextCard,
      @NonNull ImageView idSendCard, @NonNull TextView idTextCode, @NonNull View view2) {
    this.rootView = rootView;
    this.adView = adView;
    this.constraintLayout = constraintLayout;
    this.idBarcodeImage = idBarcodeImage;
    this.idContainerCard = idContainerCard;
    this.idEdNota = idEdNota;
    this.idFrameRearCard = idFrameRearCard;
    this.idIcEliminaCard = idIcEliminaCard;
    this.idIcInternet = idIcInternet;
    this.idIcModificaCard = idIcModificaCard;
    this.idLogoCard = idLogoCard;
    this.idLogoTextCard = idLogoTextCard;
    this.idSendCard = idSendCard;
    this.idTextCode = idTextCode;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRearCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflated root has no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRearCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than by the inflater, so the value handed to bind is
    // always the layout's root. A true attachToParent with a null parent ends in a
    // NullPointerException from addView.
    View root = inflater.inflate(R.layout.fragment_rear_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRearCardViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Every null lookup breaks out of this block with id still set to the id it just searched for.
    // The code after the block uses that id in the error message. For example, if id_ed_nota is
    // absent, the five lookups before it succeed, id is R.id.id_ed_nota, and that name ends up in
    // the exception.
    missingId: {
      id = R.id.adView;
      AdView adView = (AdView) rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      // findViewById searches the root and its descendants. This cast assumes whatever carries the
      // id is a ConstraintLayout, or a ClassCastException is thrown.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.id_barcode_image;
      ImageView idBarcodeImage = (ImageView) rootView.findViewById(id);
      if (idBarcodeImage == null) {
        break missingId;
      }

      id = R.id.id_container_card;
      ConstraintLayout idContainerCard = (ConstraintLayout) rootView.findViewById(id);
      if (idContainerCard == null) {
        break missingId;
      }

      id = R.id.id_ed_nota;
      EditText idEdNota = (EditText) rootView.findViewById(id);
      if (idEdNota == null) {
        break missingId;
      }

      // No id lookup: the root is cast and reused here, so a root that is not a ConstraintLayout
      // fails at this cast.
      ConstraintLayout idFrameRearCard = (ConstraintLayout) rootView;

      id = R.id.id_ic_elimina_card;
      ImageView idIcEliminaCard = (ImageView) rootView.findViewById(id);
      if (idIcEliminaCard == null) {
        break missingId;
      }

      id = R.id.id_ic_internet;
      ImageView idIcInternet = (ImageView) rootView.findViewById(id);
      if (idIcInternet == null) {
        break missingId;
      }

      id = R.id.id_ic_modifica_card;
      ImageView idIcModificaCard = (ImageView) rootView.findViewById(id);
      if (idIcModificaCard == null) {
        break missingId;
      }

      id = R.id.id_logo_card;
      ImageView idLogoCard = (ImageView) rootView.findViewById(id);
      if (idLogoCard == null) {
        break missingId;
      }

      id = R.id.id_logo_text_card;
      TextView idLogoTextCard = (TextView) rootView.findViewById(id);
      if (idLogoTextCard == null) {
        break missingId;
      }

      id = R.id.id_send_card;
      ImageView idSendCard = (ImageView) rootView.findViewById(id);
      if (idSendCard == null) {
        break missingId;
      }

      id = R.id.id_text_code;
      TextView idTextCode = (TextView) rootView.findViewById(id);
      if (idTextCode == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = rootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      // Only reached when all lookups above found a view. The root is cast again for the rootView
      // argument.
      return new FragmentRearCardViewBinding((ConstraintLayout) rootView, adView, constraintLayout,
          idBarcodeImage, idContainerCard, idEdNota, idFrameRearCard, idIcEliminaCard, idIcInternet,
          idIcModificaCard, idLogoCard, idLogoTextCard, idSendCard, idTextCode, view2);
    }
    // The numeric id is turned into its full resource name to build the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
