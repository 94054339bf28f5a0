package vb;

/** Stand-in for the like-button library's listener (not served by a registry): told when the user likes or unlikes. */
public interface LikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
