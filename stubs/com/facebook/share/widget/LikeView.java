/*
 * Plain stand-in for Facebook's LikeView (Facebook's SDK is not part of this project): a view that
 * shows the word "Like" and keeps the object it would like.
 */
package com.facebook.share.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class LikeView extends TextView {
    public enum ObjectType { PAGE }

    public enum AuxiliaryViewPosition { INLINE }

    public enum HorizontalAlignment { CENTER }

    private String mObjectId;

    public LikeView(Context context) {
        super(context);
        setText("Like");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x42, 0x67, 0xB2));
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        mObjectId = objectId;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public void setAuxiliaryViewPosition(AuxiliaryViewPosition position) {
    }

    public void setHorizontalAlignment(HorizontalAlignment alignment) {
        setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
