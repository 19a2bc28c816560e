/*
 * Connects LeadEditorActivity's submit, lookup and cancel methods to three buttons for
 * ButterKnife. Each button's debounced listener calls one method on the target with the clicked
 * view. The constructor requires all three views to be in the layout. unbind removes each
 * listener, nulls each field and the target, and must not run twice.
 */
package com.galvotor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class LeadEditorActivity_ViewBinding<T extends LeadEditorActivity> implements Unbinder {
  protected T target;

  private View submitButton;
  private View lookupButton;
  private View cancelButton;

  @UiThread
  public LeadEditorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing. The string names the method, so the error
    // says which binding failed.
    view = Utils.findRequiredView(source, R.id.lead_add_submit_button, "method 'submit'");
    submitButton = view;
    // A debouncing listener drops clicks that arrive too quickly after another, so one tap starts
    // a single submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lookup_by_email_button, "method 'lookup'");
    lookupButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lookup(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lead_add_cancel_button, "method 'cancel'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Clearing the target marks the binding as used up, so a second call fails here instead of
    // touching null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    submitButton.setOnClickListener(null);
    submitButton = null;
    lookupButton.setOnClickListener(null);
    lookupButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;

    this.target = null;
  }
}
