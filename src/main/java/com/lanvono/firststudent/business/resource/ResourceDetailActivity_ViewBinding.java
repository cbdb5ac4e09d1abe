/*
 * Binds the activity's title-bar image and PDF view by id, and sends clicks on the image to
 * doShare through a debouncing listener. unbind clears both fields and the click listener, and
 * throws if it is called a second time.
 */
package com.lanvono.firststudent.business.resource;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.lanvono.firststudent.R;

public class ResourceDetailActivity_ViewBinding implements Unbinder {
  private ResourceDetailActivity target;

  private View titleRigthIvView;

  @UiThread
  public ResourceDetailActivity_ViewBinding(ResourceDetailActivity target) {
    // Uses the window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResourceDetailActivity_ViewBinding(final ResourceDetailActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent from the layout; the text names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.title_rigth_iv, "field 'mRightTv' and method 'doShare'");
    target.mRightTv = Utils.castView(view, R.id.title_rigth_iv, "field 'mRightTv'", ImageView.class);
    titleRigthIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doShare();
      }
    });
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourceDetailActivity target = this.target;
    // target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRightTv = null;
    target.pdfView = null;

    titleRigthIvView.setOnClickListener(null);
    titleRigthIvView = null;
  }
}
