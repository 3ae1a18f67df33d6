/*
 * TextView that draws a line along its bottom edge under the text. The line's color and stroke
 * width come from the UnderlineTextVIew styleable attributes. onSizeChanged stores the line's end
 * and y position from the view size, onDraw paints the line before TextView draws the text, and
 * the setters update the shared Paint and invalidate so the next draw uses the new values.
 */
package net.mellafen.id.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import net.mellafen.id.R;

@SuppressLint("AppCompatCustomView")
public class UnderlineTextVIew extends TextView {
    public Paint underlinePaint;
    /**
     * 0 is fully transparent, so the line is invisible until a color is set through the attribute
     * or setUnderlineColor.
     */
    public int underlineColor = 0;
    public int underlineWidth = 0;
    public float lineEnd = 0f;
    public float lineY = 0f;

    public UnderlineTextVIew(Context context, AttributeSet attr){
        super(context, attr, 0);

        // The color and width are read by position 0 and 1 of the styleable array. A missing color
        // defaults to 0, and a missing width to 0 pixels.
        TypedArray styleAttributes = context.obtainStyledAttributes(attr,
                R.styleable.UnderlineTextVIew, 0, 0);
        this.underlineColor = styleAttributes
                .getColor(0, 0);
        this.underlineWidth = styleAttributes
                .getDimensionPixelSize(1, 0);

        // recycle returns the array to a shared pool, so it must not be read after this call.
        styleAttributes.recycle();

        underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        underlinePaint.setUnderlineText(true);
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setColor(this.underlineColor);
        // A stroke width of 0 draws a one-pixel hairline regardless of canvas scale, so the line
        // is still drawn when no width is given.
        underlinePaint.setStrokeWidth(this.underlineWidth);
    }

    public int getUnderlineColor(){
        return this.underlineColor;
    }

    public int getUnderlineWidth(){
        return this.underlineWidth;
    }

    @Override
    public void onDraw(Canvas canvas){
        //draw the underline
        canvas.drawLine(0, lineY, lineEnd, lineY, underlinePaint);
        //call super to draw text
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight){
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        //line spans the full width along the bottom edge
        lineEnd = (float)width;
        lineY = (float)height;
    }

    public void setUnderlineColor(int c){
        this.underlineColor = c;
        underlinePaint.setColor(c);
        // invalidate schedules a redraw; without it the new color would appear only at the next
        // redraw triggered by something else.
        invalidate();
    }

    public void setUnderlineWidth(int w){
        this.underlineWidth = w;
        underlinePaint.setStrokeWidth(w);
        invalidate();
    }

}
