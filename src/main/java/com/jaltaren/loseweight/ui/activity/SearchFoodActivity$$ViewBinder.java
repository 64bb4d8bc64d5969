/*
 * Connects SearchFoodActivity's view fields and share-icon clicks to its inflated layout through
 * ButterKnife. bind runs once with a Finder and a source to search. For each id it finds the
 * required view, casts it to the field's type and stores it on the target. For the four share
 * icons it also installs a click listener that forwards to target.snsClick. unbind later clears
 * the same fields, so bind must come first, and the view fields are null after unbind.
 */
package com.jaltaren.loseweight.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaltaren.loseweight.R;

/**
 * T is bounded to SearchFoodActivity so the binder can write the activity's package-visible fields
 * directly, without reflection.
 */
public class SearchFoodActivity$$ViewBinder<T extends com.jaltaren.loseweight.ui.activity.SearchFoodActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is not in the
    // source, so a layout missing any of these views stops binding at that id.
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'cancelButton'");
    target.cancelButton = finder.castView(view, R.id.cancel_button, "field 'cancelButton'");
    view = finder.findRequiredView(source, R.id.search_recycler_view, "field 'searchRecyclerView'");
    target.searchRecyclerView = finder.castView(view, R.id.search_recycler_view, "field 'searchRecyclerView'");
    view = finder.findRequiredView(source, R.id.food_recycler_view, "field 'foodRecyclerView'");
    target.foodRecyclerView = finder.castView(view, R.id.food_recycler_view, "field 'foodRecyclerView'");
    view = finder.findRequiredView(source, R.id.search_text, "field 'searchEditView'");
    target.searchEditView = finder.castView(view, R.id.search_text, "field 'searchEditView'");
    view = finder.findRequiredView(source, R.id.food_list_layout, "field 'foodListLayout'");
    // This field is declared as a plain View, so the found view is stored without a castView call.
    target.foodListLayout = view;
    view = finder.findRequiredView(source, R.id.food_list_calories, "field 'foodListCaloriesTextView'");
    target.foodListCaloriesTextView = finder.castView(view, R.id.food_list_calories, "field 'foodListCaloriesTextView'");
    view = finder.findRequiredView(source, R.id.check_in_button, "field 'checkInButton'");
    target.checkInButton = finder.castView(view, R.id.check_in_button, "field 'checkInButton'");
    view = finder.findRequiredView(source, R.id.diet_food_image, "field 'dietImageView'");
    target.dietImageView = finder.castView(view, R.id.diet_food_image, "field 'dietImageView'");
    // The description names both the field and the method because this one view backs the
    // weiboView field and the snsClick handler.
    view = finder.findRequiredView(source, R.id.sns_weibo, "field 'weiboView' and method 'snsClick'");
    target.weiboView = finder.castView(view, R.id.sns_weibo, "field 'weiboView'");
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a fast
    // double tap flips the icon's selected state once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.snsClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.sns_qq, "field 'qqView' and method 'snsClick'");
    target.qqView = finder.castView(view, R.id.sns_qq, "field 'qqView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.snsClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.sns_weixin, "field 'weixinView' and method 'snsClick'");
    target.weixinView = finder.castView(view, R.id.sns_weixin, "field 'weixinView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.snsClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.sns_weixin_circle, "field 'weixinCircleView' and method 'snsClick'");
    target.weixinCircleView = finder.castView(view, R.id.sns_weixin_circle, "field 'weixinCircleView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.snsClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.notice_layout, "field 'noticeLayout'");
    target.noticeLayout = view;
    view = finder.findRequiredView(source, R.id.food_list_calories_title_text, "field 'totalCaloriesView'");
    target.totalCaloriesView = finder.castView(view, R.id.food_list_calories_title_text, "field 'totalCaloriesView'");
  }

  /**
   * Nulls every field that bind set, but leaves the click listeners on the views themselves; the
   * activity reaches this through ButterKnife.unbind in onDestroy.
   */
  @Override
  public void unbind(T target) {
    target.cancelButton = null;
    target.searchRecyclerView = null;
    target.foodRecyclerView = null;
    target.searchEditView = null;
    target.foodListLayout = null;
    target.foodListCaloriesTextView = null;
    target.checkInButton = null;
    target.dietImageView = null;
    target.weiboView = null;
    target.qqView = null;
    target.weixinView = null;
    target.weixinCircleView = null;
    target.noticeLayout = null;
    target.totalCaloriesView = null;
  }
}
