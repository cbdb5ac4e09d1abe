package com.renlarel.factory.cache;

import android.os.Parcel;
import android.os.Parcelable;

import com.renlarel.factory.bean.MemberManagmentBean;

/**
 * 本地缓存的班级成员。同一班级的同一用户(memberid)视为同一成员
 */
public class ClazzMember implements MemberManagmentBean, Parcelable {

    /**
     * User id of the member.
     */
    public long memberid;
    public long clazzid;
    public String nikeName;
    public String avatar;
    /**
     * Role in the class: STUDENT, PROFESSOR, CLAZZMANAGER ...
     */
    public String user_type;
    public String emobid;
    public long appStatus;
    public String workPlace;
    public String username;
    public String phone;

    public ClazzMember() {
    }

    protected ClazzMember(Parcel in) {
        memberid = in.readLong();
        clazzid = in.readLong();
        nikeName = in.readString();
        avatar = in.readString();
        user_type = in.readString();
        emobid = in.readString();
        appStatus = in.readLong();
        workPlace = in.readString();
        username = in.readString();
        phone = in.readString();
    }

    @Override
    public long getIdentification() {
        return memberid;
    }

    @Override
    public String getName() {
        return nikeName;
    }

    @Override
    public String getRole() {
        return user_type;
    }

    @Override
    public String getMiniAvatar() {
        return avatar;
    }

    @Override
    public String getEmobid() {
        return emobid;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClazzMember)) {
            return false;
        }
        ClazzMember other = (ClazzMember) o;
        return memberid == other.memberid && clazzid == other.clazzid;
    }

    @Override
    public int hashCode() {
        return (int) (memberid ^ (memberid >>> 32)) * 31 + (int) (clazzid ^ (clazzid >>> 32));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(memberid);
        dest.writeLong(clazzid);
        dest.writeString(nikeName);
        dest.writeString(avatar);
        dest.writeString(user_type);
        dest.writeString(emobid);
        dest.writeLong(appStatus);
        dest.writeString(workPlace);
        dest.writeString(username);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClazzMember> CREATOR = new Creator<ClazzMember>() {
        @Override
        public ClazzMember createFromParcel(Parcel in) {
            return new ClazzMember(in);
        }

        @Override
        public ClazzMember[] newArray(int size) {
            return new ClazzMember[size];
        }
    };
}
