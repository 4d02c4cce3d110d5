package com.ixdatra.adapters.geotruth;

public final class R {

    public static final class string {
        public static final int gt_config = 2131820900;

        private string() {
        }
    }

    private R() {
    }
}
