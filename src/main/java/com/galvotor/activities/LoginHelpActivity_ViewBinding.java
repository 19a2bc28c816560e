/*
 * Connects LoginHelpActivity's requestResetPassword method to the reset-password button for
 * ButterKnife, using a debounced click listener. unbind detaches the listener and clears both
 * references. It must be called exactly once.
 */
package com.galvotor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class LoginHelpActivity_ViewBinding<T extends LoginHelpActivity> implements Unbinder {
  protected T target;

  private View requestResetPasswordButton;

  @UiThread
  public LoginHelpActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws at bind time when the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.request_reset_password_button, "method 'requestResetPassword'");
    requestResetPasswordButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestResetPassword(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A repeated unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    requestResetPasswordButton.setOnClickListener(null);
    requestResetPasswordButton = null;

    this.target = null;
  }
}
