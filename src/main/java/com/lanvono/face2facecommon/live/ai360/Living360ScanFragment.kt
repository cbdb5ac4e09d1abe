/*
 * Runs front-camera analysis for a 360 scan and periodically uploads the collected results.
 * CameraX delivers 4:3 frames on one camera thread. Each frame that passes the SDK and time checks
 * is converted and handed to AwConDetectApi, along with the latest rotation and flat angle from
 * the orientation listener. The detector's result then goes to living360ResultProcess. resultList
 * is handed to that processor in initConfig and is drained by upload, which runs at once, then on
 * a fixed delay from a scheduled executor, and again in onStop. The SDK is initialised in
 * onActivityCreated and released on the camera thread in onDestroyView.
 */
package com.lanvono.face2facecommon.live.ai360

import android.content.Context
import android.os.Bundle
import android.view.OrientationEventListener
import android.view.View

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.aiworks.android.concentration.jni.AwConDetectApi
import com.aiworks.android.concentration.jni.OrientationDetectListener
import com.renlarel.base.BaseFragment
import com.renlarel.presenter.RequiresPresenter
import com.renlarel.utils.LogUtil
import com.lanvono.face2facecommon.R
import com.lanvono.face2facecommon.utils.CommonUtils
import com.lanvono.live.base.LivingCenterController
import com.lanvono.live.base.LivingContract

import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 360度上传fragment
 *
 */
