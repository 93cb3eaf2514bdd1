package com.talsarix.licence;

/**
 * Stand-in for the licence service, which is not part of this program. It holds no licences and
 * answers every check with a refusal, so the program runs unlicensed.
 */
public class LicenceService {
    /** Whether this copy of the product is licensed: never. */
    public static boolean isLicensed(String product) {
        return false;
    }
}
