/*
 * Link movement method that passes touch handling to LinkMovementMethod, but catches any exception
 * it throws, logs it and reports the event as handled, so a failing tap on a link does not escape
 * the TextView.
 */
package com.ao.reader.component;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ao.reader.util.CommonUtils;

public class AcLinkMovementMethod extends LinkMovementMethod
{
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AcLinkMovementMethod sInstance;

    /**
     * Hides LinkMovementMethod.getInstance, which would hand back the plain LinkMovementMethod.
     */
    public static MovementMethod getInstance()
    {
        if (sInstance == null)
            sInstance = new AcLinkMovementMethod();

        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
    {
        try
        {
            return super.onTouchEvent(widget, buffer, event);
        }
        catch (Exception e)
        {
            CommonUtils.error(e);
            // Returning true marks the touch as consumed after the failure.
            return true;
        }
    }
}
