/*
 * Connects ChatGroupNoteActivity's three annotated view fields to views in its layout, and clears
 * them again. The one-argument constructor looks the views up under the activity window's decor
 * view. findRequiredViewAsType is used, so each id must be present with the expected type. unbind
 * nulls each field and the stored target.
 */
package com.lanvono.firststudent.business.question;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarel.common.view.ninegrid.NineGridView;
import com.lanvono.firststudent.R;

public class ChatGroupNoteActivity_ViewBinding implements Unbinder {
  private ChatGroupNoteActivity target;

  @UiThread
  public ChatGroupNoteActivity_ViewBinding(ChatGroupNoteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatGroupNoteActivity_ViewBinding(ChatGroupNoteActivity target, View source) {
    this.target = target;

    target.sendWorkTitle = Utils.findRequiredViewAsType(source, R.id.send_work_title, "field 'sendWorkTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.content_ngv = Utils.findRequiredViewAsType(source, R.id.content_ngv, "field 'content_ngv'", NineGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatGroupNoteActivity target = this.target;
    // A second unbind call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendWorkTitle = null;
    target.tvContent = null;
    target.content_ngv = null;
  }
}
