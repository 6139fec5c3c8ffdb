package com.evrivo.noreg.oxford.base_5322.english_arabic.widget;

public interface SwitcherLayout$IFilling 
{
    /**
     * forward is true for a leftward swipe. delta is the last horizontal drag distance.
     */
    public abstract void onSwipe(boolean forward, float delta);
}
