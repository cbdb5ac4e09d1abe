/*
 * Runs a location check-in screen. It reads a sign id from the launching intent and asks the
 * presenter for the sign details, while it separately asks for location permission and builds the
 * map once that is granted. The details give a target point and radius: a geofence is added for
 * them, a circle is drawn for it and a marker is placed at its centre. Continuous location fixes
 * move the own-location dot and the camera, and the straight-line distance to the target enables
 * or disables the sign button. Because the detail load and the permission prompt can finish in
 * either order, mPendingFence and the onMapLoaded check draw the circle and marker whichever comes
 * first. Results come back through setResultData, doSignSuccess and doSignFailer.
 */
package com.lanvono.firststudent.business.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.Permission;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.entity.SignDetailVo;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;

import java.util.List;

/**
 * getPresenter() returns the SignForLocationPersenter tied to this activity, which serves the
 * detail load, the sign request and the screen height.
 */
@RequiresPresenter(SignForLocationPersenter.class)
public class SignForLocationActivity extends BaseActivity<SignForLocationPersenter> implements LocationSource, AMapLocationListener, View.OnClickListener {

    /**
     * Built from the runtime class, so a subclass would log under its own simple name.
     */
    private String TAG = getClass().getSimpleName();

    // 布局控件
    private TextView signLocLabelTv;
    private ImageView signTypeIv;
    private TextView signLocInfoTv;
    private TextView signLocTv;
    private TextView signLocScopeTv;
    private LinearLayout signGroupLayout;
    private TextView signGroupTv;
    private TextView signBtn;

    private MapView mapView;
    private AMap aMap;

    /**
     * Distance in whole metres from the last successful fix to the target, truncated from the
     * float the converter returns.
     */
    private int mDistance;              // 具体距离
    private boolean isHasPerimss;       // 权限
    private String mLocAddress;         // 当前的addr
    private String mMarkTitle;          // mark的标题
    private SignDetailVo mSignDetailVo; // SignDetailVo
    private String mSignId;
    /**
     * mLocLongitude and mLoclatitude stay 0 until the first successful fix; onClick treats both
     * being 0 as having no fix yet.
     */
    private double mLocLongitude;       // 经度
    private double mLoclatitude;        // 纬度
    private String mSignAddress;
    /**
     * Null until the sign details arrive; while it is null, fixes skip the distance check and
     * onMapLoaded adds no marker.
     */
    private DPoint mTargetDpoint;       // 签到目标位置
    /**
     * Holds a fence whose creation callback came before aMap existed, so that init can draw it
     * once the map is set up.
     */
    private GeoFence mPendingFence;     // 地图创建前已添加的围栏

    // 定位相关
    private AMapLocationClient mlocationClient;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;

    /**
     * Radius in metres, 100 until the details replace it; it is both the fence radius and the
     * limit in setLocScopeInfo.
     */
    private int mSignScope = 100;
    private final static int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private final static int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * Initial camera zoom applied in setUpMap.
     */
    private float mZoom = 17;

