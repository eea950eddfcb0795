/*
 * Binds the views of the fragment_generate_card layout to typed final fields, so callers can use
 * them without calling findViewById themselves. The inflate overloads create the layout and pass
 * its root to bind. bind can also take an existing root directly. bind checks eleven views in a
 * fixed order, and the root is cast once to ConstraintLayout, which serves both as the root and as
 * idGenerateLayout. If any required id is not found under the root, no binding is returned and a
 * NullPointerException names the first missing id.
 */
package com.jalvovia.cardwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvovia.cardwallet.R;
import com.google.android.gms.ads.AdView;

public final class FragmentGenerateCardBinding implements ViewBinding {
  /**
   * The layout root that getRoot returns. It is the same object as idGenerateLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final CardView cardView2;

  @NonNull
  public final Button idBtScan;

  @NonNull
  public final TextView idCardText;

  @NonNull
  public final EditText idEdBarcodeManualEntry;

  /**
   * Not looked up by id: bind assigns the root view here, so this field and rootView always refer
   * to one object.
   */
  @NonNull
  public final ConstraintLayout idGenerateLayout;

  @NonNull
  public final ImageView idImageSaveCard;

  @NonNull
  public final ImageView idImmagineLogo;

  @NonNull
  public final LinearLayout idSaveLayout;

  @NonNull
  public final Button idTakeFoto;

  @NonNull
  public final TextView idTextInserimentoManuale;

  private FragmentGenerateCardBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull CardView cardView2, @NonNull Button idBtScan, @NonNull TextView idCardText,
      @NonNull EditText idEdBarcodeManualEntry, @NonNull ConstraintLayout idGenerateLayout,
      @NonNull ImageView idImageSaveCard, @NonNull ImageView idImmagineLogo,
      @NonNull LinearLayout idSaveLayout, @NonNull Button idTakeFoto,
      @NonNull TextView idTextInserimentoManuale) {
    this.rootView = rootView;
    this.adView = adView;
    this.cardView2 = cardView2;
    this.idBtScan = idBtScan;
    this.idCardText = idCardText;
    this.idEdBarcodeManualEntry = idEdBarcodeManualEntry;
    this.idGenerateLayout = idGenerateLayout;
    this.idImageSaveCard = idImageSaveCard;
    this.idImmagineLogo = idImmagineLogo;
    this.idSaveLayout = idSaveLayout;
    this.idTakeFoto = idTakeFoto;
    this.idTextInserimentoManuale = idTextInserimentoManuale;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGenerateCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGenerateCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the root stays the layout's own view even when
    // attachToParent is true. The manual addView below then attaches it. With attachToParent true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_generate_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGenerateCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Labeled block. A break out of it skips the constructor call and carries the last assigned id
    // to the error path below. For example, if every view up to id_save_layout is found but
    // id_take_foto is not, id equals R.id.id_take_foto when the block is left, and the message
    // names that resource.
    missingId: {
      id = R.id.adView;
      AdView adView = (AdView) rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.cardView2;
      // The cast assumes the view under this id is a CardView. A view of another type throws
      // ClassCastException instead of the missing-view error.
      CardView cardView2 = (CardView) rootView.findViewById(id);
      if (cardView2 == null) {
        break missingId;
      }

      id = R.id.id_bt_scan;
      Button idBtScan = (Button) rootView.findViewById(id);
      if (idBtScan == null) {
        break missingId;
      }

      id = R.id.id_card_text;
      TextView idCardText = (TextView) rootView.findViewById(id);
      if (idCardText == null) {
        break missingId;
      }

      id = R.id.id_ed_barcode_manual_entry;
      EditText idEdBarcodeManualEntry = (EditText) rootView.findViewById(id);
      if (idEdBarcodeManualEntry == null) {
        break missingId;
      }

      // Takes the root as this view without a search, so there is no null check. A root of another
      // type throws ClassCastException.
      ConstraintLayout idGenerateLayout = (ConstraintLayout) rootView;

      id = R.id.id_image_save_card;
      ImageView idImageSaveCard = (ImageView) rootView.findViewById(id);
      if (idImageSaveCard == null) {
        break missingId;
      }

      id = R.id.id_immagine_logo;
      ImageView idImmagineLogo = (ImageView) rootView.findViewById(id);
      if (idImmagineLogo == null) {
        break missingId;
      }

      id = R.id.id_save_layout;
      LinearLayout idSaveLayout = (LinearLayout) rootView.findViewById(id);
      if (idSaveLayout == null) {
        break missingId;
      }

      id = R.id.id_take_foto;
      Button idTakeFoto = (Button) rootView.findViewById(id);
      if (idTakeFoto == null) {
        break missingId;
      }

      id = R.id.id_text_inserimento_manuale;
      TextView idTextInserimentoManuale = (TextView) rootView.findViewById(id);
      if (idTextInserimentoManuale == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view, so none of the constructor arguments
      // is null.
      return new FragmentGenerateCardBinding((ConstraintLayout) rootView, adView, cardView2,
          idBtScan, idCardText, idEdBarcodeManualEntry, idGenerateLayout, idImageSaveCard,
          idImmagineLogo, idSaveLayout, idTakeFoto, idTextInserimentoManuale);
    }
    // Turns the numeric id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
