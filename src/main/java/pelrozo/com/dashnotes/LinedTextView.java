package pelrozo.com.dashnotes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class LinedTextView extends TextView {
    private Rect bounds;
    private Paint linePaint;

    public LinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = new Rect();
        this.linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setColor(Color.parseColor("#6DA7A6A6"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills the height, e.g. 300 px / 50 px = 6 rules; longer text raises the count to its own
        // line count.
        int lineTotalCount = getHeight() / getLineHeight();
        int baseline;
        if (getLineCount() > lineTotalCount)
            lineTotalCount = getLineCount();
        baseline = getLineBounds(0, this.bounds);
        int lineCount = 0;
        while (true) {
            if (lineCount >= lineTotalCount) {
                // The text is drawn last, over the rules.
                super.onDraw(canvas);
                return;
            }

            canvas.drawLine(this.bounds.left, baseline + 1, bounds.right, baseline + 1, this.linePaint);
            baseline += getLineHeight();
            lineCount++;
        }
    }
}
