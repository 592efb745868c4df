package com.ixlanex.process.engine.cfg;

import static org.junit.Assert.*;

import com.ixlanex.license.LicenseHolder;

import java.io.ByteArrayInputStream;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.impl.cfg.StandaloneInMemProcessEngineConfiguration;
import org.junit.After;
import org.junit.Test;

public class AlfrescoProcessEngineConfiguratorTest {

    private ProcessEngine processEngine;

    /**
     * Each test builds one engine; closing it keeps in-memory engines from carrying over into
     * later tests.
     */
    @After
    public void closeEngine() {
        processEngine.close();
    }

    /**
     * Returns the holder the configurator actually used, so tests can inspect what it read during
     * the build.
     */
    private LicenseHolder buildEngine(AlfrescoProcessEngineConfigurator configurator) {
        processEngine = new StandaloneInMemProcessEngineConfiguration().addConfigurator(configurator).buildProcessEngine();
        return configurator.getLicenseHolder();
    }

    private static AlfrescoProcessEngineConfigurator configuratorReading(String license) {
        LicenseHolder licenseHolder = new LicenseHolder();
        // The license text is served from memory, with a new stream on every load.
        licenseHolder.setCustomLicenseLoader(() -> new ByteArrayInputStream(license.getBytes()));
        AlfrescoProcessEngineConfigurator configurator = new AlfrescoProcessEngineConfigurator();
        configurator.setLicenseHolder(licenseHolder);
        return configurator;
    }

    @Test
    public void startWithoutLicenseIsRefusedAndCreatesNoInstance() {
        // No holder is injected; the test expects the configurator's own holder to hold no valid
        // license.
        buildEngine(new AlfrescoProcessEngineConfigurator());
        processEngine.getRepositoryService().createDeployment().addClasspathResource("oneTask.bpmn20.xml").deploy();
        try {
            processEngine.getRuntimeService().startProcessInstanceByKey("oneTask");
            fail("start was not refused");
        } catch (ActivitiException e) {
            assertEquals("Invalid license: no new process instances can be started", e.getMessage());
        }
        // The refusal must come before any instance is persisted.
        assertEquals(0, processEngine.getRuntimeService().createProcessInstanceQuery().count());
    }

    @Test
    public void injectedHolderReadsExpiredDepartementalLicense() {
        // expiryDate lies in the past, so all fields parse but the license is expired.
        AlfrescoProcessEngineConfigurator configurator = configuratorReading("expiryDate=2020-01-01\ndepartemental=true\nnumberOfProcesses=5");
        LicenseHolder injected = configurator.getLicenseHolder();
        // The injected holder must be used as-is, not replaced during the build.
        assertSame(injected, buildEngine(configurator));
        assertTrue(injected.isDepartemental());
        assertEquals(5, injected.getLicenseFeatureInfo().getNumberOfProcesses());
        assertFalse(injected.isLicenseValid());
    }

    @Test
    public void malformedLicenseIsNotValidAndEngineBuilds() {
        // expiryDate is missing; verifyLicense swallows the failure, so the engine still builds.
        assertFalse(buildEngine(configuratorReading("departemental=false\nnumberOfProcesses=5")).isLicenseValid());
    }

}
