/*
 * A bottom menu shown as a full-screen popup over a translucent dark backdrop, with two option
 * labels, a cancel label and an optional hint. init inflates the layout and wires the views, and
 * setMessage fills in the texts afterwards. Both options share the caller's click listener. Cancel
 * dismisses, and so does a tap released above the menu panel.
 */
package com.renlarel.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlarel.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@SuppressLint("ViewConstructor")
public class MyPopWindow extends PopupWindow {
	private View mMenuView;

	private TextView tvXi,
					tvMu,
					tvCancel,
					tv_hint;

	/**
	 * Must come after init, which both constructors run. A null second label hides that option
	 * instead of setting its text; the first and cancel labels are always set.
	 */
	public void setMessage(String xi,String mu,String cancel){
		tvXi.setText(xi);
		if (mu != null)
			tvMu.setText(mu);
		else
			tvMu.setVisibility(View.GONE);
		tvCancel.setText(cancel);
	}
	
	public MyPopWindow(Activity context, View.OnClickListener itemsOnClick) {
		super();
		init(context,itemsOnClick,false);
    }
    
    public MyPopWindow(Activity context, View.OnClickListener itemsOnClick,boolean isShowHint){
    	super(context);
    	init(context, itemsOnClick, isShowHint);
    }
    
    public void init(Activity context, View.OnClickListener itemsOnClick, boolean isShowHint){
    	LayoutInflater inflater 	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        mMenuView 					= inflater.inflate(R.layout.my_pop, null);
        tv_hint 					= (TextView) mMenuView.findViewById(R.id.pop_hint);
        if(isShowHint){
        	tv_hint.setVisibility(View.VISIBLE);
        } else {
        	tv_hint.setVisibility(View.GONE);
        }
        
        tvXi						= (TextView) mMenuView.findViewById(R.id.pop_xi);
        tvMu						= (TextView) mMenuView.findViewById(R.id.pop_mu);
        tvCancel					= (TextView) mMenuView.findViewById(R.id.pop_no);
        
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// One listener serves both options, so the caller tells them apart by view id, and neither
		// option dismisses the popup by itself.
		tvXi.setOnClickListener(itemsOnClick);
		tvMu.setOnClickListener(itemsOnClick);
        // 设置弹出窗体的View  
        this.setContentView(mMenuView);  
        // 设置弹出窗体的宽  
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
        // 设置弹出窗体的高  
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);  
        // 设置弹出窗体可点击  
        this.setFocusable(true);  
        // 设置弹出窗体的半透明背景  
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000)); 
        
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
        mMenuView.setOnTouchListener(new View.OnTouchListener() {  

            public boolean onTouch(View v, MotionEvent event) {  
                  
                // Compares the release point with the top edge of pop_main: if the panel's top is
                // at 800 px, a release at y 300 dismisses and one at y 900 does not.
                int height 			= mMenuView.findViewById(R.id.pop_main).getTop();  
                int y 				= (int) event.getY();  
                if(event.getAction()==MotionEvent.ACTION_UP){  
                    if(y<height){  
                        dismiss();  
                    }  
                }
                // Returning true consumes every touch on the root, including those that do not
                // dismiss.
                return true;  
            }  
        }); 
    }
}
