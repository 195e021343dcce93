package com.torrotix.air.plugin.command.restore.backup;

import com.ibm.jzos.ZFileException;
import com.ibm.team.enterprise.deployment.dataset.record.DatasetRecord;
import com.ibm.team.enterprise.deployment.dataset.record.DatasetRecordsWriter;
import com.ibm.team.enterprise.deployment.dataset.record.PdsUpdateRecordBuilder;
import com.ibm.team.enterprise.deployment.dataset.record.SeqUpdateRecordBuilder;
import com.ibm.team.enterprise.deployment.dataset.record.XmitReceiveRecord;
import com.ibm.team.enterprise.deployment.toolkit.manifest.ProcessExecutor;
import com.ibm.torrotix.zos.common.util.AgentInstalledProperties;
import com.ibm.torrotix.zos.common.util.Console;
import com.ibm.torrotix.zos.common.util.DeploymentFilesHelper;
import com.ibm.torrotix.zos.common.util.FileHelper;
import com.ibm.torrotix.zos.common.util.PluginFilesHelper;
import com.ibm.torrotix.zos.dataset.util.DatasetHelper;
import com.ibm.torrotix.zos.dataset.util.TempDsnNameHelper;
import com.ibm.torrotix.zos.rexx.RexxExecutor;
import com.ibm.torrotix.zos.xml.utils.common.ContainerType;
import com.ibm.torrotix.zos.xml.utils.rollback.RollbackContainer;
import com.ibm.torrotix.zos.xml.utils.rollback.RollbackManifest;
import com.torrotix.air.plugin.command.version.mappings.DatasetMapper;
import com.torrotix.air.plugin.command.version.mappings.Mapper;
import com.torrotix.air.plugin.exceptions.InvalidInputException;
import com.torrotix.air.plugin.exceptions.MissingInputException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.xml.stream.XMLStreamException;

/**
 * Restore backed up Partitioned Data Set (PDS) and Sequential datasets present in backup.zip.
 * Backed up files are in xmit binary format and XMIT program running in TSO REXX avenue will be used
 * for restoring datasets. Backup folder for the component version is located in the version
 * deploy base path, which depends on the technology specific deploy base path specified in the plugin agent.
 */
public class RestoreBackupDatasets {

    private final Properties inputProperties;
    private RestoreBackupDatasetsInputs pluginInputs;
    private String versionWorkDirectory = null;

    private static final String COMMA = ",";
    private static final String BIN_EXTENSION = ".bin";


    public RestoreBackupDatasets(Properties inputProperties, Properties ignoredOutputProperties) {
        this.inputProperties = inputProperties;
    }

    /**
     * Restore datasets present in backup.zip to component version specified.
     * @return exit code 0 if there are no errors. Otherwise 1.
     * @throws Exception
     */
    public int execute() throws Exception {

        // Only missing or invalid input ends with exit code 1. Any other exception, such as a REXX
        // or dataset failure, propagates to the caller after the work directory is cleaned.
        int exitCode = 0;

        try {
            pluginInputs = RestoreBackupDatasetsInputs.getValidatedInputs(inputProperties);
            versionWorkDirectory = DeploymentFilesHelper.getVersionDirPathInWorkingDir(pluginInputs.getVersionName(), pluginInputs.getResourceId());

            setupVersionWorkDirectory();

            // This runs before backup.zip is copied, so a version with no PDS or sequential
            // backups returns 0 even when backup.zip is absent.
            List<RollbackContainer> backupDatasets = getBackupDatasetsFromRollbackManifest();
            if(backupDatasets.isEmpty()) {
                System.out.println(" [Warning] No backup of datasets found. This might be due to artifacts being created during deployment. No artifacts are restored.");
                return exitCode;
            }
            copyBackupZipToVersionWorkDirectory();

            printBackupDatasetsToConsole(backupDatasets);
            List<DatasetMapping> datasetMappings = getDatasetMapping(backupDatasets);

            // The mapping lookup only skips unmatched datasets. An empty list therefore means none
            // of the backups matched, and that is treated as invalid input rather than as success.
            if(datasetMappings.isEmpty()) {
                throw new InvalidInputException("No mapping found for the backup datasets");
            }

            // The existence check runs before any extraction or REXX call, so a missing target
            // fails the step without creating temp datasets.
            if(!pluginInputs.isCreateDatasetAllowed()) {
                checkIfTargetDatasetsExist(datasetMappings);
            }

            // Extraction must happen before the XMIT input is built, because the size of each .bin
            // file is read from the work directory.
            ProcessExecutor.extractUsingPaxCommand(versionWorkDirectory, "backup.zip");

            printRestoreDatasetInfoToConsole(datasetMappings);

            // The order is fixed: the temp datasets filled by XMIT receive are the sources of the
            // copy action records that follow.
            xmitSourceBinFilesToTempDatasets(datasetMappings);

            copyTempDatasetsToTargetDatasets(datasetMappings);

        }
        catch (MissingInputException | InvalidInputException exception) {

            System.out.println(" [Error] " + exception.getMessage());
            exitCode = 1;
        } finally {
            // Null only when input validation failed before the path was computed. Otherwise the
            // work directory is cleared on every exit path, including the early return.
            if (versionWorkDirectory != null) {
                FileHelper.cleanDirectory(versionWorkDirectory);
            }
        }

        return exitCode;
    }

