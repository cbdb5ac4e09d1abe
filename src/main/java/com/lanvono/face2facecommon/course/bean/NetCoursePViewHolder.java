package com.lanvono.face2facecommon.course.bean;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renlarel.common.view.expandablerecyclerview.ExpandItemClickListener;
import com.renlarel.common.view.expandablerecyclerview.ParentViewHolder;
import com.lanvono.face2facecommon.R;

/**
 * Parent row of the expandable course list. It is either a chapter (directory 1) with an expand
 * arrow, or a lesson with a selected or finished state.
 */
public class NetCoursePViewHolder extends ParentViewHolder {

    private ImageView parentIcon;
    private TextView parentName;
    /**
     * Reference to the expand arrow ImageView on the parent view
     */
    @NonNull
    private final ImageView mArrowExpandImageView;

    private TextView parentStatusFinish;
    private ImageView parentSataus;

    /**
     * Default constructor.
     *
     * @param itemView The {@link View} being hosted in this ViewHolder
     */
    public NetCoursePViewHolder(@NonNull View itemView, ExpandItemClickListener itemClickListener) {
        super(itemView, itemClickListener);

        parentIcon = (ImageView) itemView.findViewById(R.id.parentIcon);
        parentName = (TextView) itemView.findViewById(R.id.parentName);
        mArrowExpandImageView = (ImageView) itemView.findViewById(R.id.parentBtn);
        parentStatusFinish = (TextView) itemView.findViewById(R.id.parentStatusFinish);
        parentSataus = (ImageView) itemView.findViewById(R.id.parentSataus);
    }

    public void bind(@NonNull NetCourseParent parent,boolean isSubmiting){
        NetCourseDetailItem data = parent.getParentData();
        // With null parent data no view is changed.
        if(data != null){
            parentName.setText(data.getItemName());
            // Chapters show the arrow and hide both status views. Lessons hide the arrow, so the
            // expansion rotation below skips them.
            if(data.getDirectory() == 1){//章节
                parentName.setTextColor(Color.parseColor("#333333"));
                parentIcon.setImageResource(R.drawable.img_classresource_file);
                mArrowExpandImageView.setVisibility(View.VISIBLE);
                parentStatusFinish.setVisibility(View.INVISIBLE);
                parentSataus.setVisibility(View.INVISIBLE);
            }else{//课时
                // Only resource type VIDEO gets the video icon; everything else, including null,
                // gets the text icon.
                if ("VIDEO".equals(data.getResourceType())) {
                    parentIcon.setImageResource(R.drawable.img_classresource_vido);
                } else {
                    parentIcon.setImageResource(R.drawable.img_classresource_text);
                }
                mArrowExpandImageView.setVisibility(View.INVISIBLE);
                // Selection wins. The finished label shows only while submitting and when finished
                // is 1; the name colour is reset in both cases.
                if(data.isSelect()){
                    parentSataus.setVisibility(View.VISIBLE);
                    parentStatusFinish.setVisibility(View.INVISIBLE);
                    parentName.setTextColor(Color.parseColor("#FD7E23"));
                }else{
                    parentSataus.setVisibility(View.INVISIBLE);
                    if(isSubmiting){
                        if(data.getFinished() == 1){
                            parentStatusFinish.setVisibility(View.VISIBLE);
                        }else{
                            parentStatusFinish.setVisibility(View.INVISIBLE);
                        }

                    }else{
                        parentStatusFinish.setVisibility(View.INVISIBLE);
                    }
                    parentName.setTextColor(Color.parseColor("#333333"));

                }
            }

        }
    }

    /**
     * Set the rotation of the expand arrow based on the new expanded state of
     * the parent.
     * <p>
     * If an arrow view is being used for the expand arrow animation, the arrow
     * is animated to point down, signaling that the parent can be expanded
     * again. Conversely, it is rotated up, signaling that this parent can be
     * collapsed.
     *
     * @param expanded {@code true} if the parent is expanded, {@code false} if
     *                 it is collapsed
     */
    @Override
    @SuppressLint("NewApi")
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        // Only a visible arrow, which means a chapter row, is rotated.
        if (mArrowExpandImageView.getVisibility() == View.VISIBLE) {
            // setRotation needs API 11 (HONEYCOMB), hence this check and the NewApi suppression.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (expanded) {
                    mArrowExpandImageView.setRotation(ROTATED_POSITION);
                } else {
                    mArrowExpandImageView.setRotation(INITIAL_POSITION);
                }
            }
        }
    }

    /**
     * Animate the rotation of the arrow view when the parent is expanded or
     * collapsed.
     * <p>
     * Similar to {@link #setExpanded(boolean)}, the arrow is animated to point
     * down when the parent is expanded and point up when the parent is
     * collapsed.
     *
     * @param expanded {@code true} if the parent is expanded, {@code false} if
     *                 it is collapsed
     */
    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);
        if (mArrowExpandImageView.getVisibility() == View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                RotateAnimation rotateAnimation;
                // Both animations end at INITIAL_POSITION. The start angle sets the spin
                // direction: +180 on expand and -180 on collapse. The pivot is the arrow's centre.
                if (expanded) {
                    rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                            INITIAL_POSITION,
                            RotateAnimation.RELATIVE_TO_SELF,
                            0.5f,
                            RotateAnimation.RELATIVE_TO_SELF,
                            0.5f);
                } else {
                    rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                            INITIAL_POSITION,
                            RotateAnimation.RELATIVE_TO_SELF,
                            0.5f,
                            RotateAnimation.RELATIVE_TO_SELF,
                            0.5f);
                }

                // Runs for 200 ms; fillAfter keeps the last frame after the animation ends.
                rotateAnimation.setDuration(200);
                rotateAnimation.setFillAfter(true);
                mArrowExpandImageView.startAnimation(rotateAnimation);
            }
        }
    }
    /**
     * Arrow angles in degrees: 0 at rest and 180 when turned.
     */
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;
}
