/*
 * Guards process-instance starts: an invalid license always fails, and a departmental license also
 * fails once the existing instance count reaches its licensed maximum.
 */
package com.ixlanex.license;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.impl.ProcessInstanceQueryImpl;
import org.activiti.engine.impl.context.Context;
import org.activiti.engine.impl.persistence.entity.ExecutionEntityManager;

public class LicenseChecker {
    
    private LicenseHolder licenseHolder;
    
    public LicenseChecker(LicenseHolder licenseHolder) {
        this.licenseHolder = licenseHolder;
    }
    
    public void checkLicenseValidity() {
        if (!licenseHolder.isLicenseValid()) {
            throw new ActivitiException("Invalid license: no new process instances can be started");
        }
    }

    public void checkLicense() {
        checkLicenseValidity();
        
        if (licenseHolder.isDepartemental()) {
            int maxNrOfProcessInstances = licenseHolder.getLicenseFeatureInfo().getNumberOfProcesses();
            // Needs an active engine command context, so checkLicense must run inside an Activiti
            // command.
            ExecutionEntityManager executionEntityManager = Context.getCommandContext().getExecutionEntityManager();
            
            long count = executionEntityManager.findProcessInstanceCountByQueryCriteria(new ProcessInstanceQueryImpl());
            // The +1 counts the instance about to start; with a limit of 10, ten existing
            // instances give 11 > 10 and fail, nine pass.
            if (count + 1 > maxNrOfProcessInstances) {
                throw new ActivitiException("License exception: process instance limit (" + maxNrOfProcessInstances + ") reached");
            }
        }
    }

}