    /**  Create version work directory with plugin inputs
     * @throws IOException
     */
    private void setupVersionWorkDirectory() throws IOException {
        // Any leftover directory from an earlier run is cleared, so stale .bin files are never
        // picked up.
        if (FileHelper.isDirectoryExist(versionWorkDirectory)) {
            deleteWorkDirectory();
        }
        FileHelper.createDirectory(versionWorkDirectory);
    }

    /**
     *  Delete version work directory
     * @throws IOException
     */
    private void deleteWorkDirectory() throws IOException {
        Console.printActionTitle("Deleting version working directory - " + versionWorkDirectory);
        FileHelper.cleanDirectory(versionWorkDirectory);
    }

    /**
     * Copy backup.zip to the version work directory.
     * @throws IOException
     */
    private void copyBackupZipToVersionWorkDirectory() throws IOException {
        String versionDeployBasePath = getVersionDeployBasePath();

        String backupZipFilePath = getBackupZipFilePath(versionDeployBasePath);

        String backupFilePathInWorkDir = versionWorkDirectory + File.separator +  "backup.zip";

        FileHelper.copyFile(backupZipFilePath, backupFilePathInWorkDir);
    }

    /**
     *  Get existing version deploy base path
     * @return version deploy base path
     */
    private String getVersionDeployBasePath() {

        String versionDeployBasePath = DeploymentFilesHelper.getVersionDeployBasePath(pluginInputs.getDeployBasePath(),
                pluginInputs.getResourceId(), pluginInputs.getComponentName(), pluginInputs.getVersionName());

        // Both this check and the backup.zip check throw MissingInputException, which execute()
        // turns into exit code 1.
        if(FileHelper.isDirectoryNotExist(versionDeployBasePath)) {
            throw new MissingInputException("Version deploy base path " + versionDeployBasePath + " does not exist. "
                    + "Restore step runs for only deployed component version.");
        }
        return versionDeployBasePath;
    }

    /**
     * Get Backup.zip file path
     * @param versionDeployBasePath version deploy base path
     * @return the backup.zip file path
     */
    private String getBackupZipFilePath(String versionDeployBasePath) {

        String backupZipFilePath = versionDeployBasePath + File.separator +  "backup.zip";

        if(FileHelper.isFileNotExist(backupZipFilePath)) {
            throw new MissingInputException("Backup File " + backupZipFilePath + " "
                    + "does not exist. Restore step runs for only deployed component version "
                    + "with backup enabled during deployment.");
        }
        return backupZipFilePath;
    }

