/*
 * Connects ChangePasswordActivity's update method to the update-password button for ButterKnife,
 * using a debounced click listener. unbind detaches that listener and drops the references, and it
 * may be called only once.
 */
package com.galvotor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class ChangePasswordActivity_ViewBinding<T extends ChangePasswordActivity> implements Unbinder {
  protected T target;

  private View updatePasswordButton;

  @UiThread
  public ChangePasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the button, so a missing id fails at bind time rather than on the
    // first click.
    view = Utils.findRequiredView(source, R.id.update_password_button, "method 'update'");
    updatePasswordButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A second unbind is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    updatePasswordButton.setOnClickListener(null);
    updatePasswordButton = null;

    this.target = null;
  }
}
