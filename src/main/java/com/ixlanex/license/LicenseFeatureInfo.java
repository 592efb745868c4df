package com.ixlanex.license;

/**
 * Immutable limits read from the license; numberOfProcesses is kept as parsed, with no range
 * check.
 */
public class LicenseFeatureInfo {

    private final int numberOfProcesses;

    public LicenseFeatureInfo(int numberOfProcesses) {
        this.numberOfProcesses = numberOfProcesses;
    }

    public int getNumberOfProcesses() {
        return numberOfProcesses;
    }

}
