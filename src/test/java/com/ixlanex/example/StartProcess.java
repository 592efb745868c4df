package com.ixlanex.example;

import com.ixlanex.license.LicenseHolder;
import com.ixlanex.process.engine.cfg.AlfrescoProcessEngineConfigurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.impl.cfg.StandaloneInMemProcessEngineConfiguration;

/**
 * Example host application. Arguments: a BPMN file, and optionally a license file.
 */
public class StartProcess {

    public static void main(String[] args) throws IOException {
        LicenseHolder licenseHolder = new LicenseHolder();
        // The optional second argument is the license file; without it, license.lic from the
        // classpath is read. A file that cannot be opened surfaces as UncheckedIOException, which
        // verifyLicense logs as an unreadable license.
        if (args.length > 1) {
            licenseHolder.setCustomLicenseLoader(() -> {
                try {
                    return new FileInputStream(args[1]);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
        AlfrescoProcessEngineConfigurator configurator = new AlfrescoProcessEngineConfigurator();
        configurator.setLicenseHolder(licenseHolder);
        ProcessEngine processEngine = new StandaloneInMemProcessEngineConfiguration().addConfigurator(configurator).buildProcessEngine();
        try {
            processEngine.getRepositoryService().createDeployment().addInputStream(new File(args[0]).getName(), new FileInputStream(args[0])).deploy();
            // The fresh in-memory engine holds only the definition just deployed, so a single
            // result is expected.
            String processDefinitionId = processEngine.getRepositoryService().createProcessDefinitionQuery().singleResult().getId();
            System.out.println("Started process instance " + processEngine.getRuntimeService().startProcessInstanceById(processDefinitionId).getId());
        } catch (ActivitiException e) {
            System.out.println(e.getMessage());
        } finally {
            // Closing in finally shuts the engine down whether or not the start succeeded.
            processEngine.close();
        }
    }

}
