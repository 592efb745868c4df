package com.ixlanex.license;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Properties;

import org.activiti.engine.runtime.Clock;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the license: Java properties read from the custom license loader when one is set, else
 * from the classpath resource license.lic.
 */
public class LicenseHolder {

    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseHolder.class);

    private Clock clock;
    private CustomLicenseLoader customLicenseLoader;

    private boolean licenseValid;
    private boolean departemental;
    private LicenseFeatureInfo licenseFeatureInfo;

    /**
     * Throws nothing: a missing, malformed or expired license is not valid, with a warning logged.
     */
    public void verifyLicense() {
        // Cleared first so a failed or repeated read never leaves an earlier valid result
        // standing.
        licenseValid = false;
        // The custom loader wins when set; try-with-resources closes the stream from either
        // source.
        try (InputStream licenseData = customLicenseLoader != null ? customLicenseLoader.loadLicense()
                : LicenseHolder.class.getResourceAsStream("/license.lic")) {
            // A missing classpath resource comes back as null; throwing sends it down the same
            // warning path as other read failures.
            if (licenseData == null) {
                throw new IOException("no license found");
            }
            Properties license = new Properties();
            license.load(licenseData);
            LocalDate expiryDate = LocalDate.parse(required(license, "expiryDate"));
            int numberOfProcesses = Integer.parseInt(required(license, "numberOfProcesses"));
            // Any value other than "true", ignoring case, reads as false.
            departemental = Boolean.parseBoolean(required(license, "departemental"));
            licenseFeatureInfo = new LicenseFeatureInfo(numberOfProcesses);
            // Expiry is the start of expiryDate in the system zone, so expiryDate=2020-01-01 stays
            // valid only until 2019-12-31 23:59:59. The other fields are already set, so an
            // expired license still reports them.
            licenseValid = clock.getCurrentTime().before(Date.from(expiryDate.atStartOfDay(ZoneId.systemDefault()).toInstant()));
            if (!licenseValid) {
                LOGGER.warn("License expired on {}", expiryDate);
            }
        } catch (Exception e) {
            // Catches missing keys, bad dates or numbers, stream errors and unchecked loader
            // exceptions, all leaving licenseValid false.
            LOGGER.warn("License could not be read: {}", e.toString());
        }
    }

    /**
     * A missing key becomes an IOException so it is logged like any other unreadable license.
     * Trimming keeps trailing spaces from breaking the parsing.
     */
    private static String required(Properties license, String name) throws IOException {
        String value = license.getProperty(name);
        if (value == null) {
            throw new IOException("license has no " + name);
        }
        return value.trim();
    }

    public void setClock(Clock clock) {
        this.clock = clock;
    }

    public void setCustomLicenseLoader(CustomLicenseLoader customLicenseLoader) {
        this.customLicenseLoader = customLicenseLoader;
    }

    public boolean isLicenseValid() {
        return licenseValid;
    }

    public boolean isDepartemental() {
        return departemental;
    }

    public LicenseFeatureInfo getLicenseFeatureInfo() {
        return licenseFeatureInfo;
    }

}