@RequiresPresenter(Living360ScanPresenter::class)
class Living360ScanFragment :
    BaseFragment<Living360ScanPresenter>() {

    private lateinit var centerController: LivingCenterController<LivingContract>
    private var cameraProvider: ProcessCameraProvider? = null
    private var lastTime = 0L
    private lateinit var viewFinder: PreviewView
    private lateinit var cameraExecutor: ExecutorService
    private var imageCapture: ImageCapture? = null
    private var imageAnalyzer: ImageAnalysis? = null
    /**
     * Rounded device rotation, written by the orientation listener and read on the camera thread
     * for each detected frame.
     */
    private var mOrientation = 0
    private var mOrientationListener: MyOrientationEventListener? = null
    private var newScheduledThreadPool: ScheduledThreadPoolExecutor? = null
    /**
     * Minutes between the end of one scheduled upload and the start of the next.
     */
    private var refreshTime = 3L
    private var unnReadTask = UnReadTask()
    private val living360ResultProcess = Living360ResultProcess()
    /**
     * Flat angle reported by onDeviceFlat; 90 is used until the first report arrives.
     */
    private var mDeviceFlat = 90
    /**
     * Passed to living360ResultProcess in initConfig; upload locks on this list's own monitor.
     */
    private val resultList = ArrayList<Face360Result>()
    /**
     * Minimum gap in milliseconds between analysed frames; with 200, at most about five frames a
     * second reach the detector.
     */
    private var frame = 200

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_360ai_camera
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewFinder = view.findViewById(R.id.viewFinder)
        cameraExecutor = Executors.newSingleThreadExecutor()
        // Deferred through the view's message queue, so the camera is bound once the PreviewView
        // is attached.
        viewFinder.post {
            startCamera()
        }
    }

    /**
     * Must have run before upload finds results, because upload reads the lateinit
     * centerController only when resultList is non-empty, and reading it uninitialised throws.
     */
    fun initConfig(centerController: LivingCenterController<LivingContract>) {
        this.centerController = centerController
        living360ResultProcess.config(resultList, centerController)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mOrientationListener = MyOrientationEventListener(context)//对设备旋转角度事件监听
        // Model files are copied on every activity creation, but InitSDK runs only when the SDK is
        // not yet initialised, so recreation does not initialise it twice.
        AwConDetectApi.doModelCopy(activity)
        if (!AwConDetectApi.isInited()) {
            AwConDetectApi.InitSDK(activity!!.getExternalFilesDir(null)?.path)
        }
        startExecutor()
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context!!)
        // The listener runs on the main executor after the provider future completes, so get()
        // returns without blocking.
        cameraProviderFuture.addListener(Runnable {
            // 获取相机提供者
            cameraProvider = cameraProviderFuture.get()
            // 预览的对象
            val preview = Preview.Builder().setTargetAspectRatio(AspectRatio.RATIO_4_3).build()
            // 除此之外还需要有一个 imageCapture
            imageCapture = ImageCapture.Builder().build()
            // 使用前置摄像头
            val cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
            imageAnalyzer = ImageAnalysis.Builder()
                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)//只保留最新的一帧图片
                .build()
                .also {
                    // Runs on the single-thread cameraExecutor, so frames are processed one at a
                    // time and in order with the release task queued in onDestroyView.
                    it.setAnalyzer(
                        cameraExecutor,
                        LuminosityAnalyzer { image,width,height, format, rotationDegrees ->
                            if (!AwConDetectApi.isInited()) return@LuminosityAnalyzer
                            //距上一次分析不足 frame 毫秒则不分析
                            if (System.currentTimeMillis() - lastTime < frame) return@LuminosityAnalyzer
                            // mOrientation is read once here, so the logged value and the value
                            // passed to detectFrame match even if the listener updates it
                            // meanwhile.
                            val orientation = getJpegRotation(mOrientation)
                            CommonUtils.systemOut("Average: "+ "width: $width height: $height $orientation $mDeviceFlat")
                            AwConDetectApi.detectFrame(
                                image.yuv_420_888toNv21(), width, height,
                                AwConDetectApi.getFormat(format), orientation, mDeviceFlat
                            )
                            val result = AwConDetectApi.getResult()
                            //处理返回结果
                            living360ResultProcess.processInfo(result)
                            // Set after detection finishes, so the gap is measured from the end of
                            // the previous frame: a frame finishing at 1050 ms lets the next
                            // through only from 1250 ms.
                            lastTime = System.currentTimeMillis()
                        })
                }
            try {
                // Binding to this fragment ties all use cases to its lifecycle, so the camera
                // stops and restarts with it.
                cameraProvider?.let {
                    // 保证没有任何存留，每次都重新的绑定
                    it.unbindAll()
                    // 绑定相机和生命周期，preview是一个useCase，不同的 useCase 可以添加到cameraProvider中
                    it.bindToLifecycle(
                        this, cameraSelector, preview, imageCapture, imageAnalyzer
                    )
                    // Attached only after binding succeeds; if bindToLifecycle throws, this is
                    // skipped and the failure is only logged.
                    preview?.setSurfaceProvider(
                        viewFinder.createSurfaceProvider())
                }
            } catch (e: Exception) {
                LogUtil.e("绑定相机失败："+e.toString())
            }
        }, ContextCompat.getMainExecutor(context))
    }

    /**
     * The listener works only while the fragment is resumed, so mOrientation and mDeviceFlat keep
     * their last values while it is paused.
     */
    override fun onResume() {
        super.onResume()
        //让orientionlistener工作
        if (mOrientationListener != null) mOrientationListener!!.enable()
    }

    override fun onPause() {
        super.onPause()
        //让orientionlistener暂停
        if (mOrientationListener != null) mOrientationListener!!.disable()
    }

    override fun onStop() {
        super.onStop()
        // Flushes pending results whenever the fragment stops, in addition to the scheduled runs.
        upload()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (::cameraExecutor.isInitialized){
            // Released on the camera thread, after the frame being analysed; the analyzer's
            // isInited check then skips any frames still in the queue.
            cameraExecutor.execute {
                if (AwConDetectApi.isInited()) {
                    AwConDetectApi.ReleaseSDK()
                }
            }
            cameraExecutor.shutdown()
        }
        // Ends the upload schedule; a run already in progress is interrupted by shutdownNow.
        releaseExecutor()
    }

    private inner class MyOrientationEventListener(context: Context?) :
        OrientationDetectListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            // Unknown readings, such as when the device lies flat, are ignored so the previous
            // rotation stands.
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return
            }
            // The new reading is rounded relative to the current value, and the field is written
            // only when the rounded value differs.
            val now = roundOrientation(orientation, mOrientation)
            if (mOrientation != now) {
                mOrientation = now
            }
        }

        override fun onDeviceFlat(orientationZ: Int) {
            mDeviceFlat = orientationZ
        }
    }

    /**
     * 开启线程池 3分钟上传一次
     */
    private fun startExecutor() {
        // Any earlier schedule is shut down first, so at most one upload task is scheduled.
        if (newScheduledThreadPool != null) {
            releaseExecutor()
        }
        newScheduledThreadPool = ScheduledThreadPoolExecutor(1)
        // An initial delay of 0 runs upload immediately; each later run starts 3 minutes after the
        // previous one ends rather than at a fixed rate.
        newScheduledThreadPool?.scheduleWithFixedDelay(unnReadTask, 0L, refreshTime.toLong(), TimeUnit.MINUTES)
    }

    /**
     * 释放线程池
     */
    private fun releaseExecutor(){
        newScheduledThreadPool?.shutdownNow()
        newScheduledThreadPool = null
    }

    inner class UnReadTask : Runnable {
        override fun run() {
            upload()
        }
    }

    private fun upload() {
        // Held while the presenter copies the results and the list is cleared, as the camera
        // thread adds to it under the same lock.
        synchronized(resultList) {
            // Empty batches are skipped, so scheduled runs with no new results send no request.
            if (resultList.isNotEmpty() && centerController != null) {
                // The fragment's own list is passed; the presenter copies it and then clears it
                // through cleanData, so the cleanData that follows has nothing left to remove.
                presenter.uploadRecord(centerController?.liPresenter?.roomCode,centerController?.liPresenter?.courseId,resultList)
                cleanData()
            }
        }
    }

    /**
     * 清除数据
     */
    fun cleanData(){
        // Not locked itself; upload calls it while holding the resultList lock.
        resultList.clear()
    }

    private class LuminosityAnalyzer(
        listener: ((ImageProxy, Int, Int, Int,Int) -> Unit)? = null
    ) : ImageAnalysis.Analyzer {
        private val frameRateWindow = 8
        private val frameTimestamps = ArrayDeque<Long>(5)
        private val listeners = ArrayList<((ImageProxy, Int, Int, Int,Int) -> Unit)>().apply { listener?.let { add(it) } }
        private var lastAnalyzedTimestamp = 0L
        var framesPerSecond: Double = -1.0

        /**
         * Used to add listeners that will be called with each analyzed frame
         */
        fun onFrameAnalyzed(listener: ((ImageProxy,Int, Int, Int,Int) -> Unit)) = listeners.add(listener)

        /**
         * Helper extension function used to extract a byte array from an
         * image plane buffer
         */
        private fun ByteBuffer.toByteArray(): ByteArray {
            rewind()    // Rewind the buffer to zero
            val data = ByteArray(remaining())
            get(data)   // Copy the buffer into a byte array
            return data // Return the byte array
        }

        override fun analyze(image: ImageProxy) {
            // With no listeners the frame is closed at once, because ImageAnalysis delivers no
            // further frames until the current one is closed.
            if (listeners.isEmpty()) {
                image.close()
                return
            }
            listeners.forEach { it(image,image.width,image.height, image.format,image.imageInfo.rotationDegrees) }
            // Closed after every listener returns, so listeners must not keep the ImageProxy for
            // later use.
            image.close()
        }
    }

}
