package com.evrivo.noreg.oxford.base_5322.english_arabic;

/**
 * The application of the tests: puts the sample expansion file in place, as a user's device
 * holds it, then starts as LaunchApplication does.
 */
public class SampleApplication extends LaunchApplication {
    @Override
    public void onCreate() {
        SampleBases.installExpansionFile(this);
        super.onCreate();
    }
}
