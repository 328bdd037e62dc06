/*
 * Text view that lets XML attributes give each compound drawable an explicit width and height in
 * pixels. The constructors that take attributes read eight size attributes into fields, where -1
 * means not set. They then resize the drawables already attached and attach them again. Sizes
 * apply only at construction, so drawables set later keep their own bounds.
 */
package com.lannezo.bandubao.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lannezo.bandubao.res.StyleableIds;

public class TextViewPlus extends AppCompatTextView
{
    /**
     * -1 marks a size that was not given; a drawable is resized only when both its width and its
     * height differ from -1.
     */
    private int leftHeight = -1;
    private int leftWidth = -1;
    private int rightHeight = -1;
    private int rightWidth = -1;
    private int topHeight = -1;
    private int topWidth = -1;
    private int bottomHeight = -1;
    private int bottomWidth = -1;
    
    
    public TextViewPlus(Context context)
    {
        // Built from code without attributes, so every size stays -1 and the drawables are left as
        // they are.
        super(context);
    }
    
    public TextViewPlus(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }
    
    public TextViewPlus(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }
    
    @SuppressLint("Recycle")
    private void readAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        TypedArray attibutes = context.obtainStyledAttributes(attrs,
                StyleableIds.TextViewPlus, defStyle, 0);
        if ( attibutes != null )
        {
            int attrCount = attibutes.getIndexCount();
            for ( int i = 0; i < attrCount; i++ )
            {
                // Only attributes actually present are visited, so any size left out of the XML
                // keeps -1.
                int attr = attibutes.getIndex(i);
                // 下标对应 StyleableIds.TextViewPlus 中的属性
                switch ( attr )
                {
                    case 0:
                        bottomHeight = attibutes.getDimensionPixelSize(attr, -1);
                        break;
                    case 1:
                        bottomWidth = attibutes.getDimensionPixelSize(attr, -1);
                        break;
                    case 2:
                        leftHeight = attibutes.getDimensionPixelSize(attr, -1);
                        break;
                    case 3:
                        leftWidth = attibutes.getDimensionPixelSize(attr, -1);
                        break;
                    case 4:
                        rightHeight = attibutes.getDimensionPixelSize(attr, -1);
                        break;
                    case 5:
                        rightWidth = attibutes.getDimensionPixelSize(attr, -1);
                        break;
                    case 6:
                        topHeight = attibutes.getDimensionPixelSize(attr, -1);
                        break;
                    case 7:
                        topWidth = attibutes.getDimensionPixelSize(attr, -1);
                        break;
                    default:
                        break;
                }
            }
            // getCompoundDrawables returns left, top, right, bottom, so i is the drawable's
            // position. That order differs from the attribute index order above.
            final Drawable[] drawables = getCompoundDrawables();
            int i=0;
            for ( Drawable d:drawables )
            {
                applyDrawableBounds(d,i++);
            }
            // setCompoundDrawables uses each drawable's current bounds rather than its intrinsic
            // size, so the bounds from applyDrawableBounds take effect. Drawables without both
            // sizes keep the bounds they already had.
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }
    
    private void applyDrawableBounds(Drawable drawable,int index)
    {
        if ( drawable == null )
        {
            return;
        }
        int height = -1;
        int width = -1;
        switch (index) {
            case 0:
                height = leftHeight;
                width = leftWidth;
                break;
    
            case 1:
                height = topHeight;
                width = topWidth;
                break;
    
            case 2:
                height = rightHeight;
                width = rightWidth;
                break;
    
            case 3:
                height = bottomHeight;
                width = bottomWidth;
                break;
        }
        // For example, leftWidth 24 and leftHeight 24 give the left drawable bounds from 0,0 to
        // 24,24, while a width with no height leaves it unchanged.
        if ( width != -1 && height != -1 && drawable != null )
        {
            drawable.setBounds(0, 0, width, height);
        }
    }
}
