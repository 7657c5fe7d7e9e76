/*
 * Binds and clears the single grid view field of the sticker list screen: bind finds the required
 * view by id and casts it, failing with the field name if it is absent, and unbind resets the
 * field to null.
 */
package com.evtetec.stickers.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evtetec.stickers.view.GridRecyclerView;
import com.pixar.stickers.onward_goo.R;

// Generated code from Butter Knife. Do not modify!
public class AllStickersActivity$$ViewBinder<T extends AllStickersActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_container, "field 'gridRecyclerView'");
    target.gridRecyclerView = finder.castView(view, R.id.recycler_container, "field 'gridRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.gridRecyclerView = null;
  }
}
