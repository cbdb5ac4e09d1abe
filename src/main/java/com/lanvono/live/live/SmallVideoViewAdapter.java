/*
 * notifyUiChanged stores the online users and the patrol list, readStatus turns the two attribute
 * lists into per-uid open flags, and rebuild filters the online users into mUsers, which is the
 * only list the RecyclerView reads. Every cell's order, count and ids come from mUsers, so any
 * change to mOnlineUsers, mTourClassList or mExceptedUid shows only after rebuild runs.
 * onBindViewHolder moves each user's SurfaceView out of its current parent into the cell, and
 * onViewRecycled or cleanSmallVideo take it out again. Single-uid status setters only redraw the
 * matching cell without rebuilding.
 */
package com.lanvono.live.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvono.live.R;
import com.lanvono.live.base.model.ChatAttrModel;
import com.lanvono.live.base.model.VideoStatusData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Small video cells of the users on the mic, all but the one in the big view (the excepted uid, or
 * the broadcaster while none is set). Users on a patrol list are not shown, except oneself.
 * Microphone and camera marks follow the disaudio / disvideo lists.
 */
public class SmallVideoViewAdapter extends RecyclerView.Adapter<SmallVideoViewAdapter.VideoHolder> {
    private final Context mContext;
    private final String mBroadcasterId;
    private final String mCurrentUid;
    private final boolean mIsAttendee;
    private final VideoViewEventListener mListener;
    /**
     * Null or empty means the broadcaster is in the big view, as rebuild falls back to
     * mBroadcasterId.
     */
    private String mExceptedUid;
    /**
     * Rebuilt from scratch in rebuild with new VideoStatusData objects, so positions and objects
     * change on every rebuild.
     */
    private final List<VideoStatusData> mUsers = new ArrayList<>();
    /**
     * Stored as passed to notifyUiChanged, not copied, so its key order decides the cell order
     * after the broadcaster.
     */
    private Map<String, SurfaceView> mOnlineUsers = new LinkedHashMap<>();
    private List<String> mTourClassList = new ArrayList<>();
    /**
     * A uid missing from this map or mPictureOpen counts as open when a cell is bound.
     */
    private final Map<String, Boolean> mMicroOpen = new HashMap<>();
    private final Map<String, Boolean> mPictureOpen = new HashMap<>();
    private int mItemHeight;
    private int mItemWidth;
    private boolean mIsLand;

    /**
     * @param listener null leaves the cells without taps
     */
    public SmallVideoViewAdapter(Context context, String broadcasterId, String currentUid, String exceptedUid,
            boolean isAttendee, VideoViewEventListener listener) {
        mContext = context;
        mBroadcasterId = broadcasterId;
        mCurrentUid = currentUid;
        mExceptedUid = exceptedUid;
        mIsAttendee = isAttendee;
        mListener = listener;
    }

    public String getExceptedUid() {
        return mExceptedUid;
    }

    /**
     * Takes effect with the next notifyUiChanged.
     */
    public void setExceptedUid(String exceptedUid) {
        mExceptedUid = exceptedUid;
    }

