/*
 * Turns validated delete inputs into the list of delete records that is handed back to the caller.
 * With no members list, each non-blank line of datasets becomes one record: a PDS member delete
 * for "DSN(MEMBER)" and a sequential delete otherwise. With a members list, the single dataset
 * gets one PDS member delete record per non-blank member line. Names are qualified first: names
 * that hold a quote lose all quotes, and other names go through ZFile.getFullyQualifiedDSN. Each
 * generate call builds its own instance, so records never carry over between calls.
 */
package com.torrotix.air.plugin.command.delete.datasets;

import com.ibm.jzos.ZFile;
import com.ibm.team.enterprise.deployment.dataset.record.DatasetRecord;
import com.ibm.team.enterprise.deployment.dataset.record.DeploymentRecord;
import com.ibm.team.enterprise.deployment.dataset.record.PdsDeleteRecordBuilder;
import com.ibm.team.enterprise.deployment.dataset.record.SeqDeleteRecordBuilder;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

class DeleteRecordsGenerator {
    
    private static final String SINGLE_QUOTE = "'";
    /**
     * Filled by load and returned as is by generate.
     */
    private final List<DatasetRecord> deleteRecords = new ArrayList<>();
    
    private final String datasets;
    private final String members;
    
    /**
     * Private, so instances come only from generate, which calls load exactly once.
     */
    private DeleteRecordsGenerator(DeleteDatasetInputs inputs) {
        this.datasets = inputs.getDatasets();
        this.members = inputs.getMembers();
    }
    
    public static List<DatasetRecord> generate(DeleteDatasetInputs input) throws Exception {
        DeleteRecordsGenerator generator = new DeleteRecordsGenerator(input);
        generator.load();
        
        return generator.deleteRecords;
    }

    private void load() throws Exception {
        
        // An empty members list selects one-record-per-dataset mode; otherwise datasets is treated
        // as one PDS name.
        if (members.isEmpty()) {
            loadRecordsForEachDataset(datasets);
            return;
        }
        
        loadRecordsForDatasetForEachMember(datasets, members);
    }
    
    private void loadRecordsForEachDataset(String datasets) throws Exception {
       
        // readLine splits on \n, \r or \r\n, so any line ending separates names here, whichever
        // separator the inputs check used.
        try (BufferedReader reader = new BufferedReader(new StringReader(datasets));) {
            
            String datasetLine;
            while ((datasetLine = reader.readLine()) != null) {
               if (datasetLine.trim().isEmpty()) {
                  continue;
               }
                
               // A quoted line such as "'SYS1.PDS(MEM)'" becomes "SYS1.PDS(MEM)" before the PDS
               // member test.
               String qualifiedDataset = getFullyQualifiedDataset(datasetLine.trim());
               loadRecord(qualifiedDataset);
            }
        } 
    }
    
    private void loadRecord(String qualifiedDataset) {
        
        if (isPdsWithMember(qualifiedDataset)) {
            // The name is split at the first "(" and the last character is dropped, because the
            // pattern guarantees it is ")"; for example "A.B(MEM1)" gives dataset "A.B" and member
            // "MEM1".
            int indexOfOpenParentheses = qualifiedDataset.indexOf("(");
            
            String dataset = qualifiedDataset.substring(0, indexOfOpenParentheses);
            String member = qualifiedDataset.substring(indexOfOpenParentheses + 1,
                                                       qualifiedDataset.length() - 1);
            
            DeploymentRecord record = new PdsDeleteRecordBuilder()
                                              .withTargetDsn(dataset)
                                              .withMember(member.trim())
                                              .build();
            deleteRecords.add(record);
            return;
        } 
        
        // Any name that does not end in a non-empty "(...)" is treated as sequential.
        DeploymentRecord record = new SeqDeleteRecordBuilder()
                                          .withTargetDsn(qualifiedDataset)
                                          .build();
        deleteRecords.add(record);
    }

    private boolean isPdsWithMember(String dataset) {
        // The pattern needs at least one character before "(", at least one inside, and ")" as the
        // final character, so "A.B()" fails and is treated as sequential.
        return Pattern.matches(".+\\(.+\\)$", dataset);
    }

    private String getFullyQualifiedDataset(String inputDataset) {
        
        String datasetName;
        // A quote anywhere in the name removes every quote and skips ZFile qualification, so
        // "'A.B'" is used as "A.B" exactly.
        if (inputDataset.contains(SINGLE_QUOTE)) {
            datasetName = removeSingleQuotes(inputDataset);
        } else {
            datasetName = ZFile.getFullyQualifiedDSN(inputDataset);
        }
        
        return datasetName;
    }

    private String removeSingleQuotes(String dataset) {
        return dataset.replace(SINGLE_QUOTE, "");
    }
    
    /**
     * Here dataset is the whole datasets input; validation has already ensured it is a single line
     * with no member part.
     */
    private void loadRecordsForDatasetForEachMember(String dataset, String membersList) throws Exception {
        String qualifiedDataset = getFullyQualifiedDataset(dataset);
        
        try (BufferedReader reader = new BufferedReader(new StringReader(membersList));) {
            String member;
            while ((member = reader.readLine()) != null) {
                 // Blank member lines are skipped, and the remaining lines are trimmed, so padding
                 // around member names is ignored.
                 if (member.trim().isEmpty()) {
                     continue;
                 }

                 DeploymentRecord pdsMemberDeleteRecord = new PdsDeleteRecordBuilder()
                                                                      .withTargetDsn(qualifiedDataset)
                                                                      .withMember(member.trim())
                                                                      .build();
                 deleteRecords.add(pdsMemberDeleteRecord);
            }
        } 
    }
}
