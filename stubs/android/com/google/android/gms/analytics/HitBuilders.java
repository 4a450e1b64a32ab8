// Stand-in for com.google.android.gms.analytics.HitBuilders (Google Analytics v4, not served):
// only the screen-view builder, whose hit is an empty parameter map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }
}
