package com.evrivo.noreg.oxford.base_5322.english_arabic;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host fix: Robolectric's own shadows of TabHost, its TabSpec, TabActivity and ActivityGroup keep
 * tabs in a list and start no tab content, and its Activity shadow gives no child its parent. These
 * let the framework's real code run (listed in robolectric.properties beside ShadowSandboxAuthority).
 */
public final class ShadowRealTabs {
    private ShadowRealTabs() {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
        @RealObject
        private TabHost realTabHost;

        /** The view shadow would run View's constructor only; TabHost's sets up its tabs. */
        @Implementation
        protected void __constructor__(Context context, AttributeSet attributes, int defStyleAttr, int defStyleRes) {
            Shadow.invokeConstructor(TabHost.class, realTabHost, ClassParameter.from(Context.class, context),
                    ClassParameter.from(AttributeSet.class, attributes), ClassParameter.from(int.class, defStyleAttr),
                    ClassParameter.from(int.class, defStyleRes));
        }
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** A child screen of a group has its parent, and finishing it goes through the parent. */
    @Implements(Activity.class)
    public static class RealActivity extends ShadowActivity {
        @Implementation
        protected Activity getParent() {
            return reflector(ActivityReflector.class, realActivity).getParent();
        }

        @Implementation
        protected void finish() {
            Activity parent = realActivity.getParent();
            if (parent != null) {
                parent.finishFromChild(realActivity);
            } else {
                super.finish();
            }
        }
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends RealActivity {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        Activity getParent();
    }
}
