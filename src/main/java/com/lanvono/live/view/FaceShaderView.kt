/*
 * Draws a face-capture overlay: a square area the width of the view with a circular window,
 * rotating arc segments around it, a moving scan band and a hint caption. init() creates the
 * paints in every constructor, and onMeasure then builds the rects and gradients from the measured
 * width. Only the width shapes the drawing, so everything lies in the top width-by-width square.
 * startAnim() runs a ValueAnimator that updates animY and scanAngle and calls invalidate() on each
 * frame, and onDraw reads those values. stopAnim() and onDetachedFromWindow() cancel the animator,
 * and drawLine decides whether the band and caption are shown.
 */
package com.lanvono.live.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class FaceShaderView : View {
    private lateinit var xmodeRect: RectF
    private lateinit var rectfHead: RectF
    private lateinit var textBgRect: RectF
    private lateinit var mXmodePaint: Paint
    private lateinit var mPaint: Paint
    private lateinit var mNormalPaint: Paint
    private lateinit var linearGradient: LinearGradient
    private lateinit var mCirclePaint: Paint
    private lateinit var mOutCirclePaint: Paint
    private lateinit var mTextBgPaint: Paint
    private lateinit var mTextPaint: Paint
    private lateinit var mLocalMartix: Matrix
    private val circleWidth = 6
    private val circleDistance = 38//满格留38的圆
    /**
     * Sets the height of the scan band and the length of its fading gradient. Half of it is also
     * taken off the top of the animation range.
     */
    private val gradientsHeight = 200

    private var viewHeight = 0
    private var viewWidth = 0
    private var animY = 0
    private var scanAngle = 0
    private val hintText = "把脸移入圈内"
    private val scanSpeed = 2

    private var drawLine = true //绘制扫描线

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * Every geometry field here is lateinit, so onDraw depends on a measure pass having run first.
     * The paints used below already exist because init() runs in the constructors.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewHeight = measuredHeight
        viewWidth = measuredWidth
        // The rect is inset by the 6 px stroke width, and the arc stroke straddles the rect edge,
        // which keeps the rotating arcs inside the view.
        rectfHead = RectF(
            circleWidth.toFloat(),
            circleWidth.toFloat(),
            (viewWidth - circleWidth).toFloat(),
            (viewWidth - circleWidth).toFloat()
        )
        xmodeRect = RectF(
            0f,
            0f,
            viewWidth.toFloat(),
            viewWidth.toFloat()
        )
        // The inset is circleWidth/2 + circleDistance = 41. For a 600 px width this gives 41..559,
        // the circle the caption background is cut from.
        textBgRect = RectF(
            (circleWidth / 2 + circleDistance).toFloat(),
            (circleWidth / 2 + circleDistance).toFloat(),
            (viewWidth - circleWidth / 2 - circleDistance).toFloat(),
            (viewWidth - circleWidth / 2 - circleDistance).toFloat()
        )
        val colors = intArrayOf(
            Color.parseColor("#51ECCE"),
            Color.parseColor("#248D53")
        )
        val gradient = LinearGradient(
            0f,
            0f,
            viewWidth.toFloat(),
            viewWidth.toFloat(),
            colors,
            null,
            Shader.TileMode.CLAMP
        )
        mCirclePaint.shader = gradient


        val colors1 = intArrayOf(
            Color.parseColor("#248D53"),
            Color.parseColor("#51ECCE")
        )
        // This uses the same diagonal as the circle's gradient with the colors reversed, so the
        // rotating arcs shade the opposite way from the frame.
        val gradient1 = LinearGradient(
            0f,
            0f,
            viewWidth.toFloat(),
            viewWidth.toFloat(),
            colors1,
            null,
            Shader.TileMode.CLAMP
        )
        mOutCirclePaint.shader = gradient1
    }

    private fun init() {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val colors = intArrayOf(
            Color.parseColor("#700e95d4"),
            0
        )
        // The gradient is defined for y 0..200 and fades from the first color to 0, which is fully
        // transparent. onDraw shifts it with a local matrix rather than rebuilding it.
        linearGradient = LinearGradient(
            0f,
            0f,
            0f,
            gradientsHeight.toFloat(),
            colors,
            null,
            Shader.TileMode.CLAMP
        )
        mPaint.shader = linearGradient
        mLocalMartix = Matrix()

        // 扫面边缘细线
        mNormalPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mNormalPaint.color = Color.parseColor("#0e95d4")


        //渐变圆弧
        mCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG) //抗锯齿
        mCirclePaint.style = Paint.Style.STROKE
        mCirclePaint.strokeWidth = circleWidth.toFloat()


        //渐变圆弧
        mOutCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG) //抗锯齿
        mOutCirclePaint.style = Paint.Style.STROKE
        mOutCirclePaint.strokeWidth = circleWidth.toFloat()

        //提示文字背景
        mTextBgPaint = Paint(Paint.ANTI_ALIAS_FLAG) //抗锯齿
        mTextBgPaint.style = Paint.Style.FILL
        mTextBgPaint.color = Color.parseColor("#40000000")

        //提示文字
        mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG) //抗锯齿
        mTextPaint.color = Color.WHITE
        // Text size is 16 dp. With density 3 this is 16*3+0.5 = 48.5, truncated to 48 px.
        mTextPaint.textSize = dip2px(16f).toFloat()
        mTextPaint.textAlign = Paint.Align.CENTER

        //遮罩
        mXmodePaint = Paint()
        mXmodePaint.style = Paint.Style.FILL
        mXmodePaint.color = Color.WHITE
    }


    override fun onDraw(canvas: Canvas) {
        //扫描
        if (drawLine) {
            //根据坐标移动渐变色
            mLocalMartix.setTranslate(0f, animY.toFloat())
            // Translating the shader keeps the fade aligned with the band. At animY = 150 it
            // starts at y = 150 and is transparent by y = 350.
            linearGradient.setLocalMatrix(mLocalMartix)
            canvas.drawRect(
                0f,
                animY.toFloat(),
                viewWidth.toFloat(),
                animY + gradientsHeight.toFloat(),
                mPaint
            )
            canvas.drawLine(
                0f, animY.toFloat(), viewWidth.toFloat(), animY.toFloat(),
                mNormalPaint
            )
        }

        //遮罩
        val saveLayer =
            canvas.saveLayer(0f, 0f, viewWidth.toFloat(), viewWidth.toFloat(), null, 31)
        mXmodePaint.xfermode = null
        canvas.drawCircle(
            viewWidth / 2f, viewWidth / 2f,
            (viewWidth / 2 - circleDistance).toFloat(), mXmodePaint
        )
        // The white circle is drawn first into the offscreen layer. SRC_OUT then keeps the full
        // rect only where that circle is absent. After restore, the square is covered in white
        // except for a clear round window, so the scan band shows only inside the circle.
        mXmodePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        canvas.drawRect(xmodeRect, mXmodePaint)
        mXmodePaint.xfermode = null
        canvas.restoreToCount(saveLayer)

        //绘制扫码圆弧
        canvas.drawArc(
            rectfHead, 90f + scanAngle,
            90f, false, mOutCirclePaint
        )
        canvas.drawArc(
            rectfHead, -45f + scanAngle,
            90f, false, mOutCirclePaint
        )
        canvas.drawArc(
            rectfHead, -140f + scanAngle,
            45f, false, mOutCirclePaint
        )
        //绘制圆框
        canvas.drawCircle(
            viewWidth / 2f, viewWidth / 2f,
            (viewWidth / 2 - circleDistance).toFloat(), mCirclePaint
        )


        //绘制提示
        if (drawLine) {
            // With FILL style and useCenter false, this fills the chord segment from 45° to 135°,
            // the bottom cap of textBgRect, behind the caption.
            canvas.drawArc(textBgRect, 45f, 90f, false, mTextBgPaint)
            // The baseline sits at width - 38 - 6 - 28. For a 600 px width that is 528, inside the
            // filled bottom cap.
            canvas.drawText(
                hintText, viewWidth / 2f, (viewWidth - circleDistance - circleWidth).toFloat() - 28f,
                mTextPaint
            )
        }
    }

    /**
     * This stops frame updates and drops the animator. Nothing here restarts it on reattach, so
     * startAnim() or a size change must run again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        valueAnimator?.let {
            it.cancel()
            it.removeAllListeners()
            valueAnimator = null
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // viewWidth comes from onMeasure, which runs before layout reports the size. Each size
        // change restarts the animation, and startAnim() cancels any running animator first.
        if (viewWidth > 0) {
            startAnim()
        }
    }

    private var valueAnimator: ValueAnimator? = null

    private fun dip2px(dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    fun startAnim() {
        drawLine = true
        valueAnimator?.cancel()
        // The band top goes 0 → width-100 → 0 in each 5000 ms cycle. For a 600 px width it peaks
        // at 500, so the band then covers y 500..700.
        valueAnimator = ValueAnimator.ofInt(0, viewWidth - (gradientsHeight / 2), 0);
        valueAnimator?.let {
            it.duration = 5000
            it.repeatCount = ValueAnimator.INFINITE
            it.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    animY = animation.animatedValue as Int
                    // The angle moves 2° per animation frame rather than per unit of time, so the
                    // rotation speed follows the frame rate. It wraps at 360.
                    scanAngle = (scanAngle + scanSpeed) % 360
                    invalidate()
                }
            })
            it.start()
        }
    }


    /**
     * The band and caption are hidden, and invalidate() redraws at once. The mask, circle and arcs
     * stay frozen at the last scanAngle.
     */
    fun stopAnim() {
        drawLine = false
        valueAnimator?.cancel()
        invalidate()
    }
}
