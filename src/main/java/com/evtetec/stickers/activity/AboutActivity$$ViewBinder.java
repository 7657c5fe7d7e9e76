/*
 * Wires the About screen's six text views into the activity's fields and clears them again. bind
 * looks up each view by resource id in the given source, fails with the quoted field name if that
 * view is absent, and casts it to the field's type. unbind nulls the same six fields, so the two
 * methods have to stay in step whenever a view is added or removed.
 */
package com.evtetec.stickers.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pixar.stickers.onward_goo.R;

// Generated code from Butter Knife. Do not modify!
public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Views are found and assigned one at a time, so a missing id stops binding at that field and
   * leaves every later field unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.aboutVersionTextView, "field 'versionTextView'");
    target.versionTextView = finder.castView(view, R.id.aboutVersionTextView, "field 'versionTextView'");
    view = finder.findRequiredView(source, R.id.publishedByTextView, "field 'publishedByTextView'");
    target.publishedByTextView = finder.castView(view, R.id.publishedByTextView, "field 'publishedByTextView'");
    view = finder.findRequiredView(source, R.id.termsOfServiceTextView, "field 'termsOfServiceTextView'");
    target.termsOfServiceTextView = finder.castView(view, R.id.termsOfServiceTextView, "field 'termsOfServiceTextView'");
    view = finder.findRequiredView(source, R.id.privacyPolicyTextView, "field 'privacyPolicyTextView'");
    target.privacyPolicyTextView = finder.castView(view, R.id.privacyPolicyTextView, "field 'privacyPolicyTextView'");
    view = finder.findRequiredView(source, R.id.dontStealMyDataTextView, "field 'dontStealMyDataTextView'");
    target.dontStealMyDataTextView = finder.castView(view, R.id.dontStealMyDataTextView, "field 'dontStealMyDataTextView'");
    // The resource id and the field name differ here, and the quoted description carries the field
    // name so an error points at the field.
    view = finder.findRequiredView(source, R.id.californiaPrivacyRightsTextView, "field 'californiaPrivacyRights'");
    target.californiaPrivacyRights = finder.castView(view, R.id.californiaPrivacyRightsTextView, "field 'californiaPrivacyRights'");
  }

  @Override public void unbind(T target) {
    target.versionTextView = null;
    target.publishedByTextView = null;
    target.termsOfServiceTextView = null;
    target.privacyPolicyTextView = null;
    target.dontStealMyDataTextView = null;
    target.californiaPrivacyRights = null;
  }
}