    /**
     * Get Partition Data Set(PDS) and Sequential datasets present in the backup,
     * by reading rollback manifest file present in the backup folder for the component version.
     * @return PDS and sequential datasets
     * @throws XMLStreamException rollback manifest reading error
     * @throws IOException
     */
    private List<RollbackContainer> getBackupDatasetsFromRollbackManifest() throws XMLStreamException, IOException  {

        List<RollbackContainer> backupDatasets = new ArrayList<>();

        // The base path is resolved again here, so this check runs before the backup.zip lookup.
        String rollbackManifestPath =  getVersionDeployBasePath() + File.separator + "rollbackManifest.xml";

        RollbackManifest rollbackManifest = RollbackManifest.from(rollbackManifestPath);

        List<RollbackContainer> deletedDatasetContainers = getDatasetContainers(rollbackManifest.getDeletedContainers());
        List<RollbackContainer> updatedDatasetContainers = getDatasetContainers(rollbackManifest.getUpdatedContainers());

        // Deleted containers come before updated ones, and that order is kept in the mappings, the
        // XMIT records and the action records.
        backupDatasets.addAll(deletedDatasetContainers);
        backupDatasets.addAll(updatedDatasetContainers);

        return backupDatasets;
    }

    /**
     * Filter {@link RollbackContainer} of type partition data set(PDS) and sequential.
     * Ignore missing datasets.
     * @param containers Rollback Container. Can be deleted or updated container
     * @return filtered datasets
     */
    private List<RollbackContainer> getDatasetContainers(List<RollbackContainer> containers) {
        return containers.stream()
                .filter(container -> (container.getType() == ContainerType.PDS ||
                                      container.getType() == ContainerType.SEQUENTIAL))
                .filter(container -> !container.isMissing())
                .collect(Collectors.toList());
    }

    /**
     * Print Backup dataset names to console.
     * @param backupDatasets found in the backup
     */
    private static void printBackupDatasetsToConsole(List<RollbackContainer> backupDatasets) {

        Console.printActionTitle("Datasets present in backup - ");
        for (RollbackContainer container :backupDatasets) {
            Console.printProcessOutput(container.getName());
        }
        System.out.println();
    }

    /**
     * Transform dataset mapping to {@link DatasetMapping} containing backup container,
     * target dataset and temporary dataset.
     * @param backupDatasets to be restored
     * @return List of DatasetMappings.
     */
    private List<DatasetMapping> getDatasetMapping(List<RollbackContainer> backupDatasets) {

        Mapper datasetMapper = DatasetMapper.from(pluginInputs.getDatasetMapping());
        Map<String, String> mappingWithoutWildCard = datasetMapper.getSrcTargetMapWithoutRegEx();
        Map<String, String> mappingWithWildcard = datasetMapper.getSrcTargetMapWithRegEx();

        List<DatasetMapping> datasetMappings = new ArrayList<>();

        for(RollbackContainer source : backupDatasets) {
            // A fresh temp name is generated for every source, including sources that are then
            // skipped for lack of a mapping.
            String tempXmitDsn = TempDsnNameHelper.getXmitDsnName(pluginInputs.getTempDsnPrefix());
            String dataset = source.getName();

            // An exact name match takes precedence over any wildcard pattern.
            if(mappingWithoutWildCard.containsKey(dataset)) {
                datasetMappings.add(new DatasetMapping(source, mappingWithoutWildCard.get(dataset), tempXmitDsn));
                continue;
            }

            Optional<String> target = getMappedTarget(dataset, mappingWithWildcard);
            if(target.isPresent()) {
                datasetMappings.add(new DatasetMapping(source, target.get(), tempXmitDsn));
            }
            else {
                Console.printProcessOutput("Skipping restore for dataset " + dataset + " as target mapping not found.");
            }
        }

        return datasetMappings;
    }

