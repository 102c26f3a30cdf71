/*
 * Wraps an environment-settings view tree in typed, non-null references to its five controls, so
 * callers can wire behaviour without repeating lookups. The only entry point is bind. It takes an
 * already-inflated root, which must be a ScrollView, and finds each control by ID in a fixed
 * order. It then either returns a fully populated binding or throws on the first control it cannot
 * find.
 */
package com.welnevan.android.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.welnevan.uhc.android.R;

public final class EnvironmentSettingsBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button addEphemeralButton;

  @NonNull
  public final SwitchCompat autoRecoverySwitch;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Spinner environmentSpinner;

  @NonNull
  public final SwitchCompat invalidateBakedInCertsSwitch;

  /**
   * Private, so every instance comes from bind, which only calls it after all five lookups
   * returned non-null.
   */
  private EnvironmentSettingsBinding(@NonNull ScrollView rootView,
      @NonNull Button addEphemeralButton, @NonNull SwitchCompat autoRecoverySwitch,
      @NonNull ImageButton closeButton, @NonNull Spinner environmentSpinner,
      @NonNull SwitchCompat invalidateBakedInCertsSwitch) {
    this.rootView = rootView;
    this.addEphemeralButton = addEphemeralButton;
    this.autoRecoverySwitch = autoRecoverySwitch;
    this.closeButton = closeButton;
    this.environmentSpinner = environmentSpinner;
    this.invalidateBakedInCertsSwitch = invalidateBakedInCertsSwitch;
  }

  @NonNull
  public static EnvironmentSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the failure below can name the missing view.
    int id;
    // Any break out of this labeled block skips the return and falls through to the throw below,
    // with id still holding the lookup that failed.
    missingId: {
      // Lookups run in alphabetical order of ID name. If both auto_recovery and close_btn are
      // absent, only auto_recovery is reported.
      id = R.id.add_ephemeral_button;
      Button addEphemeralButton = rootView.findViewById(id);
      if (addEphemeralButton == null) {
        break missingId;
      }

      id = R.id.auto_recovery;
      SwitchCompat autoRecoverySwitch = rootView.findViewById(id);
      if (autoRecoverySwitch == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.environment_spinner;
      Spinner environmentSpinner = rootView.findViewById(id);
      if (environmentSpinner == null) {
        break missingId;
      }

      id = R.id.invalidate_baked_in_certs;
      SwitchCompat invalidateBakedInCertsSwitch = rootView.findViewById(id);
      if (invalidateBakedInCertsSwitch == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root handed to bind is not a ScrollView, even
      // when all five controls were found.
      return new EnvironmentSettingsBinding((ScrollView) rootView, addEphemeralButton,
          autoRecoverySwitch, closeButton, environmentSpinner, invalidateBakedInCertsSwitch);
    }
    // getResourceName expands the failed int ID into its full package:type/entry name, so a
    // missing third control gives a message ending in id/close_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
