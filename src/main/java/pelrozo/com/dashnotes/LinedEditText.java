/*
 * Ruled EditText: it draws a horizontal line under every text line, down to the bottom of the view
 * even when the text is shorter, and then draws the text on top by calling super.onDraw. The line
 * paint is fixed in the constructor and reused on every draw.
 */
package pelrozo.com.dashnotes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinedEditText extends EditText {
    private Rect bounds;
    private Paint linePaint;

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = new Rect();
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setColor(Color.parseColor("#000000"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rules enough lines to fill the height, e.g. 400 px / 50 px = 8. Text with 12 lines
        // raises this to 12, so every text line gets a rule.
        int linesCount = getHeight() / getLineHeight();
        int baseline;
        if (getLineCount() > linesCount)
            linesCount = getLineCount();
        // getLineBounds gives the first line's baseline and fills `bounds` with its horizontal
        // extent. Each rule is drawn 1 px below a baseline, and the next baseline is one line
        // height lower.
        baseline = getLineBounds(0, this.bounds);
        int lineIndex = 0;
        while (true) {
            if (lineIndex >= linesCount) {
                // The text is drawn after the rules, so it sits on top of them.
                super.onDraw(canvas);
                return;
            }
            canvas.drawLine(this.bounds.left, baseline + 1, this.bounds.right, baseline + 1, this.linePaint);
            baseline += getLineHeight();
            lineIndex++;
        }
    }
}