    /**
     * Check if target datasets exist.
     * @param datasetMappings with source, temp and target dataset
     * @throws ZFileException data set existence check failed.
     */
    private void checkIfTargetDatasetsExist(List<DatasetMapping> datasetMappings) throws ZFileException {

        List<String> targetDatasets = datasetMappings.stream()
                .map(DatasetMapping::getTargetDataset)
                .collect(Collectors.toList());

        // Only target names are checked. The step then fails with all missing datasets listed, one
        // per line.
        List<String> missingDatasets = DatasetHelper.getMissingDatasets(targetDatasets);

        if(!missingDatasets.isEmpty()) {
            StringBuilder errorMessage = new StringBuilder("Restore failed because below target datasets are not found "
                    + "and Allow Creating Data Set is set to false.");
            for(String dataset : missingDatasets) {
                errorMessage.append(System.lineSeparator()).append(dataset);
            }
            throw new InvalidInputException(errorMessage.toString());
        }
    }

    /**
     * Prints dataset source to destination backup mapping info to the console.
     * @param datasetMappings Dataset mapping containing backup source dataset and destination dataset.
     */
    private void printRestoreDatasetInfoToConsole(List<DatasetMapping> datasetMappings) {

        System.out.println();

        for(DatasetMapping datasetMapping : datasetMappings) {
            Console.printProcessOutput("Restoring dataset " + datasetMapping.getSource().getName() + " to " +datasetMapping.getTargetDataset());
        }
    }

    /**
     * Receives and restores backed up xmit binary file present in backup folder to temporary dataset.
     * @param datasetMappings Dataset Mapping containing temporary dataset
     * @throws Exception RexxExecutor execution failure
     */
    private void xmitSourceBinFilesToTempDatasets(List<DatasetMapping> datasetMappings) throws Exception {
        String xmitInputDataset = createInputDatasetForXmitProgram(datasetMappings);

        String rexxArguments = getXmitReceiverRexxArguments(xmitInputDataset);

        try {
            RexxExecutor rexxExecutor = new RexxExecutor(pluginInputs.getTempDsnPrefix(), pluginInputs.getIspfGatewayBinariesPath());
            rexxExecutor.execute(PluginFilesHelper.getXmitReceiverRexxFilePath(), rexxArguments);
        }
        catch (Exception e) {
            // A failed receive never reaches the copy step, so the temp XMIT datasets it may have
            // created are deleted here.
            for(DatasetMapping datasetMapping : datasetMappings) {
                DatasetHelper.deleteDataset(datasetMapping.getTempXmitDataset());
            }
            throw e;
        }
        finally {
            // The XMIT input dataset is deleted even if the REXX call fails. After a successful
            // receive the temp XMIT datasets are kept for the copy step and deleted there.
            DatasetHelper.deleteDataset(xmitInputDataset);
        }

    }

    /**
     * Copy temp dataset to target dataset and deletes temporary datasets.
     * @param datasetMappings Dataset Mapping containing temporary dataset
     * @throws Exception RexxExecutor execution failure
     */
    private void copyTempDatasetsToTargetDatasets(List<DatasetMapping> datasetMappings) throws Exception {

        // The action dataset name is fixed before the try block, so the finally block can delete
        // it even when writing the records fails.
        String tempActionDataset = TempDsnNameHelper.getActionDsnName(pluginInputs.getTempDsnPrefix());
        try {
            List<DatasetRecord> actionRecords = createActionRecords(datasetMappings);
            DatasetRecordsWriter.write(actionRecords, tempActionDataset);

            RexxExecutor rexxExecutor = new RexxExecutor(pluginInputs.getTempDsnPrefix(), pluginInputs.getIspfGatewayBinariesPath());
            rexxExecutor.execute(PluginFilesHelper.getDeploymentRexxFilePath(), tempActionDataset);
        } finally {
            // Every temp XMIT dataset is deleted whether or not the copy succeeded, so after this
            // step no intermediate datasets remain.
            DatasetHelper.deleteDataset(tempActionDataset);
            for(DatasetMapping datasetMapping : datasetMappings) {
                DatasetHelper.deleteDataset(datasetMapping.getTempXmitDataset());
            }
        }

    }

