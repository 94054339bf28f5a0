package vb;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the like-button library's LikeButton (not served by a registry): a toggle drawn as one solid dot,
 * red when liked and grey when not; a tap flips it and tells the listener.
 */
public class LikeButton extends ImageView {

    private boolean liked;
    private LikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLiked(false);
        setOnClickListener(v -> {
            setLiked(!liked);
            if (listener != null) {
                if (liked) {
                    listener.liked(this);
                } else {
                    listener.unLiked(this);
                }
            }
        });
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(liked ? 0xFFE53935 : 0xFFBDBDBD);
        dot.setIntrinsicWidth(64);
        dot.setIntrinsicHeight(64);
        setImageDrawable(dot);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(LikeListener listener) {
        this.listener = listener;
    }
}
