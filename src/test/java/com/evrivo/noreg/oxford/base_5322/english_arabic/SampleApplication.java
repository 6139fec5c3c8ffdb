package com.evrivo.noreg.oxford.base_5322.english_arabic;

/**
 * The application of the tests: puts the sample expansion file and the morphology base in place,
 * as a device that has finished its first run holds them, then starts as LaunchApplication does.
 */
public class SampleApplication extends LaunchApplication {
    @Override
    public void onCreate() {
        SampleBases.installExpansionFile(this);
        SampleBases.installBase(this, "morpho_en");
        super.onCreate();
    }
}
