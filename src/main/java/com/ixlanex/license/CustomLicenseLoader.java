package com.ixlanex.license;

import java.io.InputStream;

/**
 * Contract for allowing the activiti engine to load the license from.
 */
public interface CustomLicenseLoader {
    
    /**
     * @return An inputstream representing the binary license data
     */
    InputStream loadLicense();

}
