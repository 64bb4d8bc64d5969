/*
 * Binds ShapeDemandFragment's view fields to the views in its inflated layout, and clears them
 * again. The fragment calls ButterKnife.bind in onViewCreated, which reaches bind here, and
 * ButterKnife.unbind in onDestroyView, which reaches unbind. So the fields hold live views only
 * between those two callbacks. Each view is found by resource id under the source view, and the
 * quoted field name only appears in the error ButterKnife raises.
 */
package com.jaltaren.loseweight.ui.fragment.guide;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

/**
 * The type parameter lets one binder fill any subclass of the fragment. It writes only fields
 * declared on ShapeDemandFragment, so those fields must stay non-private for these direct
 * assignments to compile.
 */
public class ShapeDemandFragment$$ViewBinder<T extends ShapeDemandFragment> implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source)
	{
		// Scratch reference reused for each lookup whose result still has to be cast to the
		// field's declared type.
		View view;
		view = (View) finder.findRequiredView(source, R.id.item_chest_image, "field 'chestImageView'");
		// castView converts the view to the field's type (ImageView here) and reports the same
		// field name if the view is of another class.
		target.chestImageView = finder.castView(view, R.id.item_chest_image, "field 'chestImageView'");
		view = (View) finder.findRequiredView(source, R.id.item_abdomen_image, "field 'abdomenImageView'");
		target.abdomenImageView = finder.castView(view, R.id.item_abdomen_image, "field 'abdomenImageView'");
		view = (View) finder.findRequiredView(source, R.id.item_buttock_image, "field 'buttockImageView'");
		target.buttockImageView = finder.castView(view, R.id.item_buttock_image, "field 'buttockImageView'");
		view = (View) finder.findRequiredView(source, R.id.item_arm_image, "field 'armImageView'");
		target.armImageView = finder.castView(view, R.id.item_arm_image, "field 'armImageView'");
		// Fields declared as plain View need no cast, so they take the lookup result directly.
		target.chestLayout = (View) finder.findRequiredView(source, R.id.item_chest_layout, "field 'chestLayout'");
		target.abdomenLayout = (View) finder.findRequiredView(source, R.id.item_abdomen_layout, "field 'abdomenLayout'");
		target.buttockLayout = (View) finder.findRequiredView(source, R.id.item_buttock_layout, "field 'buttockLayout'");
		target.armLayout = (View) finder.findRequiredView(source, R.id.item_arm_layout, "field 'armLayout'");
		target.chestContentLayout = (View) finder.findRequiredView(source, R.id.item_chest_content, "field 'chestContentLayout'");
		target.abdomenContentLayout = (View) finder.findRequiredView(source, R.id.item_abdomen_content, "field 'abdomenContentLayout'");
		target.buttockContentLayout = (View) finder.findRequiredView(source, R.id.item_buttock_content, "field 'buttockContentLayout'");
		target.armContentLayout = (View) finder.findRequiredView(source, R.id.item_arm_content, "field 'armContentLayout'");
		view = (View) finder.findRequiredView(source, R.id.item_chest_content_layout, "field 'chestContent'");
		target.chestContent = finder.castView(view, R.id.item_chest_content_layout, "field 'chestContent'");
		view = (View) finder.findRequiredView(source, R.id.item_abdomen_content_layout, "field 'abdomenContent'");
		target.abdomenContent = finder.castView(view, R.id.item_abdomen_content_layout, "field 'abdomenContent'");
		view = (View) finder.findRequiredView(source, R.id.item_buttock_content_layout, "field 'buttockContent'");
		target.buttockContent = finder.castView(view, R.id.item_buttock_content_layout, "field 'buttockContent'");
		view = (View) finder.findRequiredView(source, R.id.item_arm_content_layout, "field 'armContent'");
		target.armContent = finder.castView(view, R.id.item_arm_content_layout, "field 'armContent'");
		view = (View) finder.findRequiredView(source, R.id.next_step, "field 'nextButton'");
		target.nextButton = finder.castView(view, R.id.next_step, "field 'nextButton'");
		// The fragment later measures this view's height to limit how tall an opened part may
		// grow.
		target.fragmentContentView = (View) finder.findRequiredView(source, R.id.fragment_content, "field 'fragmentContentView'");
		view = (View) finder.findRequiredView(source, R.id.item_chest_selection, "field 'chestSelectionTextView'");
		target.chestSelectionTextView = finder.castView(view, R.id.item_chest_selection, "field 'chestSelectionTextView'");
		view = (View) finder.findRequiredView(source, R.id.item_abdomen_selection, "field 'abdomenSelectionTextView'");
		target.abdomenSelectionTextView = finder.castView(view, R.id.item_abdomen_selection, "field 'abdomenSelectionTextView'");
		view = (View) finder.findRequiredView(source, R.id.item_buttock_selection, "field 'buttockSelectionTextView'");
		target.buttockSelectionTextView = finder.castView(view, R.id.item_buttock_selection, "field 'buttockSelectionTextView'");
		view = (View) finder.findRequiredView(source, R.id.item_arm_selection, "field 'armSelectionTextView'");
		target.armSelectionTextView = finder.castView(view, R.id.item_arm_selection, "field 'armSelectionTextView'");
		view = (View) finder.findRequiredView(source, R.id.item_chest_scroll_view, "field 'chestScrollView'");
		target.chestScrollView = finder.castView(view, R.id.item_chest_scroll_view, "field 'chestScrollView'");
		view = (View) finder.findRequiredView(source, R.id.item_abdomen_scroll_view, "field 'abdomenScrollView'");
		target.abdomenScrollView = finder.castView(view, R.id.item_abdomen_scroll_view, "field 'abdomenScrollView'");
		view = (View) finder.findRequiredView(source, R.id.item_buttock_scroll_view, "field 'buttockScrollView'");
		target.buttockScrollView = finder.castView(view, R.id.item_buttock_scroll_view, "field 'buttockScrollView'");
		view = (View) finder.findRequiredView(source, R.id.item_arm_scroll_view, "field 'armScrollView'");
		target.armScrollView = finder.castView(view, R.id.item_arm_scroll_view, "field 'armScrollView'");
		// The title is bound here but its text is set in the fragment's onActivityCreated, which
		// runs after onViewCreated has called bind.
		view = (View) finder.findRequiredView(source, R.id.fragment_title, "field 'titleTextView'");
		target.titleTextView = finder.castView(view, R.id.fragment_title, "field 'titleTextView'");
	}

	@Override
	public void unbind(T target)
	{
		target.chestImageView = null;
		target.abdomenImageView = null;
		target.buttockImageView = null;
		target.armImageView = null;
		target.chestLayout = null;
		target.abdomenLayout = null;
		target.buttockLayout = null;
		target.armLayout = null;
		target.chestContentLayout = null;
		target.abdomenContentLayout = null;
		target.buttockContentLayout = null;
		target.armContentLayout = null;
		target.chestContent = null;
		target.abdomenContent = null;
		target.buttockContent = null;
		target.armContent = null;
		target.nextButton = null;
		target.fragmentContentView = null;
		target.chestSelectionTextView = null;
		target.abdomenSelectionTextView = null;
		target.buttockSelectionTextView = null;
		target.armSelectionTextView = null;
		target.chestScrollView = null;
		target.abdomenScrollView = null;
		target.buttockScrollView = null;
		target.armScrollView = null;
		target.titleTextView = null;
	}
}
