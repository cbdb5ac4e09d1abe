package com.lanvono.face2facecommon.entity;

import java.util.List;

/**
 * A location sign task: where to sign and within how many metres; a group sign has one place
 * per group. After signing it also carries where I signed.
 */
public class SignDetailVo {

    private String id;
    /** position or groupPosition. */
    private String signType;
    private String position;
    private double longitude;
    private double latitude;
    /** Radius in metres. */
    private int distance;
    private String signPosition;
    private List<SignGroupVo> signGroupVoList;

    public String getId() {
        return id;
    }

    public String getSignType() {
        return signType;
    }

    public String getPosition() {
        return position;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getDistance() {
        return distance;
    }

    public String getSignPosition() {
        return signPosition;
    }

    public List<SignGroupVo> getSignGroupVoList() {
        return signGroupVoList;
    }

    /**
     * The sign place of my group.
     */
    public static class SignGroupVo {

        private String name;
        private String position;
        private double longitude;
        private double latitude;

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }
    }
}
