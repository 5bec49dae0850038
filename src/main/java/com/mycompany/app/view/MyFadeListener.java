package com.mycompany.app.view;

/**
 * Told about a fade of a view: when it starts, how it goes, and when it ends.
 */
public interface MyFadeListener {
    /**
     * The fade ends; isUp is true for a fade in, false for a fade out.
     */
    void onFadeEnd(boolean isUp);

    /**
     * The shown state changes; anim tells whether it is animated.
     */
    void onFadeProgress(boolean isShow, boolean anim);

    void onFadeStart();
}
