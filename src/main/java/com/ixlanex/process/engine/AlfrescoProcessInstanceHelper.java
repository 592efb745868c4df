/*
 * Runs a license check before each process instance is created and started, then hands creation to
 * Activiti's standard helper unchanged. The check is delegated to the injected LicenseChecker.
 */
package com.ixlanex.process.engine;

import com.ixlanex.license.LicenseChecker;

import java.util.Map;

import org.activiti.bpmn.model.FlowElement;
import org.activiti.engine.impl.util.ProcessInstanceHelper;
import org.activiti.engine.repository.ProcessDefinition;
import org.activiti.engine.runtime.ProcessInstance;

public class AlfrescoProcessInstanceHelper extends ProcessInstanceHelper {
    private LicenseChecker licenseChecker;

    public AlfrescoProcessInstanceHelper(LicenseChecker licenseChecker) {
        this.licenseChecker = licenseChecker;
    }

    @Override
    public ProcessInstance createAndStartProcessInstanceWithInitialFlowElement(ProcessDefinition processDefinition, String businessKey, String processInstanceName, FlowElement initialFlowElement, org.activiti.bpmn.model.Process process, Map<String, Object> variables, Map<String, Object> transientVariables, boolean startProcessInstance) {
        // The check runs before the superclass call, so if it throws, no instance is created or
        // started.
        licenseChecker.checkLicense();
        return super.createAndStartProcessInstanceWithInitialFlowElement(processDefinition, businessKey, processInstanceName, initialFlowElement, process, variables, transientVariables, startProcessInstance);
    }
}
