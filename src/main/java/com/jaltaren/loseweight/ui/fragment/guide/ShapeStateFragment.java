/*
 * Runs the guide screen that collects height, weight and a body-shape percentage, then writes them
 * to the host's profile and asks the host to move to the next step. Three header rows each toggle
 * a collapsible panel. A click starts an animator whose update listener grows the clicked panel
 * while shrinking the open one, and expandedContentLayout records which panel is open between
 * animations. Height and weight come from picker widgets. The shape comes from a seek bar that
 * also selects a frame of a body image; those frames are decoded off the main thread by an RxJava
 * chain and rebuilt when the host's gender changes.
 */
package com.jaltaren.loseweight.ui.fragment.guide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.db.entity.Profile;
import com.jaltaren.loseweight.ui.activity.MainGuideActivity;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;
import com.jaltaren.loseweight.ui.widget.NumberPickerView;
import com.jaltaren.loseweight.utils.DensityUtils;
import com.jaltaren.loseweight.utils.BitmapUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShapeStateFragment extends BaseFragment
    implements View.OnClickListener {

  /**
   * Host activity, cast in onAttach; supplies the profile and the current gender, and switches
   * steps.
   */
  private GuideHost guideHost;
  private ObjectAnimator heightAnimator, weightAnimator, shapeAnimator;
  /**
   * Panel that is currently open, or null when all are collapsed; starts as the height panel.
   */
  private View expandedContentLayout;

  @Bind(R.id.item_height_selection) TextView heightSelectionTextView;
  @Bind(R.id.item_weight_selection) TextView weightSelectionTextView;
  @Bind(R.id.item_shape_selection) TextView shapeSelectionTextView;
  @Bind(R.id.item_height_layout) View heightLayout;
  @Bind(R.id.item_weight_layout) View weightLayout;
  @Bind(R.id.item_shape_layout) View shapeLayout;
  @Bind(R.id.item_height_content) View heightContentLayout;
  @Bind(R.id.item_weight_content) View weightContentLayout;
  @Bind(R.id.item_shape_content) View shapeContentLayout;
  @Bind(R.id.fragment_content) View fragmentContentView;
  @Bind(R.id.next_step) Button nextButton;
  @Bind(R.id.height_picker) NumberPickerView heightPickerView;
  @Bind(R.id.weight_picker) NumberPickerView weightPickerView;
  @Bind(R.id.fragment_title) TextView titleTextView;
  @Bind(R.id.seek) SeekBar seekBar;
  @Bind(R.id.item_shape_content_inside) RelativeLayout shapeInsideContentLayout;
  @Bind(R.id.shape_image) ImageView mShapeImageView;

  /**
   * A value of 0 means "not chosen yet"; the next-step check relies on this for all three.
   */
  private int heightValue, weightValue;
  private float shapeValue;

  /**
   * Full panel heights in pixels, computed in onActivityCreated and lowered after layout when the
   * screen is too short.
   */
  private float heightExpandedSize, weightExpandedSize, shapeExpandedSize;

  private Animation shakeAnimation;
  private Profile profile;
  /**
   * Gender the current frames were loaded for, compared in onHiddenChanged to decide whether to
   * reload.
   */
  private int gender;
  /**
   * Holds the decoded body-shape frames; the seek bar selects one by index rather than playing
   * them as an animation.
   */
  private AnimationDrawable shapeFrames;
  /**
   * The running frame load, kept so a new load or onDestroy can stop it.
   */
  private Subscription framesSubscription;

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException if the host activity does not implement GuideHost.
    this.guideHost = (GuideHost) getActivity();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_guide_shape_state, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    // Must follow bind, because the load's callbacks write to mShapeImageView and read seekBar.
    loadShapeFrames();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Runs before unbind because releaseFrames clears mShapeImageView, which unbind sets to null.
    releaseFrames();
    ButterKnife.unbind(this);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    titleTextView.setText(getString(R.string.guide_shape_state_title));
    shakeAnimation =
        AnimationUtils.loadAnimation(this.getContext(), R.anim.shake_animation);
    profile = guideHost.getProfile();
    final float selectorHeight = this.getResources().getDimensionPixelOffset(R.dimen.guide_height_selector_height);
    //加上分割线高度
    float lineHeight = getResources().getDimension(R.dimen.guide_item_line_real_height);
    // Each expanded panel is one selector tall, plus a divider line, plus 1dp.
    heightExpandedSize = selectorHeight + lineHeight + DensityUtils.dpToPx(getContext(),1);
    weightExpandedSize = selectorHeight + lineHeight + DensityUtils.dpToPx(getContext(),1);
    shapeExpandedSize = lineHeight + selectorHeight + DensityUtils.dpToPx(getContext(),1);
    // Space taken by the three header rows, subtracted from the content height to find what is
    // left for one open panel.
    final float totalHeight = getResources().getDimensionPixelOffset(R.dimen.guide_item_height) * 3;
    // Posted so the content view has been laid out and getHeight returns its real size. Example:
    // items of 200px give totalHeight 600; with a measured height of 900 only 300px remain, so a
    // heightExpandedSize of 350 drops to 300 and the already open height panel is resized to
    // match.
    fragmentContentView.post(new Runnable() {
      @Override public void run() {
        int measuredHeight = fragmentContentView.getHeight();
        if (measuredHeight - totalHeight < heightExpandedSize) {
          heightExpandedSize = measuredHeight - totalHeight;
          heightContentLayout.getLayoutParams().height = (int) heightExpandedSize;
          heightContentLayout.requestLayout();
        }
        if (measuredHeight - totalHeight < weightExpandedSize) {
          weightExpandedSize = measuredHeight - totalHeight;
        }
        // The inner shape layout shrinks by the same overflow. With selectorHeight 340 and
        // shapeExpandedSize 350, it becomes 340+300-350=290.
        if (measuredHeight - totalHeight < shapeExpandedSize) {
          shapeInsideContentLayout.getLayoutParams().height = (int) (selectorHeight + measuredHeight - totalHeight - shapeExpandedSize);
          shapeInsideContentLayout.requestLayout();
          shapeExpandedSize = measuredHeight - totalHeight;
        }
      }
    });

    // The height panel begins open, so the first click on another row collapses it.
    expandedContentLayout = heightContentLayout;

    heightLayout.setOnClickListener(this);
    weightLayout.setOnClickListener(this);
    shapeLayout.setOnClickListener(this);
    nextButton.setOnClickListener(this);
    heightPickerView.setOnScaleChangeListener(new NumberPickerView.OnScaleChangeListener() {
      @Override public void onScaleChanged(int number) {
        // Shows the picked centimetres in the height row and stores them for the next-step check.
        heightSelectionTextView.setText(number + "cm");
        heightSelectionTextView.setEnabled(false);
        heightValue = number;
      }
    });
    weightPickerView.setOnScaleChangeListener(new NumberPickerView.OnScaleChangeListener() {
      @Override public void onScaleChanged(int number) {
        weightSelectionTextView.setText(number + "kg");
        weightSelectionTextView.setEnabled(false);
        weightValue = number;
      }
    });
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is offset by 5, so progress 0 gives shapeValue 0.05 and "5%"; once the bar
        // reports any change, shapeValue is never 0.
        shapeValue = (progress + 5) / 100f;
        shapeSelectionTextView.setText((progress + 5) + "%");
        shapeSelectionTextView.setEnabled(false);
        // Maps progress onto frame positions: with max 100, progress 50 and 36 frames, the index
        // is 0.5*35=17.5, truncated to 17.
        int selectedFrameIndex = (int) ((float) progress / seekBar.getMax() * (shapeFrames.getNumberOfFrames() - 1));
        shapeFrames.selectDrawable(selectedFrameIndex);
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.next_step:
        // Height, weight and shape must each be non-zero before moving on.
        if (heightValue == 0) {
          heightLayout.startAnimation(shakeAnimation);
        } else if (weightValue == 0) {//如果体重还没有设置
          weightLayout.startAnimation(shakeAnimation);
        } else if (shapeValue == 0) {
          shapeLayout.startAnimation(shakeAnimation);
        }else {
          // Disabled so repeated taps cannot switch steps twice; onHiddenChanged enables it again
          // when the fragment is shown.
          nextButton.setEnabled(false);
          // The picker gives centimetres and the profile gets metres, so 170 becomes 1.7.
          profile.setHeight(heightValue / 100f);
          profile.setWeight(weightValue);
          profile.setShape(shapeValue);
          guideHost.switchStep(MainGuideActivity.GuideStep.SHAPE_STATE,
              MainGuideActivity.GuideStep.SPORT_ABOUT, true);
        }
        break;
      case R.id.item_height_layout://显示身高的选择控件
        // The header rows stay disabled until the animation ends, so another row cannot start a
        // second animator partway through.
        setOptionsEnabled(false);
        heightAnimator =
            ObjectAnimator.ofFloat(this, "number", heightExpandedSize);
        heightAnimator.setDuration(200L);
        animateContent(heightAnimator, view, heightContentLayout, heightExpandedSize);
        heightAnimator.start();
        break;
      case R.id.item_weight_layout:
        setOptionsEnabled(false);
        weightAnimator =
            ObjectAnimator.ofFloat(this, "number", weightExpandedSize);
        weightAnimator.setDuration(200L);
        animateContent(weightAnimator, view, weightContentLayout, weightExpandedSize);
        weightAnimator.start();
        break;
      case R.id.item_shape_layout:
        setOptionsEnabled(false);
        shapeAnimator =
            ObjectAnimator.ofFloat(this, "number", shapeExpandedSize);
        shapeAnimator.setDuration(200L);
        animateContent(shapeAnimator, view, shapeContentLayout, shapeExpandedSize);
        shapeAnimator.start();
        break;
    }
  }

  /**
   * 对展开和收缩的动画进行同步
   *
   * @param anim the animator
   * @param content the layout to be expanded
   * @param expandedSize expanded size
   */
  private void animateContent(ObjectAnimator anim, final View clickedContent, final View content,
      final float expandedSize) {
    // openSize is the full size of the panel that is currently open, or 0 when none is open.
    int openSize = 0;
    if (expandedContentLayout == heightContentLayout) {
      openSize = (int) heightExpandedSize;
    } else if (expandedContentLayout == weightContentLayout) {
      openSize = (int) weightExpandedSize;
    } else if (expandedContentLayout == shapeContentLayout) {
      openSize = (int) shapeExpandedSize;
    }

    // Collapsing the open panel tracks the opening one: when the new panel reaches expandedSize,
    // the old one reaches 0. Example: openSize 300, expandedSize 250, deltaScale 1.2, so at
    // curSize 125 the old height is 300-150=150.
    final float deltaScale = (float) openSize / expandedSize;
    anim.removeAllUpdateListeners();
    anim.removeAllListeners();
    // Copied to a final local so the listener uses the open panel's size as it was at click time.
    final int startSize = openSize;
    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int curSize = (int) (float) animation.getAnimatedValue();
        Log.i("position", ":" + curSize);
        // Clicking the open panel only collapses it. Since openSize is that panel's own size cut
        // to an int, deltaScale is about 1, and its height falls to about 0 as the animation
        // reaches its end.
        if (expandedContentLayout == content) {
          expandedContentLayout.getLayoutParams().height = startSize - (int) (curSize * deltaScale);
          expandedContentLayout.requestLayout();
        } else {
          content.getLayoutParams().height = curSize;
          content.requestLayout();
          // With nothing open, openSize and deltaScale are 0, so only the clicked panel grows.
          if (expandedContentLayout != null) {
            expandedContentLayout.getLayoutParams().height =
                startSize - (int) (curSize * deltaScale);
            expandedContentLayout.requestLayout();
          }
        }
      }
    });
    anim.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      // Re-enables the header rows, then records the new state: a panel that just collapsed leaves
      // none open, otherwise the clicked panel becomes the open one.
      @Override public void onAnimationEnd(Animator animation) {
        Log.i("position", ": end天啊噜");
        setOptionsEnabled(true);
        if (expandedContentLayout == content) {
          expandedContentLayout = null;
        } else {
          expandedContentLayout = content;
        }
      }

      @Override public void onAnimationCancel(Animator animation) {
        Log.i("position", ": cancel天啊噜");
      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
  }

  private void setOptionsEnabled(boolean enable) {
    heightLayout.setEnabled(enable);
    weightLayout.setEnabled(enable);
    shapeLayout.setEnabled(enable);
  }

  /**
   * When the fragment is shown again, the next button comes back, and frames reload only if the
   * host's gender differs from the one they were loaded for.
   */
  @Override public void onHiddenChanged(boolean hidden) {
    if (!hidden) {
      nextButton.setEnabled(true);
      if (gender != guideHost.getPostBasic().gender) {//如果性别有改变
        loadShapeFrames();
      }
    } else {
      nextButton.setEnabled(false);
    }
  }

  private void loadShapeFrames() {
    // Stops any load still running so its frames cannot be added to the new drawable.
    if (framesSubscription != null) framesSubscription.unsubscribe();
    releaseFrames();
    gender = guideHost.getPostBasic().gender;
    // The new drawable replaces the released one and is set on the image view only once loading
    // completes.
    shapeFrames = new AnimationDrawable();
    framesSubscription = Observable
        .create(new Observable.OnSubscribe<Drawable>() {
          @Override public void call(Subscriber<? super Drawable> subscriber) {
            String pattern = "shape/" +
                (gender == 0 ? "nan" : "nv") +
                "%d.png";

            // Reads every third asset number from 1 to 106, 36 frames in all, each named by the
            // gender prefix and its number.
            for (int i = 1;i <=108;i = i + 3){
              // Ends early once unsubscribed, so a replaced or destroyed load stops decoding.
              if (subscriber.isUnsubscribed()){
                subscriber.onCompleted();
                return;
              }
              String assetName = String.format(pattern, i);
              Bitmap bitmap =
                  BitmapUtils.loadAssetBitmap(getContext(), assetName, -1, -1);
              if (bitmap != null) {
                // When loadAssetBitmap returns null, null is emitted and then skipped in addFrame,
                // so the frame count can be below 36.
                subscriber.onNext(new BitmapDrawable(getResources(), bitmap));
              } else {
                subscriber.onNext(null);
              }
            }
            subscriber.onCompleted();
          }
        })
        .onBackpressureBuffer(100)
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Drawable>() {
          @Override public void onNext(Drawable drawable) {
            addFrame(drawable);
          }

          @Override public void onCompleted() {
            // Shows the image only when at least one frame loaded, picking the frame that matches
            // the current seek position with the same formula the seek listener uses.
            if (shapeFrames.getNumberOfFrames() > 0) {
              int selectedFrameIndex = (int) ((float) seekBar.getProgress() / seekBar.getMax() * (shapeFrames.getNumberOfFrames() - 1));
              shapeFrames.selectDrawable(selectedFrameIndex);
              mShapeImageView.setImageDrawable(shapeFrames);
            }
          }

          @Override public void onError(Throwable e) {
            e.printStackTrace();
          }

          private void addFrame(Drawable drawable) {
            if (drawable != null) {
              // Each frame gets duration 0, since frames are only ever selected by index.
              shapeFrames.addFrame(drawable, 0);
            }
          }
        });
  }

  /**
   * Frees the frame bitmaps when the view is destroyed or the frames load anew. The image view is
   * cleared first so it no longer draws bitmaps that are about to be recycled.
   */
  void releaseFrames() {
    if (shapeFrames != null && shapeFrames.getNumberOfFrames() > 0) {
      shapeFrames.stop();
      mShapeImageView.setImageDrawable(null);
      for (int i = 0; i < shapeFrames.getNumberOfFrames(); i++) {
        Drawable frame = shapeFrames.getFrame(i);
        if (frame instanceof BitmapDrawable) {
          Bitmap bitmap = ((BitmapDrawable) frame).getBitmap();
          if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
          }
        }
      }
      System.gc();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Stops a load still in flight when the fragment is destroyed.
    if (framesSubscription != null && !framesSubscription.isUnsubscribed()) {
      framesSubscription.unsubscribe();
    }
  }
}