    /**
     * Dataset records are created for copy datasets from temp xmit dataset to target dataset.
     * @return dataset records for copying datasets
     */
    private List<DatasetRecord>  createActionRecords(List<DatasetMapping> datasetMappings) {

        List<DatasetRecord> datasetRecords = new ArrayList<>();

        for(DatasetMapping datasetMapping : datasetMappings) {

            // Only PDS and sequential types reach this point, because of the filter applied to the
            // manifest containers.
            if(datasetMapping.getSource().getType() == ContainerType.PDS) {
                DatasetRecord datasetRecord = new PdsUpdateRecordBuilder()
                        .withSourceDsn(datasetMapping.getTempXmitDataset())
                        .withTargetDsn(datasetMapping.getTargetDataset())
                        .build();
                datasetRecords.add(datasetRecord);
            }
            else if(datasetMapping.getSource().getType() == ContainerType.SEQUENTIAL) {
                DatasetRecord datasetRecord = new SeqUpdateRecordBuilder()
                        .withSourceDsn(datasetMapping.getTempXmitDataset())
                        .withTargetDsn(datasetMapping.getTargetDataset())
                        .build();
                datasetRecords.add(datasetRecord);
            }

        }

        return datasetRecords;
    }

    /**
     * Obtain mapped target dataset from wildcard mapping.
     *
     * @param dataset         dataset name to be deployed
     * @param mappingWithWildcard  computed from dataset mapping input
     * @return target dataset
     */
    private Optional<String> getMappedTarget(String dataset, Map<String, String> mappingWithWildcard) {
        // The first key that matches wins, and its order follows the map's iteration order. When
        // several patterns overlap, which target is chosen depends on that map. String.matches
        // requires the whole name to match the pattern.
        for (String sourceWithRegEx : mappingWithWildcard.keySet()) {
            if (dataset.matches(sourceWithRegEx)) {
                return Optional.of(mappingWithWildcard.get(sourceWithRegEx));
            }
        }

        return Optional.empty();
    }

    /**
     * Dataset records of dataset mappings are created for XMIT Receiver. XMIT Receiver
     * restores the xmit files to the temporary dataset.
     *
     * @param datasetMappings Dataset Mapping with temporary input dataset and backup xmit file
     * @return input dataset with xmit dataset records
     */
    private String createInputDatasetForXmitProgram(List<DatasetMapping> datasetMappings) throws IOException {

        List<DatasetRecord> datasetRecords = new ArrayList<>();

        for(DatasetMapping datasetMapping : datasetMappings) {

            // The backup file for each dataset is expected as "<dataset name>.bin" directly inside
            // the extracted work directory. For example, a dataset named A.B maps to the file
            // A.B.bin.
            String xmitBinFileName = datasetMapping.getSource().getName() + BIN_EXTENSION;
            String xmitBinFilePath = versionWorkDirectory + File.separator + xmitBinFileName;
            long fileSizeInBytes = FileHelper.getFileSizeInBytes(xmitBinFilePath);

            XmitReceiveRecord xmitReceiveRecord = new XmitReceiveRecord(xmitBinFileName, fileSizeInBytes, datasetMapping.getTempXmitDataset());
            datasetRecords.add(xmitReceiveRecord);
        }

        String xmitInputDataset = TempDsnNameHelper.getXmitProgramInputDsnName(pluginInputs.getTempDsnPrefix());

        DatasetRecordsWriter.write(datasetRecords, xmitInputDataset);

        return xmitInputDataset;
    }

    /**
     * Arguments being passed into XMIT receiver program is formatted with comma. The TSO
     * REXX interprets the parameters in the format required by the respective program.
     * @param xmitInputFile TSO REXX reads the file as input
     * @return arguments for TSO REXX to run XMIT Receiver program
     */
    private String getXmitReceiverRexxArguments(String xmitInputFile) {

        AgentInstalledProperties agentInstalledProperties = new AgentInstalledProperties();
        // These five comma-separated values are positional for the REXX receiver, so their order
        // must not change.
        return versionWorkDirectory + COMMA +
                xmitInputFile  + COMMA +
                agentInstalledProperties.getSysoutClass() + COMMA +
                agentInstalledProperties.getTempUnit() + COMMA +
                agentInstalledProperties.getTempVolser();
    }

}
