/*
 * Deletes whole datasets or PDS members. It reads and validates the inputs, turns them into delete
 * records and writes those records to a temporary action dataset named from the prefix. It then
 * has RexxExecutor run the deployment REXX against that dataset. It returns 0 on success and 1
 * when any step throws, and also 1 when the temporary dataset cannot be removed afterwards.
 */
package com.torrotix.air.plugin.command.delete.datasets;

import com.ibm.jzos.RcException;
import com.ibm.jzos.ZFileException;
import com.ibm.team.enterprise.deployment.dataset.record.DatasetRecord;
import com.ibm.team.enterprise.deployment.dataset.record.DatasetRecordsWriter;
import com.ibm.torrotix.zos.common.util.PluginFilesHelper;
import com.ibm.torrotix.zos.dataset.util.DatasetHelper;
import com.ibm.torrotix.zos.dataset.util.TempDsnNameHelper;
import com.ibm.torrotix.zos.rexx.RexxExecutor;

import java.util.List;
import java.util.Properties;

public class DeleteDataset {
    
    /**
     * This is a field rather than a local because deleteDataset, run from the finally block, must
     * also be able to set it to 1.
     */
    private int exitCode = 0;
    private final Properties inputProperties;
    
    public DeleteDataset(Properties inputProperties, Properties ignoredOutputProperties) {
        this.inputProperties = inputProperties;
    }
    
    public int execute() {
        
        // Declared outside the try so the finally block can reach it; it is still null when a
        // failure happens before the name is built, and that null is passed to cleanup.
        String tempActionDsn = null;
        
        try {
            DeleteDatasetInputs pluginInput = new DeleteDatasetInputs(inputProperties);
            pluginInput.validateInputs();
            
            List<DatasetRecord> deleteRecords = DeleteRecordsGenerator.generate(pluginInput);
            
            tempActionDsn = TempDsnNameHelper.getActionDsnName(pluginInput.getDsnPrefix());
            DatasetRecordsWriter.write(deleteRecords, tempActionDsn);
            
            RexxExecutor rexxExecutor = new RexxExecutor(pluginInput.getDsnPrefix(), pluginInput.getIspfGatewayBinariesPath());
            rexxExecutor.execute(PluginFilesHelper.getDeploymentRexxFilePath(), tempActionDsn);
        } 
        catch (RuntimeException runtimeException) {
            // Unchecked failures, such as input validation errors, go through
            // handleRuntimeExceptions; checked ones fall to the next catch and always print a full
            // stack trace.
            handleRuntimeExceptions(runtimeException);
            exitCode = 1;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            exitCode = 1;
        }
        finally {
            // Cleanup runs after both success and failure, so the temporary action dataset is not
            // left behind by either path.
            deleteDataset(tempActionDsn);
        }
        
        return exitCode;
    }
    
    /**
     * RcException gets a full stack trace; any other exception prints only its message after "
     * [Error] ", which keeps input mistakes to one readable line.
     */
    private void handleRuntimeExceptions(Exception exception) {
        if (exception instanceof RcException) {
            exception.printStackTrace();
        } 
        else {
            System.out.println(" [Error] "+exception.getMessage());
        }
    }
    
    /**
     * A ZFileException here prints its stack trace and sets exitCode to 1, so a run whose deletion
     * worked can still return failure.
     */
    private void deleteDataset(String dataset) {
        try {
            DatasetHelper.deleteDataset(dataset);
        } 
        catch (ZFileException e) {
            e.printStackTrace();
            exitCode = 1;
        }
    }
}
