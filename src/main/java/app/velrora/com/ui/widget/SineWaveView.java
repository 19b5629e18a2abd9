package app.velrora.com.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a sine wave across the full view width, with its height scaled by the value passed to
 * setAmplitude.
 */
public class SineWaveView extends View {


    /**
     * The number of samples per half period. The step is PI / SCALEFACTOR, so 1000 samples span
     * PI.
     */
    private static final int SCALEFACTOR = 1000;

    /**
     * Total number of points to draw
     */
    private int points;

    /**
     * The sines values set
     */
    private double[] sins;

    /**
     * Number of cycles to display
     */
    private int cycle;

    private int[] pts;

    Paint paint;

    public SineWaveView(Context context) {
        super(context);
        init();
    }

    public SineWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SineWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        setCycle(2);
    }

    public void setCycle(int value) {
        cycle = value;
        // Each cycle has two half periods. With cycle 2 this gives 2 * 1000 * 2 = 4000 samples,
        // covering 0 up to just under 4*PI.
        points = cycle * SCALEFACTOR * 2;
        // prep sine wave
        sins = new double[points];
        double step = Math.PI / SCALEFACTOR;
        for (int i = 0; i < points; i++) {
            sins[i] = Math.sin(step * i);
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Each sample advances width / points pixels. At 1000 px wide and 4000 points, that is
        // 0.25 px.
        int rectWidth = this.getWidth();

        // Each point strides this length
        double strideLength = rectWidth / (double) points;

        // The wave height in pixels: amplitude 0 draws a flat line and 1 uses the full view
        // height.
        double amp = amplitude * getHeight();

        //Centralize Y
        float centralizeY = ((float) getHeight() - (float) amp) / 2.0f;

        pts = new int[points];

        // Maps sin in [-1,1] onto [0.025*amp, 0.975*amp]. The 0.95 factor leaves a margin, and
        // centralizeY centers the band vertically.
        for (int x = 0; x < points; x++) {
            // This is the y value where this point will be set to.
            pts[x] = (int) (sins[x] * amp / 2.0 * 0.95 + amp / 2.0);
        }

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10.0f);
        paint.setColor(Color.WHITE);

        // Starts at 1 because each segment joins the previous sample to the current one.
        for (int x = 1; x < points; x++) {

            canvas.drawLine((float) ((x - 1) * strideLength), centralizeY + pts[x - 1],
                    (float) (x * strideLength), centralizeY + pts[x], paint);
        }
    }


    private double amplitude;

    /**
     * Amplitude in the range [0,1].
     */
    public double getAmplitude() {
        return amplitude;
    }

    /**
     * Sets the amplitude from a raw value in [0,32767], scaled to [0,1].
     */
    public void setAmplitude(int value) {
        // 32767 maps to 1.0 and 16384 to about 0.5. Values outside [0,32767] are not clamped.
        amplitude = convertTo0to1(0,Short.MAX_VALUE,value);
        invalidate();
    }


    /**
     * Linear map of value from [originalStart, originalEnd] onto [0,1].
     */
    private static double convertTo0to1(int originalStart, int originalEnd, int value) {

        double range = originalEnd - originalStart;
        return (value - originalStart) / range;
    }
}
