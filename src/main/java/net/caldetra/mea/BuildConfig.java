package net.caldetra.mea;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "net.caldetra.mea.porsche";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "withoutNavigation";
    public static final int VERSION_CODE = 25605;
    public static final String VERSION_NAME = "2.56.0";
    public static final boolean isContainer = false;
    public static final boolean blockScreenshots = false;
    public static final boolean useCertificatePinning = false;
    public static final boolean useSignatureCheck = false;
    public static final boolean excludeInsecureDevices = false;
    public static final boolean blockThirdPartyKeyboard = false;
    public static final boolean isNavigationFlavor = false;
}