    /**
     * Cell size; landscape cells stack in a column, portrait ones in a row.
     */
    public void setItemParams(int itemHeight, int itemWidth, boolean isLand) {
        mItemHeight = itemHeight;
        mItemWidth = itemWidth;
        mIsLand = isLand;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the cells from the online users (uid to render view) and the lists that hide users
     * or mark their microphone / camera off.
     */
    public void notifyUiChanged(Map<String, SurfaceView> onlineUsers, List<String> tourClassList,
            ChatAttrModel disAudio, ChatAttrModel disVideo) {
        mOnlineUsers = onlineUsers == null ? new LinkedHashMap<String, SurfaceView>() : onlineUsers;
        mTourClassList = tourClassList == null ? new ArrayList<String>() : tourClassList;
        // Must follow the assignment above: readStatus takes its uids from the new mOnlineUsers.
        readStatus(disAudio, disVideo);
        rebuild();
    }

    /**
     * Applies new patrol / microphone / camera lists to the cells shown. Returns the uids whose
     * cells were dropped because they joined the patrol list (null when none).
     */
    public List<String> refreshOnlineListStatus(List<String> tourClassList, ChatAttrModel disAudio, ChatAttrModel disVideo) {
        // mOnlineUsers is kept; only the patrol list and the flags of the current online users are
        // renewed.
        mTourClassList = tourClassList == null ? new ArrayList<String>() : tourClassList;
        readStatus(disAudio, disVideo);
        // Snapshot of the uids shown before the rebuild, compared against the new cells below.
        List<String> before = new ArrayList<>();
        for (VideoStatusData data : mUsers) {
            before.add(data.mUid);
        }
        rebuild();
        List<String> removed = new ArrayList<>();
        for (String uid : before) {
            // Example: cells [A, B], B joins the patrol list and is not the current user, so
            // rebuild drops B and the result is [B]. A cell dropped for any other reason is not
            // reported, and the current user is never dropped for patrol.
            if (mTourClassList.contains(uid) && !isShown(uid)) {
                removed.add(uid);
            }
        }
        return removed.isEmpty() ? null : removed;
    }

    /**
     * Moves uid into the big view: its cell goes, the user in the big view before gets a cell.
     * Returns uid's cell, or null when uid has no cell (nothing changes then).
     */
    public VideoStatusData switchBigView(String uid) {
        // The returned object belongs to the old list; rebuild makes new ones, so it is no longer
        // in mUsers. The user previously in the big view gets a cell only if it is online and not
        // hidden by patrol.
        for (VideoStatusData data : mUsers) {
            if (data.mUid.equals(uid)) {
                mExceptedUid = uid;
                rebuild();
                return data;
            }
        }
        return null;
    }

    /**
     * The flag lasts until the next readStatus clears the map; a uid without a cell is stored but
     * nothing is redrawn.
     */
    public void setMicroStatusByUid(String uid, boolean open) {
        if (uid == null) {
            return;
        }
        mMicroOpen.put(uid, open);
        notifyCell(uid);
    }

    public void setPictureStatusByUid(String uid, boolean open) {
        if (uid == null) {
            return;
        }
        mPictureOpen.put(uid, open);
        notifyCell(uid);
    }

    /**
     * Drops all cells and takes their render views out of them.
     */
    public void cleanSmallVideo() {
        // Each view is taken out of its cell container so it can be added elsewhere; the patrol
        // list and mExceptedUid are kept.
        for (VideoStatusData data : mUsers) {
            detach(data.mView);
        }
        mUsers.clear();
        mOnlineUsers = new LinkedHashMap<>();
        notifyDataSetChanged();
    }

    private void readStatus(ChatAttrModel disAudio, ChatAttrModel disVideo) {
        mMicroOpen.clear();
        mPictureOpen.clear();
        // Only online users get entries, so anyone else is treated as open.
        for (String uid : mOnlineUsers.keySet()) {
            // A null list means every user is open; otherwise open means the uid is not in the
            // list.
            mMicroOpen.put(uid, disAudio == null || !disAudio.getAttrValues().contains(uid));
            mPictureOpen.put(uid, disVideo == null || !disVideo.getAttrValues().contains(uid));
        }
    }

    private void rebuild() {
        String bigUid = TextUtils.isEmpty(mExceptedUid) ? mBroadcasterId : mExceptedUid;
        mUsers.clear();
        for (Map.Entry<String, SurfaceView> entry : mOnlineUsers.entrySet()) {
            String uid = entry.getKey();
            // Skips the big-view user, and patrol users unless it is oneself: with current uid "7"
            // on the patrol list, "7" still gets a cell.
            if (uid.equals(bigUid) || (mTourClassList.contains(uid) && !uid.equals(mCurrentUid))) {
                continue;
            }
            VideoStatusData data = new VideoStatusData(uid, entry.getValue());
            // the broadcaster's cell comes first
            if (uid.equals(mBroadcasterId)) {
                mUsers.add(0, data);
            } else {
                mUsers.add(data);
            }
        }
        // Full refresh, since the whole list was replaced.
        notifyDataSetChanged();
    }

    private boolean isShown(String uid) {
        for (VideoStatusData data : mUsers) {
            if (data.mUid.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Notifies every position with that uid; a uid without a cell notifies nothing.
     */
    private void notifyCell(String uid) {
        for (int i = 0; i < mUsers.size(); i++) {
            if (mUsers.get(i).mUid.equals(uid)) {
                notifyItemChanged(i);
            }
        }
    }

    private static void detach(View view) {
        // A view can have only one parent; addView on a view still attached elsewhere throws, so
        // it is removed first.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    @Override
    public long getItemId(int position) {
        String uid = mUsers.get(position).mUid;
        try {
            // Numeric uids give their own value ("1024" gives 1024); other uids fall back to
            // String.hashCode widened to long.
            return Long.parseLong(uid);
        } catch (NumberFormatException e) {
            return uid.hashCode();
        }
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_small_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        final VideoStatusData data = mUsers.get(position);
        // Size comes from setItemParams; before that call both are 0, so cells have no size.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(mItemWidth, mItemHeight);
        // A 4 dp gap, e.g. 8 px at density 2, under each cell in a landscape column or to its
        // right in a portrait row.
        int gap = (int) (4 * mContext.getResources().getDisplayMetrics().density);
        if (mIsLand) {
            params.bottomMargin = gap;
        } else {
            params.rightMargin = gap;
        }
        holder.itemView.setLayoutParams(params);

        SurfaceView view = data.mView;
        // Re-adds only when the container does not already hold this view, so a rebind from a
        // microphone or camera change leaves a placed view where it is.
        if (holder.container.getChildCount() == 0 || holder.container.getChildAt(0) != view) {
            holder.container.removeAllViews();
            if (view != null) {
                // Takes the view out of its previous cell or the big view before adding it here.
                detach(view);
                // drawn above the big view's surface
                view.setZOrderMediaOverlay(true);
                holder.container.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // Only an explicit false hides the picture; a missing or true flag shows it. INVISIBLE
        // keeps the container laid out under the closed mark.
        boolean pictureOpen = !Boolean.FALSE.equals(mPictureOpen.get(data.mUid));
        holder.container.setVisibility(pictureOpen ? View.VISIBLE : View.INVISIBLE);
        holder.closed.setVisibility(pictureOpen ? View.GONE : View.VISIBLE);
        boolean microOpen = !Boolean.FALSE.equals(mMicroOpen.get(data.mUid));
        holder.micro.setImageResource(microOpen ? R.mipmap.icon_transverse_microphone : R.mipmap.icon_transverse_microphone_no);
        // Attendees only watch: no hang-up, no microphone switch. Nobody hangs up the broadcaster.
        holder.delete.setVisibility(!mIsAttendee && !data.mUid.equals(mBroadcasterId) ? View.VISIBLE : View.GONE);
        // Without a listener every handler is cleared and binding ends here; the visibility and
        // icon set above still apply.
        if (mListener == null) {
            holder.itemView.setOnTouchListener(null);
            holder.micro.setOnClickListener(null);
            holder.delete.setOnClickListener(null);
            return;
        }
        final View itemView = holder.itemView;
        itemView.setOnTouchListener(new OnDoubleTapListener(mContext) {
            @Override
            public void onSingleTapUp() {
                // Fires only once the double-tap timeout has passed without a second tap.
                mListener.onBigViewClick(itemView, data);
            }

            @Override
            public void onDoubleTap() {
                mListener.onItemDoubleClick(itemView, data);
            }
        });
        // Attendees get no microphone handler.
        holder.micro.setOnClickListener(mIsAttendee ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMicrophoneClick(v, data);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDeleteUserClick(v, data);
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull VideoHolder holder) {
        // Empties the container so the next bind of this holder finds no child and adds its own
        // user's view.
        holder.container.removeAllViews();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final FrameLayout container;
        final View closed;
        final ImageView micro;
        final ImageView delete;

        VideoHolder(View itemView) {
            super(itemView);
            // The four child views are looked up once per inflated cell and reused on every bind.
            container = itemView.findViewById(R.id.smallVideoContainer);
            closed = itemView.findViewById(R.id.smallVideoClosed);
            micro = itemView.findViewById(R.id.smallVideoMicro);
            delete = itemView.findViewById(R.id.smallVideoDelete);
        }
    }
}
