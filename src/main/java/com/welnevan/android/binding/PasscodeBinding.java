/*
 * Gives typed, non-null handles to the views of a passcode screen: a header, a warning text, a
 * card, a row of dots and four separate PIN field views. The only way to build one is bind. It
 * expects an inflated root that is a ConstraintLayout and looks up nine IDs in alphabetical order
 * of name. It returns a complete binding only when all nine are present; otherwise it throws,
 * naming the first absent ID.
 */
package com.welnevan.android.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnevan.uhc.android.R;

public final class PasscodeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so callers get the base View API and would need a cast for anything more
   * specific.
   */
  @NonNull
  public final View bar;

  /**
   * Bound from R.id.header, not from an ID that matches the field name.
   */
  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView insecurePasscodeMessage;

  @NonNull
  public final CardView passcodeCardView;

  @NonNull
  public final LinearLayout passcodeDots;

  /**
   * The four PIN views are separate fields rather than a collection, so code that walks them must
   * name pinField1 through pinField4 in turn.
   */
  @NonNull
  public final View pinField1;

  @NonNull
  public final View pinField2;

  @NonNull
  public final View pinField3;

  @NonNull
  public final View pinField4;

  /**
   * Private, so only bind can create an instance, and only after every one of the nine lookups
   * succeeded.
   */
  private PasscodeBinding(@NonNull ConstraintLayout rootView, @NonNull View bar,
      @NonNull TextView headerText, @NonNull TextView insecurePasscodeMessage,
      @NonNull CardView passcodeCardView, @NonNull LinearLayout passcodeDots,
      @NonNull View pinField1, @NonNull View pinField2, @NonNull View pinField3,
      @NonNull View pinField4) {
    this.rootView = rootView;
    this.bar = bar;
    this.headerText = headerText;
    this.insecurePasscodeMessage = insecurePasscodeMessage;
    this.passcodeCardView = passcodeCardView;
    this.passcodeDots = passcodeDots;
    this.pinField1 = pinField1;
    this.pinField2 = pinField2;
    this.pinField3 = pinField3;
    this.pinField4 = pinField4;
  }

  @NonNull
  public static PasscodeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the failure below can name the missing view.
    int id;
    // A break from this block jumps past the return to the throw below, and id keeps the value of
    // the lookup that came back null.
    missingId: {
      id = R.id.bar;
      View bar = rootView.findViewById(id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.header;
      TextView headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.insecure_passcode_message;
      TextView insecurePasscodeMessage = rootView.findViewById(id);
      if (insecurePasscodeMessage == null) {
        break missingId;
      }

      id = R.id.passcode_card_view;
      CardView passcodeCardView = rootView.findViewById(id);
      if (passcodeCardView == null) {
        break missingId;
      }

      id = R.id.passcode_dots;
      LinearLayout passcodeDots = rootView.findViewById(id);
      if (passcodeDots == null) {
        break missingId;
      }

      // The PIN lookups run 1 to 4. If pin_field_2 and pin_field_4 are both absent, the error
      // names only pin_field_2, because bind stops at the first miss.
      id = R.id.pin_field_1;
      View pinField1 = rootView.findViewById(id);
      if (pinField1 == null) {
        break missingId;
      }

      id = R.id.pin_field_2;
      View pinField2 = rootView.findViewById(id);
      if (pinField2 == null) {
        break missingId;
      }

      id = R.id.pin_field_3;
      View pinField3 = rootView.findViewById(id);
      if (pinField3 == null) {
        break missingId;
      }

      id = R.id.pin_field_4;
      View pinField4 = rootView.findViewById(id);
      if (pinField4 == null) {
        break missingId;
      }

      // The cast requires the root passed in to be a ConstraintLayout; any other root type raises
      // ClassCastException after the lookups pass.
      return new PasscodeBinding((ConstraintLayout) rootView, bar, headerText,
          insecurePasscodeMessage, passcodeCardView, passcodeDots, pinField1, pinField2, pinField3,
          pinField4);
    }
    // getResourceName turns the failed ID into a full package:type/entry string, for example one
    // ending in id/pin_field_3 when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
