/*
 * Fills the four view fields of an EMOActivity by id and clears them in unbind. Each bind step
 * finds the view, failing with the quoted field description if the id is missing from the layout,
 * then casts it to the field's type. refreshButton is taken from the message_record id.
 */
package com.jaltaren.loseweight.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class EMOActivity$$ViewBinder<T extends EMOActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chat_user_name, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.chat_user_name, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.send_message, "field 'sendMessageButton'");
    target.sendMessageButton = finder.castView(view, R.id.send_message, "field 'sendMessageButton'");
    view = finder.findRequiredView(source, R.id.message_record, "field 'refreshButton'");
    target.refreshButton = finder.castView(view, R.id.message_record, "field 'refreshButton'");
    view = finder.findRequiredView(source, R.id.conversation_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.conversation_list, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.nameTextView = null;
    target.sendMessageButton = null;
    target.refreshButton = null;
    target.recyclerView = null;
  }
}
