package com.ixdatra.core;

public final class R {

    public static final class color {
        public static final int ixdatra_dark = 2131100485;
        public static final int ixdatra_light = 2131100486;
        public static final int ixdatra_medium = 2131100487;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ixdatra_consent_button = 2131231139;
        public static final int ixdatra_consent_button_normal = 2131231140;
        public static final int ixdatra_consent_button_pressed = 2131231141;
        public static final int ixdatra_logo = 2131231142;

        private drawable() {
        }
    }

    public static final class id {
        public static final int buttonAllow = 2131296369;
        public static final int buttonDeny = 2131296370;
        public static final int textMessage = 2131296874;
        public static final int textName = 2131296875;
        public static final int textStatus = 2131296879;

        private id() {
        }
    }

    public static final class layout {
        public static final int ixdatra_dialog_consent = 2131493026;
        public static final int ixdatra_item_adapter = 2131493027;

        private layout() {
        }
    }

    private R() {
    }
}
