/*
 * Child row holder for an expandable list. The constructor looks up the row's views once, and bind
 * fills them from a NetCourseDetailItem each time the row is bound. bind first sets which
 * connector pieces show from the child's position, then the selected or finished state. Finally it
 * installs a click listener that forwards the row's parent and child positions to the shared
 * ExpandItemClickListener.
 */
package com.lanvono.face2facecommon.course.bean;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renlarel.common.view.expandablerecyclerview.ChildViewHolder;
import com.renlarel.common.view.expandablerecyclerview.ExpandItemClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;

public class NetCourseCViewHolder extends ChildViewHolder {


    private ImageView childIcon;
    private TextView childName;
    private ImageView childStatus;
    private TextView childStatusFinish;
    private View chilTopHolder;
    private View chilBottomHolder;

    /**
     * May be null; the click handler checks for null before calling it.
     */
    private ExpandItemClickListener itemClickListener;

    /**
     * Default constructor.
     *
     * @param itemView The {@link View} being hosted in this ViewHolder
     */
    public NetCourseCViewHolder(@NonNull View itemView, ExpandItemClickListener itemClickListener) {
        super(itemView);

        childIcon = (ImageView) itemView.findViewById(R.id.childIcon);
        childName = (TextView) itemView.findViewById(R.id.childName);
        childStatus = (ImageView) itemView.findViewById(R.id.childStatus);
        childStatusFinish = (TextView) itemView.findViewById(R.id.childStatusFinish);
        chilTopHolder = itemView.findViewById(R.id.chilTopHolder);
        chilBottomHolder = itemView.findViewById(R.id.chilBottomHolder);

        this.itemClickListener = itemClickListener;
    }

    public void bind(int parentPosition,int childPosition,@NonNull NetCourseDetailItem item,boolean isSubmiting){
        childName.setText(item.getItemName());

        // Connector pieces by position: a sole child shows both, the first shows only
        // chilTopHolder, the last shows only chilBottomHolder, and middle children show neither.
        // With getChildSize() 3, childPosition 1 hides both. The size check comes first, so with
        // one child the position checks are never reached.
        if(item.getChildSize() == 1){
            chilTopHolder.setVisibility(View.VISIBLE);
            chilBottomHolder.setVisibility(View.VISIBLE);
        }else if(childPosition == 0){
            chilTopHolder.setVisibility(View.VISIBLE);
            chilBottomHolder.setVisibility(View.INVISIBLE);
        }else if(childPosition == item.getChildSize() -1){
            chilTopHolder.setVisibility(View.INVISIBLE);
            chilBottomHolder.setVisibility(View.VISIBLE);
        }else{
            chilTopHolder.setVisibility(View.INVISIBLE);
            chilBottomHolder.setVisibility(View.INVISIBLE);
        }

        // A selected item always gets the status icon and orange text. Otherwise the finished
        // label shows only while isSubmiting is true and getFinished() is 1, and the text is dark
        // grey in every unselected case. Each branch sets both status views, so a recycled row
        // carries over none of its previous item's state.
        if(item.isSelect()){
            childStatus.setVisibility(View.VISIBLE);
            childStatusFinish.setVisibility(View.INVISIBLE);
            childName.setTextColor(Color.parseColor("#FD7E23"));
        }else{
            if(isSubmiting){
                if(item.getFinished() == 1){
                    childStatus.setVisibility(View.INVISIBLE);
                    childStatusFinish.setVisibility(View.VISIBLE);
                    childName.setTextColor(Color.parseColor("#333333"));
                }else{
                    childStatus.setVisibility(View.INVISIBLE);
                    childStatusFinish.setVisibility(View.INVISIBLE);
                    childName.setTextColor(Color.parseColor("#333333"));
                }
            }else{
                childStatus.setVisibility(View.INVISIBLE);
                childStatusFinish.setVisibility(View.INVISIBLE);
                childName.setTextColor(Color.parseColor("#333333"));
            }

        }

        // A new listener is set on each bind. The positions are looked up when the click happens,
        // not taken from bind's parentPosition and childPosition. The click is reported to the
        // Sensors Data analytics SDK whether or not a listener is set.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onChildItemClickListener(getParentAdapterPosition(),getChildAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
