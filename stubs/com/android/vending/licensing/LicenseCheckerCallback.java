package com.android.vending.licensing;

// Stand-in for the Play licensing library's callback: how a licence check answers.
public interface LicenseCheckerCallback {
    enum ApplicationErrorCode {
        INVALID_PACKAGE_NAME,
        NON_MATCHING_UID,
        NOT_MARKET_MANAGED,
        CHECK_IN_PROGRESS,
        INVALID_PUBLIC_KEY,
        MISSING_PERMISSION
    }

    void allow();

    void dontAllow();

    void applicationError(ApplicationErrorCode errorCode);
}
