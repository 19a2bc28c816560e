/*
 * Connects InterestTagListActivity's saveSelection and skip methods to the select-tags and skip
 * buttons for ButterKnife. Each button gets a debounced click listener that passes the clicked
 * view to its method. unbind clears both listeners and all references, and it may be called only
 * once.
 */
package com.galvotor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class InterestTagListActivity_ViewBinding<T extends InterestTagListActivity> implements Unbinder {
  protected T target;

  private View selectTagsButton;
  private View skipButton;

  @UiThread
  public InterestTagListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when its id is missing from the layout, so both buttons must exist even
    // when skip is hidden.
    view = Utils.findRequiredView(source, R.id.select_tags, "method 'saveSelection'");
    selectTagsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveSelection(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_button, "method 'skip'");
    skipButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skip(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Throws when called after the bindings are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    selectTagsButton.setOnClickListener(null);
    selectTagsButton = null;
    skipButton.setOnClickListener(null);
    skipButton = null;

    this.target = null;
  }
}