    /*************************************** 附近位置 ****************************************/
    private GeoFenceClient mClientAllAction;
    public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "SignForLocationAct onCreate()");
        // requestWindowFeature has to run before setContentView, which Android rejects once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getIntentData();

        setContentView(R.layout.activity_sign_for_location_layout);
        mapView = (MapView) findViewById(R.id.sign_map);
        // The MapView needs its own onCreate with the saved state before init calls getMap.
        mapView.onCreate(savedInstanceState);

        // initView already starts the network request for the details, so that load and the
        // permission prompt below run side by side.
        initView();

        // 主动请求权限
        requestPermissionDeniedFinish("请开启'位置'权限用于使用位置签到", new GrantedListener<List<String>>() {
            @Override
            public void permissionSuccess(List<String> data) {
                init();
            }
        }, Permission.Group.LOCATION);
    }

    /**
     * 1、获取传递进来的数据
     */
    private void getIntentData() {
        LogUtil.i(TAG, "SignForLocationAct getIntentData()");
        // A missing extra falls back to 0, so the id sent to the presenter is then the string "0".
        mSignId = String.valueOf(getIntent().getLongExtra("params1", 0));
    }

    /**
     * 2、获取数据
     */
    private void initView() {
        LogUtil.i(TAG, "SignForLocationAct initView()");

        signLocLabelTv = (TextView) findViewById(R.id.sign_loc_label_tv);
        signTypeIv = (ImageView) findViewById(R.id.sign_type_iv);
        signLocInfoTv = (TextView) findViewById(R.id.sign_loc_info_tv);
        signLocTv = (TextView) findViewById(R.id.sign_loc_tv);
        signLocScopeTv = (TextView) findViewById(R.id.sign_loc_scope_tv);
        signGroupLayout = (LinearLayout) findViewById(R.id.sign_group_layout);
        signGroupTv = (TextView) findViewById(R.id.sign_group_tv);
        signBtn = (TextView) findViewById(R.id.sign_btn);

        signBtn.setOnClickListener(this);
        // The button starts disabled; only setLocScopeInfo enables it, after a fix inside the
        // scope.
        signBtn.setEnabled(false);

        // 1、控制地图的高度大概占用屏幕的一半
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mapView.getLayoutParams();
        // The cast needs the MapView's parent to be a LinearLayout; on a 1920-pixel-high screen
        // the map gets 960 pixels.
        params.height = getPresenter().getScreenHeight(this) / 2;
        mapView.setLayoutParams(params);

        initGeoFenceReceiver(); //附近位置的初始化---》（ 创建IntentFilter ）

        // 获取数据
        DialogManager.getInstance().showNetLoadingView(this);
        getPresenter().findSignDetailById(mSignId);
    }


    /**
     * 3、把布局上的数据
     *
     * @param data
     */
    private void setViewData(SignDetailVo data) {
        LogUtil.i(TAG, "SignForLocationAct setViewData()");
        mSignDetailVo = data;
        String mAddress = "";
        double longitude = 0;
        double latitude = 0;
        String position = "";
        String typeStr = "";
        // 如果是分组位置签到
        if ("groupPosition".equals(mSignDetailVo.getSignType())) {
            signTypeIv.setImageResource(R.mipmap.img_map_group_seat);
            List<SignDetailVo.SignGroupVo> groupVoList = mSignDetailVo.getSignGroupVoList();
            if (groupVoList != null && groupVoList.size() > 0) {
                SignDetailVo.SignGroupVo vo = groupVoList.get(0);
                signGroupTv.setText(vo.getName());
                signGroupLayout.setVisibility(View.VISIBLE);

                mAddress = vo.getPosition();
                longitude = vo.getLongitude();
                latitude = vo.getLatitude();
                position = vo.getPosition();
            }
            typeStr = "分组位置签到";
        } else {
            signTypeIv.setImageResource(R.mipmap.img_map_seat_top);
            mAddress = mSignDetailVo.getPosition();
            longitude = mSignDetailVo.getLongitude();
            latitude = mSignDetailVo.getLatitude();
            position = mSignDetailVo.getPosition();
            typeStr = "位置签到";
        }

        mSignAddress = position;
        initTitleText(typeStr);
        mSignScope = mSignDetailVo.getDistance();
        // DPoint takes latitude first, then longitude.
        mTargetDpoint = new DPoint(latitude, longitude);

        // The address doubles as the fence's custom id, which the creation callback reports back.
        addFence(mTargetDpoint, mSignScope, mAddress);//位置的处理

        signLocScopeTv.setText(getResources().getString(R.string.location_sign_scope, mSignScope));

        signLocTv.setText(position);
        signLocLabelTv.setVisibility(View.VISIBLE);
        mMarkTitle = mSignDetailVo.getPosition();
        // If the map already exists because permission came first, the marker is added here;
        // otherwise onMapLoaded adds it later.
        if (null != aMap) {
            LatLng mTLatLng = new LatLng(mTargetDpoint.getLatitude(), mTargetDpoint.getLongitude());
            LogUtil.i(TAG, "SignForLocationAct setViewData mapScreenMarkers empty");
            addMarkerInFenceCenter(mTLatLng);
        }
    }

    /**
     * 4、处理位置信息
     */
    private void setLocScopeInfo(int mDistance) {
        LogUtil.i(TAG, "SignForLocationA setLocScopeInfo()");

        // The bound is inclusive: with a 100 m scope, 100 m enables the button while 101 m shows
        // the out-of-range text and disables it.
        if (mDistance > mSignScope) {
            signLocInfoTv.setText(getResources().getString(R.string.sign_scope_out_text, mDistance));
            signBtn.setBackgroundResource(R.drawable.sign_loc_btn_not_bg);
            signBtn.setEnabled(false);
        } else {
            signLocInfoTv.setText(getResources().getString(R.string.sign_scope_in_text, mDistance));
            signBtn.setBackgroundResource(R.drawable.sign_loc_btn_bg);
            signBtn.setEnabled(true);
        }
    }

    /**
     * 5、进行数据的初始化
     */
    private void init() {
        LogUtil.i(TAG, "SignForLocationAct init()");

        // The null check keeps a second init from rebuilding the map style and location source.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
            if (mPendingFence != null) {
                drawCircle(mPendingFence);
            }
        }

        /*判断 Marker是否添加*/
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                LogUtil.i(TAG, "SignForLocationAct setOnMapLoadedListener onMapLoaded()");

                List<Marker> mapScreenMarkers = aMap.getMapScreenMarkers();
                LogUtil.i(TAG, "SignForLocationAct setOnMapLoadedListener onMapLoaded() mapScreenMarkers = " + mapScreenMarkers + " / " + mapScreenMarkers.size());
                if (mapScreenMarkers == null || mapScreenMarkers.isEmpty()) {
                    if (mTargetDpoint != null) {
                        LogUtil.i(TAG, "SignForLocationAct setOnMapLoadedListener onMapLoaded() mapScreenMarkers add");
                        LatLng mTLatLng = new LatLng(mTargetDpoint.getLatitude(), mTargetDpoint.getLongitude());
                        addMarkerInFenceCenter(mTLatLng);
                    } else {
                        LogUtil.i(TAG, "SignForLocationAct setOnMapLoadedListener onMapLoaded() mTargetDpoint is null");
                    }
                } else {
                    LogUtil.i(TAG, "SignForLocationAct setOnMapLoadedListener onMapLoaded() mapScreenMarkers already has");
                }
            }
        });
    }

    /**
     * 6、设置地图相关的属性
     */
    private void setUpMap() {
        LogUtil.i(TAG, "SignForLocationAct setUpMap()");

        /* marker*/
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.img_map_me));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
        // 3000 ms, the same interval as the location client option in startContinueLocation.
        myLocationStyle.interval(3000);

        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);// 设置缩放按钮不可见

        // With this activity set as the location source, enabling the location layer below makes
        // the map call activate, which starts the location client.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位

        aMap.moveCamera(CameraUpdateFactory.zoomTo(mZoom));
    }


    /**
     * 添加地图上的Marker
     */
    private void addMarkerInFenceCenter(LatLng markerLatlng) {
        LogUtil.i(TAG, "SignForLocationAct addMarkerInFenceCenter()");
        // Centre anchoring puts the icon over the fence centre; the title comes from mMarkTitle,
        // set in setViewData before either call site runs.
        MarkerOptions markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.img_map_location))
                .anchor(0.5f, 0.5f)
                .position(markerLatlng).draggable(true).title(mMarkTitle);
        aMap.addMarker(markerOption);
    }


    /**
     * 7、以下是地图的生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "SignForLocationAct onResume()");

        // Every lifecycle callback is forwarded to the MapView so it can pause, resume, save and
        // free its rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "SignForLocationAct onDestroy()");

        // deactivate stops and destroys the location client and sets the field to null.
        deactivate();
        mapView.onDestroy();

        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }

        if (mClientAllAction != null) {
            // Drops the fences added through the client created in addFence.
            mClientAllAction.removeGeoFence();
        }
    }

    /**
     * 8、以下是高德地图的相关的属性
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        LogUtil.i(TAG, "SignForLocationAct activate()");

        // The listener is stored before starting, so the first fix already has somewhere to go.
        mListener = listener;
        startContinueLocation();
    }

    /**
     * 定位后的监听
     *
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LogUtil.i(TAG, "SignForLocationAct onLocationChanged amapLocation = " + amapLocation.getErrorCode());

        // Once deactivate has cleared the listener, late fixes are ignored.
        if (mListener != null && amapLocation != null) {
            // An error code of 0 marks a successful fix in this location API.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                LatLng location = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // The camera follows each fix with a 1000 ms animation.
                aMap.animateCamera(CameraUpdateFactory.newLatLng(location), 1000, null);

                mLocLongitude = amapLocation.getLongitude();
                mLoclatitude = amapLocation.getLatitude();
                mLocAddress = amapLocation.getAddress();

                if (mTargetDpoint != null) {
                    new CoordinateConverter(this);
                    DPoint dPoint = new DPoint();
                    dPoint.setLongitude(mLocLongitude);
                    dPoint.setLatitude(mLoclatitude);

                    // The line distance is in metres and is truncated, e.g. 100.9 becomes 100,
                    // which still counts as inside a 100 m scope.
                    mDistance = (int) CoordinateConverter.calculateLineDistance(dPoint, mTargetDpoint);
                    setLocScopeInfo(mDistance);

                    Log.d(TAG, "(int) distance : " + mDistance);
                    Log.d(TAG, "latitude:" + mLoclatitude + ",longitude:" + mLocLongitude + ",address:" + mLocAddress
                            + " distance:" + mDistance);
                }
            } else {
                // Any failed fix shows a toast and closes the screen.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                LogUtil.i(TAG, "SignForLocationAct onLocationChanged errText = " + errText);
                ToastUtils.show(this, "定位失败,请检查位置权限是否开启");
                finish();
            }
        }
    }

    public void startContinueLocation() {
        LogUtil.i(TAG, "SignForLocationAct startContinueLocation()");

        // 初始化定位
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getApplicationContext());
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        AMapLocationClientOption mOption = option;
        //设置是否返回地址信息
        mOption.setNeedAddress(true);
        //设置定位模式为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mOption.setInterval(3000); //设置定位间隔
        mlocationClient.setLocationOption(mOption);

        //设置定位监听
        mlocationClient.setLocationListener(this);
        // 开启连续定位，每隔固定时间发起一次定位请求
        mlocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Called by the map when the location layer turns off, and directly from onDestroy.
        LogUtil.i(TAG, "SignForLocationAct deactivate()");

        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulling the field lets a later startContinueLocation build a new client.
        mlocationClient = null;
    }

    /**
     * showDialog and dismissDialog wrap the shared loading view with a fixed label.
     */
    public void showDialog() {
        DialogManager.getInstance().showNetLoadingView(this, "加载中...");
    }

    public void dismissDialog() {
        DialogManager.getInstance().dismissNetLoadingView();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.sign_btn) {
            // Nothing happens before the details arrive; the button is also disabled until a fix
            // lies inside the scope.
            if (mSignDetailVo != null) {
                if (mLocLongitude != 0 || mLoclatitude != 0) {
                    DialogManager.getInstance().showNetLoadingView(this);
                    LogUtil.i(TAG, "id =" + mSignDetailVo.getId() + " longitude = " + mLocLongitude + " latitude =  " + mLoclatitude + "  position = " + mLocAddress);

                    // Without a reverse-geocoded address, the sign's own configured position is
                    // sent in its place.
                    if (TextUtils.isEmpty(mLocAddress)) {
                        mLocAddress = mSignAddress;
                    }
                    // Coordinates are turned into strings by concatenation, e.g. 116.397 becomes
                    // "116.397".
                    getPresenter().doSign(mSignDetailVo.getId(), "" + mLocLongitude, "" + mLoclatitude, mLocAddress);
                } else {
                    ToastUtils.show(this, "定位中请稍等...");
                }
            }
        }
        // Every click is reported to the analytics helper, whichever view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * POI 返回数据
     *
     * @param businessBean
     */
    public void doBack(PoiItem businessBean) {
        // Returns the chosen PoiItem to the caller under "params1" with RESULT_OK and closes the
        // screen.
        Intent poiIntent = new Intent();
        poiIntent.putExtra("params1", businessBean);
        setResult(RESULT_OK, poiIntent);//返回一个值，将这个值返回到该活动
        finish();
    }

    /*************************************** 附近位置 ****************************************/

    /**
     * 添加围栏
     *
     * @param centerpoint 中心点
     * @param radius      半径
     * @param customId
     */
    private void addFence(DPoint centerpoint, int radius, String customId) {
        LogUtil.i(TAG, "SignForLocationAct addFence()");

        // The pending intent, listener and trigger actions are set before addGeoFence, which then
        // reports through mGeoFenceListener.
        mClientAllAction = new GeoFenceClient(getApplicationContext());
        // 创建一个PendingIntent
        mClientAllAction.createPendingIntent(GEOFENCE_BROADCAST_ACTION);

        // 设置围栏创建回调
        mClientAllAction.setGeoFenceListener(mGeoFenceListener);
        // Enter, exit and stay events are all turned on for the fence.
        mClientAllAction.setActivateAction(GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT | GeoFenceClient.GEOFENCE_STAYED);

        //以中心点，半径建立Fence
        //参数二：半径单位米，参数三：自定义的围栏编号，假如一次添加多个圆形围栏，回调接口onGeofenceAdd会返回该值，表示是哪一个围栏的回调
        mClientAllAction.addGeoFence(centerpoint, radius, customId);
    }

    /**
     * 添加围栏回调的地方
     * 响应添加地理围栏的操作回调。
     */
    GeoFenceListener mGeoFenceListener = new GeoFenceListener() {
        @Override
        public void onGeoFenceCreateFinished(List<GeoFence> list, int errorCode, String s) {
            if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {
                LogUtil.i(TAG, "SignForLocationAct mGeoFenceListener ADDGEOFENCE_SUCCESS 添加围栏成功!! s = " + s);
                // Only one circular fence is added per call, so the first item is that fence.
                drawCircle(list.get(0));//画出坐标

            } else {
                LogUtil.i(TAG, "SignForLocationAct mGeoFenceListener 添加围栏失败!!");
                ToastUtils.show(SignForLocationActivity.this, "获取签到地点失败请重新进入");
                SignForLocationActivity.this.finish();
            }
        }
    };

    /**
     * 绘制圆形
     */
    private void drawCircle(GeoFence fence) {
        LogUtil.i(TAG, "SignForLocationAct drawCircle()");
        // With no map yet, the fence is parked in mPendingFence and drawn by init.
        if (aMap == null) {
            mPendingFence = fence;
            return;
        }

        CircleOptions circleOptions = new CircleOptions();
        circleOptions.fillColor(this.getResources().getColor(R.color.fill));
        circleOptions.strokeColor(this.getResources().getColor(R.color.stroke));
        circleOptions.strokeWidth(4);
        // The radius is the fence's own, which equals mSignScope as passed to addFence.
        circleOptions.radius(fence.getRadius());

        DPoint dPoint = fence.getCenter();
        circleOptions.center(new LatLng(dPoint.getLatitude(), dPoint.getLongitude()));

        aMap.addCircle(circleOptions);
    }

    /**
     * 创建围栏广播的IntentFilter（未注册）
     */
    private void initGeoFenceReceiver() {
        LogUtil.i(TAG, "SignForLocationAct initGeoFenceReceiver()");

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(GEOFENCE_BROADCAST_ACTION);
    }

    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(GEOFENCE_BROADCAST_ACTION)) {
                //解析广播内容
                //获取Bundle
                Bundle bundle = intent.getExtras();
                //获取围栏行为
                String fenceId = bundle.getString("fenceid");
                int status = bundle.getInt("event");
                int errorCode = bundle.getInt("location_errorcode");
                //创建一个String以显示在UI上
                StringBuffer sb = new StringBuffer();
                switch (status) {
                    case 4:
                        sb.append("定位失败");
                        break;
                    case 1:
                        sb.append("进入围栏 ").append(fenceId);
                        break;
                    case 2:
                        sb.append("离开围栏 ").append(fenceId);
                        break;
                    case 3:
                        sb.append("停留在围栏内 ").append(fenceId);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public void setResultData(SignDetailVo result) {
        LogUtil.i(TAG, "SignForLocationAct setResultData()");

        // The loading view shown in initView is dismissed even for a null result, which leaves the
        // fields empty and the button disabled.
        DialogManager.getInstance().dismissNetLoadingView();
        if (result != null) {
            setViewData(result);
        }
    }

    public void doSignSuccess(SignDetailVo result) {
        LogUtil.i(TAG, "SignForLocationAct doSignSuccess()");

        // The result screen gets the user's sign position and the distance text, and this screen
        // closes so Back does not return to it.
        Intent checkIntent = new Intent(this, SignResultActivity.class);
        checkIntent.putExtra("intentstring", " 您的位置：" + result.getSignPosition());
        checkIntent.putExtra("params3", "您距" + result.getPosition() + "：" + result.getDistance() + "米");
        checkIntent.putExtra("params2", 4);
        startActivity(checkIntent);
        finish();
    }

    public void doSignFailer(String message) {
        LogUtil.i(TAG, "SignForLocationAct doSignFailer()");

        // The failure message goes to the same result screen under the same extra key, with a
        // different value for "params2".
        Intent checkIntent = new Intent(this, SignResultActivity.class);
        checkIntent.putExtra("intentstring", message);
        checkIntent.putExtra("params2", 5);
        startActivity(checkIntent);
        finish();
    }

}
