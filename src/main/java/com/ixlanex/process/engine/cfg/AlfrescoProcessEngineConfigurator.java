/*
 * Hooks the license logic into Activiti engine setup. beforeInit ensures a LicenseHolder exists
 * and builds a LicenseChecker on it. configure then gives the holder the engine clock, verifies
 * the license, and installs the checking instance helper.
 */
package com.ixlanex.process.engine.cfg;

import com.ixlanex.license.LicenseChecker;
import com.ixlanex.license.LicenseHolder;
import com.ixlanex.process.engine.AlfrescoProcessInstanceHelper;

import org.activiti.engine.cfg.ProcessEngineConfigurator;
import org.activiti.engine.impl.cfg.ProcessEngineConfigurationImpl;

public class AlfrescoProcessEngineConfigurator implements ProcessEngineConfigurator {

    private LicenseHolder licenseHolder;
    private LicenseChecker licenseChecker;

    private AlfrescoProcessInstanceHelper processInstanceHelper;

    @Override
    public void beforeInit(ProcessEngineConfigurationImpl processEngineConfiguration) {
        if (licenseHolder == null) {
            licenseHolder = new LicenseHolder();
        }
        // The checker keeps this holder, so calling setLicenseHolder after beforeInit leaves the
        // checker on the old holder.
        licenseChecker = new LicenseChecker(licenseHolder);
    }

    @Override
    public void configure(ProcessEngineConfigurationImpl processEngineConfiguration) {
        licenseHolder.setClock(processEngineConfiguration.getClock());
        licenseHolder.verifyLicense();

        // This relies on beforeInit having run first; otherwise licenseChecker is still null.
        processInstanceHelper = new AlfrescoProcessInstanceHelper(licenseChecker);
        processEngineConfiguration.setProcessInstanceHelper(processInstanceHelper);
    }

    public void setLicenseHolder(LicenseHolder licenseHolder) {
        this.licenseHolder = licenseHolder;
    }

    public LicenseHolder getLicenseHolder() {
        return licenseHolder;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
